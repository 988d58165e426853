/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeResult of the AMap (Gaode) search SDK:
 * the answer of a reverse geocoding, the address found.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress regeocodeAddress;

    RegeocodeResult(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
