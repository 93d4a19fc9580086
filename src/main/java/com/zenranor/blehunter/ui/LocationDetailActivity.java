/*
 * Shows one recorded location: it reads a title, a record type and a Position from the launching
 * intent, and closes at once if the title or position is missing. It fills in the name and time,
 * and starts a reverse-geocode lookup that later fills in the address. If a map provider is
 * available, it adds the map fragment and registers this activity as its load and location
 * listener. When the map loads, the marker is drawn and the camera is fitted to it. Later location
 * updates refit the camera to show both the marker and the user. The switch icon opens a map
 * chooser sheet built from the marker's title and coordinates.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zenranor.blehunter.entity.CustomLatLng;
import com.zenranor.blehunter.entity.CustomMarker;
import com.zenranor.blehunter.entity.Position;
import com.zenranor.blehunter.honest.R;

import app.common.AnalyticsUtils;
import f.i.a.geocode.AddressCallback;
import f.i.a.geocode.GeoAddress;
import f.i.a.geocode.ReverseGeocoder;
import app.shared.core.ui.BaseActivity;
import app.device.setting.MyLocationListener;
import app.device.setting.MapLoadedListener;
import app.device.setting.MapProviderFactory;
import app.device.setting.dialog.LoadingDialog;
import app.device.setting.dialog.MapChooserDialog;
import app.device.setting.dialog.ProgressDialogFragment;
import app.map.BaseMapPresenter;
import app.util.TimeFormatter;

import java.util.ArrayList;

public class LocationDetailActivity extends BaseActivity implements View.OnClickListener, MapLoadedListener, MyLocationListener {

    /**
     * Title, type and position are set once from the intent extras in onCreate and are not changed
     * afterwards.
     */
    public String title;

    public BaseMapPresenter mapFragment;

    public int type;
    public Position position;

    public CustomMarker marker;

    public TextView addressView;

    public ReverseGeocoder geocoder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        Intent intent = getIntent();
        checkNotNull(intent);
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 0);
        position = intent.getParcelableExtra("position");
        // The header and the marker both need the title and position, so the screen closes instead
        // of opening half-filled.
        if (TextUtils.isEmpty(title) || position == null) {
            finish();
            return;
        }
        setToolbarTitle(title);
        initViews();
        // The loading indicator is dismissed in onMapLoaded; without a map nothing would dismiss it.
        if (mapFragment != null) {
            LoadingDialog.showLoading(this);
        }
    }

    @Override
    public void onMapLoaded() {
        ProgressDialogFragment.dismissProgress(this);
        // The indicator is dismissed first; after that, the marker is drawn and the camera is
        // fitted to it.
        if (mapFragment == null) {
            return;
        }
        updateMarkerOverlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd("nut_location_record_detail");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart("nut_location_record_detail");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_map_switch) {
            showMarkerDialog(marker);
        }
    }

    /**
     * The geocoder is created on first use, and the same instance is returned on every later call.
     */
    public final ReverseGeocoder getGeocoder() {
        if (geocoder == null) {
            geocoder = new ReverseGeocoder(this);
        }
        return geocoder;
    }

    public final void initViews() {
        // The marker is built before the map exists; it is drawn on the map only later, in
        // onMapLoaded.
        createMarker(title, type, position);
        TextView nameView = findViewById(R.id.tv_name);
        nameView.setText(title);
        addressView = findViewById(R.id.tv_address);
        TextView locationTime = findViewById(R.id.tv_location_time);
        if (position != null) {
            queryAddress(position);
            locationTime.setText(TimeFormatter.format(position.time));
        }
        findViewById(R.id.iv_map_switch).setOnClickListener(this);

        // When the factory returns null, no fragment or marker is added, but the name, time and
        // address lookup still run.
        mapFragment = MapProviderFactory.createMapProvider(this);
        if (mapFragment != null) {
            mapFragment.setMapLoadedListener(this);
            mapFragment.setShowInfoWindow(false);
            mapFragment.setLocationListener(this);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, mapFragment, mapFragment.getName());
            transaction.commit();
        }
    }

    /**
     * A one-point list is built from the marker, the marker is drawn, the value returned by
     * addMarker is kept in marker.address, and the camera is fitted to that point.
     */
    public final void updateMarkerOverlay() {
        if (marker == null) return;
        ArrayList<CustomLatLng> points = new ArrayList<>();
        points.add(marker.getLatLng());
        marker.address = addMarker(marker);
        if (null != mapFragment) {
            mapFragment.fitPoints(points, true);
        }
    }

    @Override
    public void onMyLocationChanged(CustomLatLng p) {
        ArrayList<CustomLatLng> list = new ArrayList<>();
        if (marker != null) {
            list.add(marker.getLatLng());
        }
        list.add(p);
        if (null != mapFragment) {
            mapFragment.fitPoints(list, true);
        }
    }

    /**
     * Returns whatever the map's addMarker returns, or an empty string when either the map or the
     * marker is missing.
     */
    public final String addMarker(CustomMarker marker) {
        if (mapFragment != null && marker != null) {
            return mapFragment.addMarker(null, marker.getLatLng(), marker.type);
        }
        return "";
    }

    public final void createMarker(String label, int type, Position position) {
        if (TextUtils.isEmpty(label) || position == null) return;
        int markerType = 0;
        // Record types 0, 1 and 2 become marker types 1, 2 and 3 (for example, type 2 gives 3);
        // any other value leaves markerType at 0.
        switch (type) {
            case 0:
                markerType = 1;
                break;
            case 1:
                markerType = 2;
                break;
            case 2:
                markerType = 3;
                break;
        }
        marker = new CustomMarker(markerType, label, position);
    }

    public final void queryAddress(Position position) {
        if (position == null) return;
        // The result can arrive after the user has left, so the isFinishing check stops writes to
        // a closing screen. Only code 0 sets the formatted address; any other code leaves
        // tv_address as it was.
        getGeocoder().reGeocode(position.latitude, position.longitude, new AddressCallback() {
            @Override
            public void onResult(final GeoAddress address, int code) {
                if (isFinishing()) return;
                if (code == 0) {
                    if (addressView != null) {
                        addressView.setText(address.getFormattedAddress());
                    }
                }
            }
        });
    }

    public final void showMarkerDialog(CustomMarker marker) {
        // The sheet gets the marker's title, latitude and longitude; when the marker is null, the
        // click does nothing.
        if (marker != null) {
            Bundle args = new Bundle();
            args.putString("title", marker.title);
            args.putDouble("latitude", marker.latitude);
            args.putDouble("longitude", marker.longitude);
            MapChooserDialog.newInstance(args).showBottomSheet(getSupportFragmentManager());
        }
    }
}
