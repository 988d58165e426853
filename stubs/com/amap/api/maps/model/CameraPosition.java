/*
 * Stand-in for com.amap.api.maps.model.CameraPosition of the AMap (Gaode) map SDK: where the map's
 * camera looks, the point at the centre of the view (target), the zoom level, the tilt and the
 * bearing in degrees. The stand-in's map is drawn flat, so tilt and bearing are only kept.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
