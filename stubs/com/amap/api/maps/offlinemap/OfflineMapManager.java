/*
 * Stand-in for com.amap.api.maps.offlinemap.OfflineMapManager of the AMap (Gaode) map SDK: the
 * list of cities whose maps can be had offline. The stand-in downloads nothing (its map draws no
 * tiles); the list is the cities of its data file (com/amap/api/amap-data.json).
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.AMapData;

import java.util.ArrayList;

public class OfflineMapManager {

    /** Told of offline map downloads, which the stand-in never makes. */
    public interface OfflineMapDownloadListener {
    }

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        for (AMapData.Area city : AMapData.get().cities()) {
            list.add(new OfflineMapCity(city.name));
        }
        return list;
    }
}
