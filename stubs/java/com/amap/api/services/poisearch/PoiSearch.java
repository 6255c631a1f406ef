// Stand-in for the AMap SDK (POI search): searches the local place table, nearest first, paged.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Places matching the keyword/city (when given) inside the bound; the result page goes to the listener on the main thread. */
    public void searchPOIAsyn() {
        final SearchBound bound = this.bound;
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : PlaceTable.all()) {
            if ((query.query == null || place.getTitle().contains(query.query))
                    && PlaceTable.inCity(place, query.city)
                    && (bound == null || PlaceTable.distance(place, bound.center.getLatitude(), bound.center.getLongitude()) <= bound.radius)) {
                found.add(place);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(PlaceTable.distance(a, bound.center.getLatitude(), bound.center.getLongitude()),
                            PlaceTable.distance(b, bound.center.getLatitude(), bound.center.getLongitude()));
                }
            });
        }
        int from = Math.min(found.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 1-based. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
