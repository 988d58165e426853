/*
 * Stand-in for com.amap.api.maps.Projection of the AMap (Gaode) map SDK: converts between points
 * on the map and pixels of the map view, for the camera as it stands (Web Mercator, a world of
 * 256 dp at zoom 0 doubling with each level; the camera target at the view's centre).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {

    private final AMap map;
    private final MapView mapView;

    Projection(AMap map, MapView mapView) {
        this.map = map;
        this.mapView = mapView;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = worldX(latLng.longitude, size) - worldX(camera.target.longitude, size);
        double y = worldY(latLng.latitude, size) - worldY(camera.target.latitude, size);
        return new Point((int) Math.round(x + mapView.getWidth() / 2.0),
                (int) Math.round(y + mapView.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = worldX(camera.target.longitude, size) + point.x - mapView.getWidth() / 2.0;
        double y = worldY(camera.target.latitude, size) + point.y - mapView.getHeight() / 2.0;
        return new LatLng(latitude(y, size), x / size * 360.0 - 180.0);
    }

    private double worldSize(float zoom) {
        return 256.0 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private static double latitude(double y, double size) {
        double n = Math.PI * (1 - 2 * y / size);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
