/*
 * Stand-in for com.amap.api.maps.model.Marker of the AMap (Gaode) map SDK: a marker on the map,
 * at a position (moving with the map) or pinned at pixels of the view (staying put while the map
 * moves). The stand-in's map draws it as its icon: a coloured dot, or the drawable resource. A
 * marker with neither position nor pixels is not drawn. The constructor, getPosition, draw and
 * hit are the stand-in map view's own use.
 */
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.api.maps.Projection;

public final class Marker {

    private final View mapView;
    private final float anchorU;
    private final float anchorV;
    private final BitmapDescriptor icon;
    private LatLng position;
    private Point pixels;
    private boolean infoWindowShown;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Pins the marker at pixels of the map view, where it stays while the map moves. */
    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        mapView.invalidate();
    }

    /**
     * Shows the marker's info window. The app's markers carry no title or snippet, so the window
     * holds no text: the stand-in draws it as a ring round the marker.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
        mapView.invalidate();
    }

    /** Where the icon is drawn on the view, or null when the marker has no place yet. */
    private Rect bounds(Projection projection) {
        Point at;
        if (pixels != null) {
            at = pixels;
        } else if (position != null) {
            at = projection.toScreenLocation(position);
        } else {
            return null;
        }
        int w;
        int h;
        if (icon.resId != 0) {
            Drawable d = mapView.getResources().getDrawable(icon.resId);
            float density = mapView.getResources().getDisplayMetrics().density;
            w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (32 * density);
            h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (32 * density);
        } else {
            w = h = (int) (16 * mapView.getResources().getDisplayMetrics().density);
        }
        int left = at.x - (int) (w * anchorU);
        int top = at.y - (int) (h * anchorV);
        return new Rect(left, top, left + w, top + h);
    }

    public void draw(Canvas canvas, Projection projection) {
        Rect r = bounds(projection);
        if (r == null) {
            return;
        }
        if (icon.resId != 0) {
            Drawable d = mapView.getResources().getDrawable(icon.resId);
            d.setBounds(r);
            d.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(icon.color);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
        }
        if (infoWindowShown) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.width() / 8f);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() * 0.75f, paint);
        }
    }

    /** Whether a touch at (x, y) on the view falls on the marker's icon. */
    public boolean hit(float x, float y, Projection projection) {
        Rect r = bounds(projection);
        return r != null && r.contains((int) x, (int) y);
    }
}
