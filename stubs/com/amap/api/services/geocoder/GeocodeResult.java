/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeResult of the AMap (Gaode) search SDK: the
 * answer of a geocoding, the places found for the address (empty when it names none).
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
