// Stand-in for Google Play services maps' GoogleMap (the Maps SDK is not served): keeps the
// camera, the markers and the my-location fix that the stand-in MapView draws; no tiles.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface CancelableCallback {
        void onFinish();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    Location myLocation;
    private int nextMarkerId;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    /**
     * The type is ignored here; the real map changes its tile style.
     */
    public void setMapType(int type) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The listener is dropped here, unlike the real map, which calls it on info-window taps.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /**
     * Ignored here; the real map asks the adapter for info-window views.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** Nothing to load: the callback comes on the next turn of the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Without a LocationSource nothing is shown here, whereas the real map falls back to its
        // own location provider.
        if (enabled == myLocationEnabled || locationSource == null) {
            myLocationEnabled = enabled;
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            locationSource.activate(location -> {
                myLocation = location;
                invalidate();
            });
        } else {
            locationSource.deactivate();
            myLocation = null;
            invalidate();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    public void clear() {
        markers.clear();
        invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            target = update.position.target;
            zoom = update.position.zoom;
        } else {
            double[] fit = MapView.fit(update.bounds.southwest, update.bounds.northeast,
                    view.getWidth(), view.getHeight(), update.padding);
            target = new LatLng(fit[0], fit[1]);
            zoom = (float) fit[2];
        }
        invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(new CameraPosition(target, zoom, 0, 0));
        }
    }

    /** Moves at once; the duration is not played out. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        // onFinish runs before this returns, not after an animation as on the real map.
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void invalidate() {
        view.invalidate();
    }

    void release() {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        myLocationEnabled = false;
    }
}
