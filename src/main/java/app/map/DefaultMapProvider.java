/*
 * The AMap view is created in onCreateView, and once loaded its map takes this object as location
 * source. AMap then drives activate and deactivate, which start and stop network-provider updates.
 * Each fix reaches AMap shifted to GCJ-02 when inside China, but reaches the presenter's listener
 * unshifted. Markers are kept by their AMap id so they can be removed one by one, and the MapView
 * is passed the fragment's lifecycle calls.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zenranor.blehunter.entity.CustomLatLng;

import app.geo.GeoUtils;
import app.geo.transform.DistanceCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The map for users in China: BaseMapPresenter over AMap, as GoogleMapFragment is over Google
 * Maps. Points go to the map in its frame (GCJ-02 inside China).
 */
public class DefaultMapProvider extends BaseMapPresenter implements AMap.OnMapLoadedListener, LocationSource, LocationListener {

    public MapView mapView;
    public AMap map;
    public LocationManager locationManager;
    public LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Markers added by addMarker, keyed by the id it returns; clear empties this map together with
     * the map's overlays.
     */
    public Map<String, Marker> markers = new HashMap<>();

    @Override
    public String getName() {
        return DefaultMapProvider.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        // MapView must receive onCreate with the saved state before getMap and the lifecycle
        // forwards below.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.setOnMapLoadedListener(this);
        return mapView;
    }

    @Override
    public void onMapLoaded() {
        // The location source and the my-location layer are set only once the map has loaded;
        // enabling the layer is what makes AMap call activate.
        map.setLocationSource(this);
        map.setMyLocationEnabled(myLocationEnabled);
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public void clear() {
        if (map != null) {
            map.clear();
            markers.clear();
        }
    }

    @Override
    public String addMarker(String title, CustomLatLng latlng, int state) {
        if (map == null) {
            return null;
        }
        // State 0 gets AMap's default pin; any other state gets the icon getIconRes gives,
        // anchored at its centre rather than the pin's bottom tip.
        MarkerOptions options = new MarkerOptions().position(toLatLng(latlng.toMapFrame()))
                .icon(state != 0 ? BitmapDescriptorFactory.fromResource(getIconRes(state)) : BitmapDescriptorFactory.defaultMarker());
        if (!TextUtils.isEmpty(title)) {
            options.title(title);
        }
        if (state != 0) {
            options.anchor(0.5f, 0.5f);
        }
        Marker marker = map.addMarker(options);
        // The id is kept so removeMarker can find this marker later; an unknown id there is
        // ignored.
        markers.put(marker.getId(), marker);
        return marker.getId();
    }

    @Override
    public void removeMarker(String markerId) {
        Marker marker = markers.remove(markerId);
        if (marker != null) {
            marker.remove();
        }
    }

    @Override
    public void moveCamera(CustomLatLng position, boolean animate) {
        // Zoom level 15 is also what fitPoints uses for a single point.
        updateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(position.toMapFrame()), 15), animate);
    }

    @Override
    public void fitPoints(ArrayList<CustomLatLng> points, boolean animate) {
        if (points == null || points.isEmpty()) {
            return;
        }
        // A single point has bounds of zero size, so it is centred with moveCamera instead.
        if (points.size() == 1) {
            moveCamera(points.get(0), animate);
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (CustomLatLng latLng : points) {
            builder.include(toLatLng(latLng.toMapFrame()));
        }
        // 10 is the padding in pixels kept between the bounds and the map's edges.
        updateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10), animate);
    }

    public final void updateCamera(CameraUpdate update, boolean animate) {
        if (map == null) {
            return;
        }
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    public final LatLng toLatLng(CustomLatLng position) {
        return new LatLng(position.getLatitude(), position.getLongitude());
    }

    @Override
    public void startLocationUpdates() {
        if (locationManager == null) {
            Activity activity = getActivity();
            if (activity != null) {
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
        }
        try {
            // Network-provider fixes come at most every 300000 ms (five minutes) and only after
            // 100 m of movement; any exception from the request, e.g. without location permission,
            // is printed and swallowed.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000L, 100, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // AMap calls activate with its listener when the my-location layer is enabled, and
        // deactivate when it is turned off.
        locationChangedListener = listener;
        startLocationUpdates();
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        stopLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (locationChangedListener != null) {
            // A copy is shifted, so the fix passed in keeps its WGS-84 coordinates; outside China
            // the copy is unchanged.
            Location shown = new Location(location);
            if (GeoUtils.isInChina(lat, lng)) {
                double[] result = DistanceCalculator.offsetCoordinates(lat, lng);
                shown.setLatitude(result[0]);
                shown.setLongitude(result[1]);
            }
            locationChangedListener.onLocationChanged(shown);
        }
        if (locationListener != null) {
            // The presenter's listener gets the unshifted WGS-84 values, not the shifted ones
            // shown on the map.
            locationListener.onMyLocationChanged(new CustomLatLng(lat, lng));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // Location updates are removed first, since otherwise this object stays registered with
        // the LocationManager.
        stopLocationUpdates();
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
