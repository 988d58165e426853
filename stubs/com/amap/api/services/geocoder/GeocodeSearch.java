/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap (Gaode) search SDK:
 * geocoding (address to point) and reverse geocoding (point to address). The SDK asks the
 * vendor's servers; the stand-in answers from its data file (com/amap/api/amap-data.json):
 * a point gets the address of its nearest place, an address the place or area it names. Answers
 * reach the listener later, on the main thread, with code 1000 (AMapException.CODE_AMAP_SUCCESS).
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.AMapData;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    /** Coordinates in AMap's own system (the only one the stand-in's data uses). */
    public static final String AMAP = "autonavi";

    /** Receives the answers of both searches. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Reverse geocoding: the address of the query's point, from its nearest place. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        AMapData.Place place = AMapData.get().nearestPlace(point.getLatitude(), point.getLongitude());
        final RegeocodeAddress address;
        if (place == null) {
            address = new RegeocodeAddress("", "", "", "");
        } else {
            address = new RegeocodeAddress(
                    AMapData.formatAddress(place, point.getLatitude(), point.getLongitude(), query.getRadius()),
                    place.province().name, place.city().name, place.district().name);
        }
        final OnGeocodeSearchListener target = listener;
        AMapData.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onRegeocodeSearched(new RegeocodeResult(query, address),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /** Geocoding: the point of the place or area the query's address names in its city. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        AMapData.Hit hit = AMapData.get().geocode(query.getLocationName(), query.getCity());
        final List<GeocodeAddress> found = new ArrayList<>();
        if (hit != null) {
            AMapData.Area city = hit.area.up(AMapData.LEVEL_CITY);
            found.add(new GeocodeAddress(city != null ? city.name : "", new LatLonPoint(hit.lat, hit.lon)));
        }
        final OnGeocodeSearchListener target = listener;
        AMapData.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGeocodeSearched(new GeocodeResult(found), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
