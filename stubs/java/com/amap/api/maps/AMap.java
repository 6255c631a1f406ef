// Stand-in for the AMap 3D map SDK: reports camera moves and the device position.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PlaceTable;

public class AMap {
    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    AMap(Context context) {
        this.context = context;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** When enabled, the device's last known position (if any) goes to the listener on the main thread. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            PlaceTable.post(new Runnable() {
                @Override
                public void run() {
                    Location location = PlaceTable.deviceLocation(context);
                    if (location != null && myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
        }
    }

    /** A new centre is reported to the camera listener on the main thread. */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            final CameraPosition position = new CameraPosition(update.target);
            PlaceTable.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(position);
                        cameraChangeListener.onCameraChangeFinish(position);
                    }
                }
            });
        }
    }

    /**
     * This stub does not animate and reports the change just as moveCamera does, while the AMap
     * SDK animates the camera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
