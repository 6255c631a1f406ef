// Stand-in for the AMap 3D map SDK: look of the my-location layer (nothing is drawn).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        return this;
    }
}
