/*
 * Stand-in for com.amap.api.maps.UiSettings of the AMap (Gaode) map SDK: the map's own controls.
 * The zoom controls (a "+" and a "-" button at the view's bottom right) are shown unless
 * switched off.
 */
package com.amap.api.maps;

public final class UiSettings {

    private final MapView mapView;
    boolean zoomControlsEnabled = true;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        mapView.invalidate();
    }
}
