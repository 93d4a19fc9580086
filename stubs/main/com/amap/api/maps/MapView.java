// Stand-in for the AMap SDK's MapView (AMap is not served): a plain view that draws each marker
// (its icon resource, or a red dot) and the my-location dot in Web Mercator around the camera;
// no tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private static final int FALLBACK_SIZE = 512;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as are onPause, onLowMemory and onSaveInstanceState, whereas the SDK's
     * MapView needs these lifecycle calls to run its map rendering and keep its saved state.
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
            float[] p = toScreen(marker.getPosition().latitude, marker.getPosition().longitude);
            Drawable icon = marker.options.icon != null && marker.options.icon.resourceId != 0
                    ? getContext().getDrawable(marker.options.icon.resourceId) : null;
            int w = icon != null ? icon.getIntrinsicWidth() : (int) (24 * density);
            int h = icon != null ? icon.getIntrinsicHeight() : (int) (24 * density);
            int left = (int) (p[0] - marker.options.anchorU * w);
            int top = (int) (p[1] - marker.options.anchorV * h);
            if (icon != null) {
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(left + w / 2f, top + h / 2f, w / 2f, paint);
            }
        }
        if (map.myLocation != null) {
            float[] p = toScreen(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            paint.setColor(Color.rgb(0x21, 0x6E, 0xF0));
            canvas.drawCircle(p[0], p[1], 7 * density, paint);
        }
    }
}
