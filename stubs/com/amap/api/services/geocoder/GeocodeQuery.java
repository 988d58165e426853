/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeQuery of the AMap (Gaode) search SDK: what a
 * geocoding asks for, an address and the city to look in (name, city code or adcode; empty for
 * the whole country).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    String getLocationName() {
        return locationName;
    }

    String getCity() {
        return city;
    }
}
