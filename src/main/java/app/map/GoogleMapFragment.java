/*
 * Shows a Google Maps MapView and implements the presenter's marker, camera and location
 * operations on it. onCreateView inflates the layout, and initMapView forwards creation to the
 * MapView and asks for the map asynchronously. onMapReady keeps the GoogleMap and registers this
 * fragment for its events. onMapLoaded then installs the fragment as the map's LocationSource, so
 * enabling the my-location layer calls activate and starts network location updates. Each fix goes
 * to the map's location dot and to locationListener, camera moves go to cameraListener, and added
 * markers are kept by id for removal; until onMapReady runs, map is null, so clear and camera
 * moves do nothing and addMarker returns null.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenranor.blehunter.entity.CustomLatLng;
import com.zenranor.blehunter.honest.R;

import app.geo.GeoUtils;
import app.geo.transform.DistanceCalculator;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoogleMapFragment extends BaseMapPresenter implements LocationSource, GoogleMap.OnMapLoadedCallback,LocationListener, GoogleMap.OnMarkerClickListener,GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter, OnMapReadyCallback, GoogleMap.OnCameraChangeListener {

    public MapView mapView;
    public GoogleMap map;
    public Handler handler = new Handler();
    public LocationManager locationManager;
    public LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Last camera target seen by onCameraChange; cameraIdleTask reports these values when it runs.
     */
    public double latitude, longitude;
    public Runnable cameraIdleTask = new Runnable() {
        @Override
        public void run() {
            if(cameraListener!=null){
                cameraListener.onLatLngChanged(new CustomLatLng(true, latitude, longitude));
            }
        }
    };
    /**
     * Markers added through addMarker, keyed by the id it returns, so removeMarker can find them;
     * clear empties it together with the map.
     */
    public Map<String, Marker> markers = new HashMap<>();

    @Override
    public String getName() {
        return GoogleMapFragment.class.getSimpleName();
    }

    @Override
    public void clear() {
        if(map!=null) {
            map.clear();
            markers.clear();
        }
    }


    /**
     * Called by the map when the my-location layer stops needing updates: drops the map's
     * callback, stops updates and discards the LocationManager so requestLocation fetches it again
     * next time.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        locationManager = null;
    }

    /**
     * Unlike deactivate, this keeps both the manager and the map's callback, so
     * startLocationUpdates can resume with the same manager.
     */
    @Override
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void startLocationUpdates() {
        // At most one update every 300000 ms (five minutes), and only after moving at least 100
        // metres.
        requestLocation(300000L, 100);
    }


    public final void initMapListeners() {
        if (map != null) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);// 地图显示普通地图(路线图)
            map.setOnMapLoadedCallback(this);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            map.setInfoWindowAdapter(this);
            map.setOnCameraChangeListener(this);
        }
        Geocoder geocoder = new Geocoder(getActivity());
    }

    /**
     * Setting this fragment as LocationSource before enabling the my-location layer makes the
     * layer draw the fixes delivered through activate.
     */
    public void setupMap() {
        if (map != null) {
            map.setLocationSource(this);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setMyLocationEnabled(myLocationEnabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GeocodeHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map, container, false);
        initMapView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops location updates, then forwards destruction to the MapView; the Maps SDK requires
        // each lifecycle callback to be forwarded this way.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored entirely, and neither listener is called.
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            if (locationChangedListener != null) {
                // Only the copy handed to locationChangedListener is offset; lat and lng were read
                // first, so locationListener always gets the raw coordinates.
                if (GeoUtils.isInChina(lat,lng)) {
                    double[] result = DistanceCalculator.offsetCoordinates(lat, lng);
                    location.setLatitude(result[0]);
                    location.setLongitude(result[1]);
                }
                locationChangedListener.onLocationChanged(location);
            }
            if (locationListener != null) {
                locationListener.onMyLocationChanged(new CustomLatLng(lat, lng));
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapLoaded() {
        // Runs once map tiles have rendered; my-location setup waits until here, and only then is
        // mapLoadedListener told.
        setupMap();
        if(mapLoadedListener!=null){
            mapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Obtains the LocationManager lazily from the attached activity and listens on the network
     * provider only. Any exception from the request, such as a missing location permission or no
     * manager having been obtained, is printed and swallowed, and then no updates arrive.
     */
    public void requestLocation(long minTime, float minDistance) {
        if (locationManager == null) {
            Activity activity = getActivity();
            if (activity != null) {
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // marker tapped: optionally show its info window and report the marker
    @Override
    public boolean onMarkerClick(Marker marker) {
        if(showInfoWindow){
            marker.showInfoWindow();
        }
        if (markerClickListener != null&&marker!=null) {
            markerClickListener.onPlaceSelected(marker.getId(), marker.getTitle(), new CustomLatLng(true, marker.getPosition().latitude, marker.getPosition().longitude));
        }
        // Returning false lets the map also run its default tap handling: moving the camera to the
        // marker and opening its info window if it has a title.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Returning null from both adapter methods makes the map use its standard info window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public String addMarker(String title, CustomLatLng latlng, int state) {
        if(map==null){
            AppLogger.error("addMarker params is error");
            return null;
        }
        BitmapDescriptor descriptor;
        // State 0 uses the stock pin with hue 0, which is red; any other state loads the drawable
        // from getIconRes.
        if (state != 0) {
            descriptor =BitmapDescriptorFactory.fromResource(getIconRes(state));
        } else {
            descriptor = BitmapDescriptorFactory.defaultMarker(0.0F);
        }
        MarkerOptions options = new MarkerOptions();
        options.position(toLatLng(latlng.toMapFrame()));
        options.icon(descriptor);
        options.visible(true);
        if (!TextUtils.isEmpty(title)) {
            options.title(title);
        }
        // Custom icons are centred on the point; the stock pin keeps its default anchor at the
        // bottom tip.
        if (state != 0) {
            options.anchor(0.5f, 0.5f);
        }
        Marker marker = map.addMarker(options);
        // isValidState is true for 0 through 3, so for those states the title window opens at
        // once. For example, addMarker("Tag", p, 2) gets the connect drawable, a centred anchor
        // and an open window, and its id is stored in markers.
        if (isValidState(state)) {
            marker.showInfoWindow();
        }
        if(markers!=null){
            markers.put(marker.getId(),marker);
        }
        return marker.getId();
    }

    @Override
    public void removeMarker(String markerId) {
       if(markers!=null&&markers.get(markerId)!=null){
           markers.get(markerId).remove();
           markers.remove(markerId);
       }
    }

    @Override
    public void moveCamera(CustomLatLng position, boolean animate) {
        try {
            LatLng latLng = toLatLng(position.toMapFrame());
            // Target zoom is 15 with tilt 0 and bearing 0; any exception, for example from a null
            // position, is printed and the camera stays put.
            CameraPosition cameraPosition = new CameraPosition(latLng, 15, 0, 0);
            animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),null,animate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fitPoints(ArrayList<CustomLatLng> points, boolean animate) {
        if(points!=null&&!points.isEmpty()) {
            // A single point is handed to moveCamera so it gets zoom 15 instead of zero-size
            // bounds.
            if(points.size()==1){
                moveCamera(points.get(0),animate);
                return;
            }
            LatLngBounds.Builder builder =new LatLngBounds.Builder();
            for (CustomLatLng latLng:points){
                builder.include(toLatLng(latLng.toMapFrame()));
            }
            try {
                // Uses 10 px padding. newLatLngBounds fails if the map view has not been laid out
                // yet, and that failure is printed and ignored.
                animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10),null,animate);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * MapView must receive onCreate before use, and MapsInitializer must run before factories such
     * as BitmapDescriptorFactory are used; getMapAsync then delivers the map to onMapReady.
     */
    public final void initMapView(View view, Bundle savedInstanceState ){
        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(getActivity());  // 在使用SDK各组件之前初始化
        mapView.getMapAsync(this);
    }

    public final LatLng toLatLng(CustomLatLng position){
        return new LatLng(position.getLatitude(), position.getLongitude());
    }

    /**
     * Does nothing until the map exists. With animate set it runs a 2000 ms animation with the
     * optional callback; otherwise it jumps at once and ignores the callback.
     */
    public final void animateCamera(CameraUpdate cameraUpdate, GoogleMap.CancelableCallback callback, boolean animate) {
        if(map==null){
            return;
        }
        if(animate){
            map.animateCamera(cameraUpdate, 2000, callback);
        }else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Called by the map when its my-location layer is enabled: keeps the map's callback for
     * onLocationChanged and starts requesting fixes.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        startLocationUpdates();
    }

    // map is ready: keep it and register the callbacks
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        initMapListeners();
    }

    // camera moved: report the target now, and again once it has stayed still for 600 ms
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if(cameraPosition!=null&&cameraPosition.target!=null){
            latitude = cameraPosition.target.latitude;
            longitude = cameraPosition.target.longitude;
            if(cameraListener!=null){
                cameraListener.onLatLngSelected(new CustomLatLng(true, latitude, longitude));
            }
            // Cancel-then-post debounces the idle report. For camera changes at 0, 300 and 500 ms,
            // each reports onLatLngSelected, but cameraIdleTask runs once, at 1100 ms, with the
            // last target.
            handler.removeCallbacks(cameraIdleTask);
            handler.postDelayed(cameraIdleTask, 600);
        }

    }

    /**
     * Turns messages with what 1 into geocodeListener.onMarkerInfoClick calls, reading the
     * address, latitude and longitude from the message data. Other message codes are ignored, and
     * a missing coordinate reads as 0.0.
     */
    public class GeocodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle data = msg.getData();
                String addressText = data.getString("address");
                double clickLat = data.getDouble("latitude");
                double clickLng = data.getDouble("longitude");
                if (geocodeListener != null) {
                    geocodeListener.onMarkerInfoClick(new CustomLatLng(clickLat, clickLng), addressText);
                }
            }
        }
    }
}
