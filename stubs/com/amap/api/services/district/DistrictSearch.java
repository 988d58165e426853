/*
 * Stand-in for com.amap.api.services.district.DistrictSearch of the AMap (Gaode) search SDK:
 * search of administrative areas by name, each with its areas one level down (country ->
 * province -> city -> district -> street). The SDK asks the vendor's servers; the stand-in answers
 * from its data file (com/amap/api/amap-data.json). The answer reaches the listener later, on the
 * main thread.
 */
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.AMapData;
import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictSearch {

    /** Receives the answer of a search. */
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private OnDistrictSearchListener listener;
    private DistrictSearchQuery query;

    public DistrictSearch(Context context) {
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    /** Searches the areas the query's keyword names; with no query, the country. */
    public void searchDistrictAsyn() {
        final ArrayList<DistrictItem> found = new ArrayList<>();
        for (AMapData.Area area : AMapData.get().areasFor(query != null ? query.getKeywords() : null)) {
            ArrayList<DistrictItem> sub = new ArrayList<>();
            for (AMapData.Area child : area.children) {
                sub.add(new DistrictItem(child.name, child.adcode, new ArrayList<DistrictItem>()));
            }
            found.add(new DistrictItem(area.name, area.adcode, sub));
        }
        final DistrictResult result = new DistrictResult(found,
                new AMapException(AMapException.CODE_AMAP_SUCCESS, "success"));
        final OnDistrictSearchListener target = listener;
        AMapData.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onDistrictSearched(result);
                }
            }
        });
    }
}
