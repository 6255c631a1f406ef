// Stand-in for the AMap SDK (input tips): places of the local table in the city whose name contains the keyword.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** The tips go to the listener on the main thread. */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (PoiItem place : PlaceTable.all()) {
            if (place.getTitle().contains(query.keyword) && PlaceTable.inCity(place, query.city)) {
                tips.add(new Tip(place.getTitle(), place.getLatLonPoint(), place.getSnippet()));
            }
        }
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 1000);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
