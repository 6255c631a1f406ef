// Stand-in for the AMap SDK (geocoder): reverse geocode = address of the nearest place in the local table.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceTable;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The result goes to the listener on the main thread. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(PlaceTable.formatAddress(
                PlaceTable.nearest(query.point.getLatitude(), query.point.getLongitude()))));
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(result, 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
