/*
 * Stand-in for com.amap.api.maps.offlinemap.OfflineMapCity of the AMap (Gaode) map SDK: one city
 * of the offline map list, by name.
 */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private final String city;

    OfflineMapCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
