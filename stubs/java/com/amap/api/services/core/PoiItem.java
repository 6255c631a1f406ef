// Stand-in for the AMap SDK (search): one place of the table (fields as in amap/places.json, built by Gson).
package com.amap.api.services.core;

public class PoiItem {
    private String name;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String address;
    private double lat;
    private double lng;

    public String getTitle() {
        return name;
    }

    public String getProvinceName() {
        return province;
    }

    public String getCityName() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return district;
    }

    public String getSnippet() {
        return address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(lat, lng);
    }
}
