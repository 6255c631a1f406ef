// Stand-in for the AMap SDK (POI search): searches the local place table around a point, nearest first, paged.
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

    /**
     * Places inside the bound (the app sets no keyword, type or city); the result page goes to the listener on the
     * main thread.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : PlaceTable.all()) {
            if (PlaceTable.distance(place, bound.center.getLatitude(), bound.center.getLongitude()) <= bound.radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(PlaceTable.distance(a, bound.center.getLatitude(), bound.center.getLongitude()),
                        PlaceTable.distance(b, bound.center.getLatitude(), bound.center.getLongitude()));
            }
        });
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        final PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, to)));
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    public static class Query {
        private int pageSize;
        private int pageNum;

        /**
         * Keyword, type and city are dropped in this stub, while the AMap SDK searches by them.
         */
        public Query(String query, String ctgr, String city) {
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 1-based. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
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
