// Stand-in for the AMap 3D map SDK: builds camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    /**
     * The zoom is dropped in this stub, while the AMap SDK changes the map's zoom level.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target);
    }
}
