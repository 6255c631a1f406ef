// Stand-in for the AMap 3D map SDK: a camera change (a new centre; a zoom change carries none and is not kept).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
