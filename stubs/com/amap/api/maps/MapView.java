/*
 * Stand-in for com.amap.api.maps.MapView of the AMap (Gaode) map SDK: the view that shows a map.
 * The SDK draws tiles with a native engine; the stand-in is a plain View that draws a background
 * in the map type's colour (light for the standard map, dark green for satellite), the markers,
 * the location dot and the zoom controls. A drag pans the map, a tap on a marker or a zoom
 * control acts on it. The activity forwards its lifecycle (onCreate, onResume, onPause,
 * onSaveInstanceState, onDestroy); the camera and map type survive through the saved state.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {

    private static final String KEY_LAT = "amap_mapview_lat";
    private static final String KEY_LON = "amap_mapview_lon";
    private static final String KEY_ZOOM = "amap_mapview_zoom";
    private static final String KEY_TILT = "amap_mapview_tilt";
    private static final String KEY_BEARING = "amap_mapview_bearing";
    private static final String KEY_TYPE = "amap_mapview_type";

    private static final int COLOR_NORMAL = 0xFFF2EFE9;
    private static final int COLOR_SATELLITE = 0xFF2E3B2A;
    private static final int COLOR_LOCATION = 0xFF2A7FFF;

    private AMap map;
    private boolean loaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /** Puts back the camera and map type kept by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            getMap().restore(new CameraPosition(
                            new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LON)),
                            savedInstanceState.getFloat(KEY_ZOOM), savedInstanceState.getFloat(KEY_TILT),
                            savedInstanceState.getFloat(KEY_BEARING)),
                    savedInstanceState.getInt(KEY_TYPE));
        }
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        // Nothing runs in the background: the stand-in draws only when it is invalidated.
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = getMap().getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LON, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
        outState.putFloat(KEY_TILT, camera.tilt);
        outState.putFloat(KEY_BEARING, camera.bearing);
        outState.putInt(KEY_TYPE, getMap().getMapType());
    }

    /** Drops the markers and listeners; the map shows nothing more. */
    public void onDestroy() {
        AMap m = getMap();
        m.markers.clear();
        m.markerClickListener = null;
        m.mapTouchListener = null;
        m.mapLoadedListener = null;
        m.mapClickListener = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            // The map counts as loaded once it has a size; the listener hears of it after this
            // layout pass, when the projection can place points on the view.
            post(new Runnable() {
                @Override
                public void run() {
                    AMap.OnMapLoadedListener listener = getMap().mapLoadedListener;
                    if (listener != null) {
                        listener.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AMap m = getMap();
        canvas.drawColor(m.getMapType() == AMap.MAP_TYPE_SATELLITE ? COLOR_SATELLITE : COLOR_NORMAL);
        for (Marker marker : m.markers) {
            marker.draw(canvas, m.getProjection());
        }
        float density = getResources().getDisplayMetrics().density;
        if (m.myLocation != null) {
            Point p = m.getProjection().toScreenLocation(m.myLocation);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 9 * density, paint);
            paint.setColor(COLOR_LOCATION);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        if (m.getUiSettings().zoomControlsEnabled) {
            drawControl(canvas, zoomInRect(), "+");
            drawControl(canvas, zoomOutRect(), "-");
        }
    }

    private void drawControl(Canvas canvas, RectF r, String label) {
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(r, 4 * density, 4 * density, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(24 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, r.centerX(), r.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    /** The "+" control, above the "-" one at the view's bottom right. */
    private RectF zoomInRect() {
        float d = getResources().getDisplayMetrics().density;
        float right = getWidth() - 12 * d;
        float bottom = getHeight() - 12 * d - 40 * d;
        return new RectF(right - 40 * d, bottom - 40 * d, right, bottom);
    }

    private RectF zoomOutRect() {
        float d = getResources().getDisplayMetrics().density;
        float right = getWidth() - 12 * d;
        float bottom = getHeight() - 12 * d;
        return new RectF(right - 40 * d, bottom - 40 * d, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AMap m = getMap();
        if (m.mapTouchListener != null) {
            m.mapTouchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    pan(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the map with the finger: the point that was at the centre follows it by (dx, dy). */
    private void pan(float dx, float dy) {
        AMap m = getMap();
        LatLng centre = m.getProjection().fromScreenLocation(
                new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy)));
        m.moveCamera(new CameraUpdate(centre, null, null, null));
    }

    private void tap(float x, float y) {
        AMap m = getMap();
        float zoom = m.getCameraPosition().zoom;
        if (m.getUiSettings().zoomControlsEnabled) {
            if (zoomInRect().contains(x, y)) {
                m.moveCamera(new CameraUpdate(null, zoom + 1, null, null));
                return;
            }
            if (zoomOutRect().contains(x, y)) {
                m.moveCamera(new CameraUpdate(null, zoom - 1, null, null));
                return;
            }
        }
        // The marker drawn last lies on top, so it is found first.
        for (int i = m.markers.size() - 1; i >= 0; i--) {
            Marker marker = m.markers.get(i);
            if (marker.hit(x, y, m.getProjection())) {
                boolean handled = m.markerClickListener != null && m.markerClickListener.onMarkerClick(marker);
                if (!handled) {
                    marker.showInfoWindow();
                    if (marker.getPosition() != null) {
                        m.animateCamera(new CameraUpdate(marker.getPosition(), null, null, null));
                    }
                }
                return;
            }
        }
        if (m.mapClickListener != null) {
            m.mapClickListener.onMapClick(m.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
