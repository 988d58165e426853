/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeQuery of the AMap (Gaode) search SDK:
 * what a reverse geocoding asks for, a point and the radius in metres within which a place is
 * named in the address. The point's coordinate system is always GeocodeSearch.AMAP here, the one
 * the stand-in's data uses.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    float getRadius() {
        return radius;
    }
}
