/*
 * Stand-in for com.amap.api.maps.AMap of the AMap (Gaode) map SDK: the map shown by a MapView,
 * its camera, markers, map type, location layer and listeners. The SDK draws tiles with a native
 * engine; the stand-in's MapView draws a plain background in the map type's colour with the
 * markers and the location dot on it. Camera changes take effect at once (animateCamera does not
 * animate).
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Zoom levels the camera keeps within. */
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    /** Told when a marker is tapped; returning false lets the map centre on it and show its window. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told of every touch on the map; the map still pans under the finger. */
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Told once, when the map has its size and is first drawn. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** Told of a tap on the map away from the markers, with the point tapped. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView mapView;
    private final UiSettings uiSettings;
    private final Projection projection;
    /** The SDK's starting camera: Beijing at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    final List<Marker> markers = new ArrayList<>();
    OnMarkerClickListener markerClickListener;
    OnMapTouchListener mapTouchListener;
    OnMapLoadedListener mapLoadedListener;
    OnMapClickListener mapClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    /** The last location the source gave, drawn as a blue dot. */
    LatLng myLocation;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!myLocationEnabled || location == null) {
                        return;
                    }
                    // Each location is shown and the map centred on it.
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, camera.zoom));
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
        uiSettings = new UiSettings(mapView);
        projection = new Projection(this, mapView);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        mapView.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int type) {
        mapType = type;
        mapView.invalidate();
    }

    int getMapType() {
        return mapType;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Switches the location layer: on activates the location source, off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(locationListener);
        } else {
            locationSource.deactivate();
            myLocation = null;
            mapView.invalidate();
        }
    }

    /** Puts back the camera and map type MapView.onSaveInstanceState kept. */
    void restore(CameraPosition camera, int mapType) {
        this.camera = camera;
        this.mapType = mapType;
        mapView.invalidate();
    }
}
