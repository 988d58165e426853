/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeAddress of the AMap (Gaode) search SDK: one
 * place a geocoding found for an address, its city and its point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    private final String city;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String city, LatLonPoint latLonPoint) {
        this.city = city;
        this.latLonPoint = latLonPoint;
    }

    public String getCity() {
        return city;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
