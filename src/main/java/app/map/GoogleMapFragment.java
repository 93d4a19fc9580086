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

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenranor.blehunter.entity.CustomLatLng;
import com.zenranor.blehunter.honest.R;

import f.e.a.b.h.a_2;
import f.e.a.b.h.b_2;
import f.e.a.b.h.c_2;
import f.e.a.b.h.d_2;
import f.e.a.b.h.e_2;
import f.e.a.b.h.f_2;
import app.geo.GeoUtils;
import app.geo.transform.DistanceCalculator;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoogleMapFragment extends BaseMapPresenter implements d_2, c_2.e_2,LocationListener, c_2.f_2,c_2.d_2, c_2.b_2, f_2, c_2.c_3 {

    public MapView mapView;
    public c_2 map;
    public Handler handler = new Handler();
    public LocationManager locationManager;
    public d_2.a_2 locationSource;
    public double latitude, longitude;
    /**
     * This reads latitude and longitude when it runs, not when it is posted, so it reports the
     * newest camera target.
     */
    public Runnable cameraIdleTask = new Runnable() {
        @Override
        public void run() {
            if(cameraListener!=null){
                cameraListener.onLatLngChanged(new CustomLatLng(true, latitude, longitude));
            }
        }
    };
    /**
     * Markers are keyed by the id that addMarker returns, so removeMarker can find them.
     */
    public Map<String, f.e.a.b.h.k.c_2> markers = new HashMap<>();

    @Override
    public String getName() {
        return GoogleMapFragment.class.getSimpleName();
    }

    @Override
    public void clear() {
        // Markers are forgotten only together with the map; with no map, the map stays untouched.
        if(map!=null) {
            map.a();
            markers.clear();
        }
    }


    @Override
    public void deactivate() {
        // Unlike stopLocationUpdates, this also drops the source and the manager, so the next
        // request fetches a fresh manager.
        locationSource = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        locationManager = null;
    }

    @Override
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void startLocationUpdates() {
        // This asks for an update at most every 300000 ms (5 minutes) and only after 100 metres of
        // movement.
        requestLocation(300000L, 100);
    }


    public final void initMapListeners() {
        if (map != null) {
            map.a(1);// 地图显示普通地图(路线图)
            map.a((c_2.e_2)this);
            map.a((c_2.f_2)this);
            map.a((c_2.d_2)this);
            map.a((c_2.b_2)this);
            map.a((c_2.c_3)this);
        }
        Geocoder geocoder = new Geocoder(getActivity());
    }

    public void setupMap() {
        if (map != null) {
            map.a((d_2) this);
            map.b().a(true);
            map.a(myLocationEnabled);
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
        // Updates are removed before the view goes, so the manager no longer holds this fragment
        // as its listener.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (mapView != null) {
            mapView.a();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            if (locationSource != null) {
                // Only the copy handed to locationSource is offset; lat and lng were read first,
                // so locationListener always gets the raw coordinates.
                if (GeoUtils.isInChina(lat,lng)) {
                    double[] result = DistanceCalculator.offsetCoordinates(lat, lng);
                    location.setLatitude(result[0]);
                    location.setLongitude(result[1]);
                }
                locationSource.onLocationChanged(location);
            }
            if (locationListener != null) {
                locationListener.onMapClick(new CustomLatLng(lat, lng));
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.b();
    }

    @Override
    public void onMapLoaded() {
        // Setup waits for the loaded callback, so myLocationEnabled is read at that point.
        setupMap();
        if(mapLoadedListener!=null){
            mapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.c();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onResume() {
        mapView.d();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void requestLocation(long minTime, float minDistance) {
        // The manager is fetched lazily and stays null while no activity is attached.
        if (locationManager == null) {
            Activity activity = getActivity();
            if (activity != null) {
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
        }
        // Only the network provider is used. Any exception, including one from a null manager, is
        // printed and not reported to the caller.
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // marker tapped: optionally show its info window and report the marker
    @Override
    public boolean d(f.e.a.b.h.k.c_2 marker) {
        if(showInfoWindow){
            marker.e();
        }
        if (markerClickListener != null&&marker!=null) {
            markerClickListener.onPlaceSelected(marker.a(), marker.c(), new CustomLatLng(true, marker.b().a, marker.b().b));
        }
        return false;
    }

    @Override
    public void a(f.e.a.b.h.k.c_2 marker) {
    }

    @Override
    public View b(f.e.a.b.h.k.c_2 marker) {
        return null;
    }

    @Override
    public View c(f.e.a.b.h.k.c_2 marker) {
        return null;
    }

    @Override
    public String addMarker(String title, CustomLatLng latlng, int state) {
        // With no map, no marker is made and null is returned, so callers must handle a null id.
        if(map==null){
            AppLogger.error("addMarker params is error");
            return null;
        }
        f.e.a.b.h.k.a_2 descriptor;
        if (state != 0) {
            descriptor =f.e.a.b.h.k.b_2.a(getIconRes(state));
        } else {
            descriptor = f.e.a.b.h.k.b_2.a(0.0F);
        }
        MarkerOptions options = new MarkerOptions();
        options.a(toLatLng(latlng.c()));
        options.a(descriptor);
        options.b(true);
        if (!TextUtils.isEmpty(title)) {
            options.a(title);
        }
        if (state != 0) {
            options.a(0.5f, 0.5f);
        }
        f.e.a.b.h.k.c_2 marker = map.a(options);
        // This is true for states 0 through 3, so any other state skips this call.
        if (isValidState(state)) {
            marker.e();
        }
        if(markers!=null){
            markers.put(marker.a(),marker);
        }
        return marker.a();
    }

    @Override
    public void removeMarker(String markerId) {
       // An unknown or already removed id is ignored.
       if(markers!=null&&markers.get(markerId)!=null){
           markers.get(markerId).d();;
           markers.remove(markerId);
       }
    }

    @Override
    public void moveCamera(CustomLatLng position, boolean animate) {
        try {
            LatLng latLng = toLatLng(position.c());
            // The target is shown at zoom 15 with tilt 0 and bearing 0, whatever the current zoom
            // is.
            CameraPosition cameraPosition = new CameraPosition(latLng, 15, 0, 0);
            animateCamera(b_2.a(cameraPosition),null,animate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fitPoints(ArrayList<CustomLatLng> recipient, boolean animate) {
        // A null or empty list leaves the camera unchanged.
        if(recipient!=null&&!recipient.isEmpty()) {
            // A single point has no area to fit, so it goes through moveCamera at zoom 15.
            if(recipient.size()==1){
                moveCamera(recipient.get(0),animate);
                return;
            }
            LatLngBounds.a_2 builder =new LatLngBounds.a_2();
            for (CustomLatLng latLng:recipient){
                builder.a(toLatLng(latLng.c()));
            }
            try {
                // Bounds around all points with 10 pixels of padding.
                animateCamera(b_2.a(builder.a(), 10),null,animate);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public final void initMapView(View view, Bundle savedInstanceState ){
        mapView = view.findViewById(R.id.mapView);
        mapView.a(savedInstanceState);
        e_2.a(getActivity());  // 在使用SDK各组件之前初始化
        mapView.a(this);
    }

    public final LatLng toLatLng(CustomLatLng position){
        return new LatLng(position.a(), position.b());
    }

    public final void animateCamera(a_2 cameraUpdate, c_2.a_2 callback, boolean animate) {
        // Camera requests made before the map is ready are dropped, not queued.
        if(map==null){
            return;
        }
        if(animate){
            // Animated moves take 2000 ms.
            map.a(cameraUpdate, 2000, callback);
        }else {
            map.a(cameraUpdate);
        }
    }

    @Override
    public void a(d_2.a_2 onLocationChangedListener) {
        locationSource = onLocationChangedListener;
        startLocationUpdates();
    }

    // map is ready: keep it and register the callbacks
    @Override
    public void a(c_2 googleMap) {
        map = googleMap;
        initMapListeners();
    }

    // camera moved: report the target now, and again once it has stayed still for 600 ms
    @Override
    public void a(CameraPosition cameraPosition) {
        if(cameraPosition!=null&&cameraPosition.a!=null){
            latitude = cameraPosition.a.a;
            longitude = cameraPosition.a.b;
            if(cameraListener!=null){
                cameraListener.onLatLngSelected(new CustomLatLng(true, latitude, longitude));
            }
            // Cancelling the pending report first means a run of moves closer than 600 ms apart
            // produces a single idle report.
            handler.removeCallbacks(cameraIdleTask);
            handler.postDelayed(cameraIdleTask, 600);
        }

    }

    public class GeocodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1 are handled. A missing latitude or longitude reads as 0.0
            // and a missing address as null.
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
