// Stand-in for the AMap 3D map SDK: the camera's centre.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
