// Stand-in for the AMap location SDK: a location result (errorCode 0 = success).
package com.amap.api.location;

public class AMapLocation {
    int errorCode;
    String errorInfo;
    double latitude;
    double longitude;
    int locationType;
    String city;
    String cityCode;
    String address;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 1 = GPS provider, 5 = network provider. */
    public int getLocationType() {
        return locationType;
    }

    public String getCity() {
        return city;
    }

    /** Phone area code style, e.g. "010". */
    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
