/*
 * Stand-in for com.amap.api.services.poisearch.PoiSearch of the AMap (Gaode) search SDK: search
 * of places (POIs) by keyword in a city, a page at a time. The SDK asks the vendor's servers; the
 * stand-in answers from its data file (com/amap/api/amap-data.json): the places of the city
 * whose name, address or type holds the keyword. The page reaches the listener later, on the
 * main thread, with code 1000 (AMapException.CODE_AMAP_SUCCESS).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.AMapData;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    /** Receives the pages of a search. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * What a search asks for: keyword, category (type; empty for any) and city (name, city code
     * or adcode; empty for the whole country), and which page of what size. Pages count from 1.
     */
    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches the query's page as the query stands now. */
    public void searchPOIAsyn() {
        List<AMapData.Place> all = new ArrayList<>();
        for (AMapData.Place p : AMapData.get().searchPlaces(query.query, query.city)) {
            if (TextUtils.isEmpty(query.ctgr) || p.type.contains(query.ctgr)) {
                all.add(p);
            }
        }
        int pageCount = (all.size() + query.pageSize - 1) / query.pageSize;
        final ArrayList<PoiItem> page = new ArrayList<>();
        int from = (query.pageNum - 1) * query.pageSize;
        for (int i = Math.max(from, 0); i < all.size() && i < from + query.pageSize; i++) {
            AMapData.Place p = all.get(i);
            page.add(new PoiItem(p.name, p.address, p.province().name, p.city().name, p.district().name,
                    new LatLonPoint(p.lat, p.lon)));
        }
        final PoiResult result = new PoiResult(query, page, pageCount);
        final OnPoiSearchListener target = listener;
        AMapData.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
