// Stand-in for Google Play services maps' MapView (the Maps SDK is not served): a plain view that
// draws each marker (its icon resource, or a coloured dot), the info window title and the
// my-location dot in Web Mercator around the camera; no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private static final int FALLBACK_SIZE = 512;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * onResume, onPause, onLowMemory and onSaveInstanceState do nothing here; the real MapView
     * needs them forwarded to run.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) {
            map.release();
        }
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    /** {latitude, longitude, zoom} that shows the box in a view of that size. */
    static double[] fit(LatLng southwest, LatLng northeast, int width, int height, int padding) {
        // A view not yet laid out is treated as 512 pixels square here; the real map throws for
        // bounds before it has a size.
        double w = (width > 0 ? width : FALLBACK_SIZE) - 2 * padding;
        double h = (height > 0 ? height : FALLBACK_SIZE) - 2 * padding;
        double dx = Math.max(worldX(northeast.longitude, 0) - worldX(southwest.longitude, 0), 1e-9);
        double dy = Math.max(worldY(southwest.latitude, 0) - worldY(northeast.latitude, 0), 1e-9);
        double zoom = Math.log(Math.min(Math.max(w, 1) / dx, Math.max(h, 1) / dy)) / Math.log(2);
        return new double[]{(southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2, Math.max(2, Math.min(19, zoom))};
    }

    private float[] toScreen(double latitude, double longitude) {
        return new float[]{(float) (worldX(longitude, map.zoom) - worldX(map.target.longitude, map.zoom) + getWidth() / 2.0),
                (float) (worldY(latitude, map.zoom) - worldY(map.target.latitude, map.zoom) + getHeight() / 2.0)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE8, 0xE0));
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            if (!marker.options.visible) {
                continue;
            }
            float[] p = toScreen(marker.getPosition().latitude, marker.getPosition().longitude);
            Drawable icon = marker.options.icon.resourceId != 0
                    ? getContext().getDrawable(marker.options.icon.resourceId) : null;
            int w = icon != null ? icon.getIntrinsicWidth() : (int) (24 * density);
            int h = icon != null ? icon.getIntrinsicHeight() : (int) (24 * density);
            int left = (int) (p[0] - marker.options.anchorU * w);
            int top = (int) (p[1] - marker.options.anchorV * h);
            if (icon != null) {
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.HSVToColor(new float[]{marker.options.icon.hue, 1, 0.9f}));
                canvas.drawCircle(left + w / 2f, top + h / 2f, w / 2f, paint);
            }
            if (marker.infoWindowShown && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(14 * density);
                canvas.drawText(marker.getTitle(), left, top - 4 * density, paint);
            }
        }
        if (map.myLocation != null) {
            float[] p = toScreen(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            paint.setColor(Color.rgb(0x21, 0x6E, 0xF0));
            canvas.drawCircle(p[0], p[1], 7 * density, paint);
        }
    }

    /** A tap within 24 dp of a marker goes to the marker click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed but only a lift is read, so there is no panning or zooming by
        // gesture as on the real map.
        if (map == null || event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            float[] p = toScreen(marker.getPosition().latitude, marker.getPosition().longitude);
            if (Math.hypot(p[0] - event.getX(), p[1] - event.getY()) < reach) {
                if (map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker)) {
                    return true;
                }
                // The camera stays put here, whereas the real map's default also moves the camera
                // to the tapped marker.
                marker.showInfoWindow();
                return true;
            }
        }
        return true;
    }
}
