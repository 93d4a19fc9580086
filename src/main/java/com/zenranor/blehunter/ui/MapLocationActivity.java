package com.zenranor.blehunter.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;
import com.zenranor.blehunter.entity.CustomLatLng;
import com.zenranor.blehunter.honest.R;

import app.device.setting.MapLoadedListener;
import app.device.setting.MapProviderFactory;
import app.map.BaseMapPresenter;
import app.shared.core.ui.BaseActivity;
import app.util.TimeFormatter;
import f.i.a.geocode.AddressCallback;
import f.i.a.geocode.GeoAddress;
import f.i.a.geocode.ReverseGeocoder;

import java.util.ArrayList;

/**
 * The place a tag ("nut" extra) was last seen, on the map, with its address and time. Opened from
 * the disconnect and push-found alerts.
 */
public class MapLocationActivity extends BaseActivity implements MapLoadedListener {

    public Nut nut;
    public BaseMapPresenter mapFragment;
    public TextView addressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nut = getIntent().getParcelableExtra("nut");
        if (nut == null) {
            finish();
            return;
        }
        initActionBar();
        setContentView(R.layout.activity_map_location);
        setTitleRes(R.string.title_map_view);
        ((TextView) findViewById(R.id.tv_name)).setText(nut.itemName);
        addressView = findViewById(R.id.tv_address);
        PositionRecord record = lastPosition();
        if (record != null) {
            ((TextView) findViewById(R.id.tv_location_time)).setText(TimeFormatter.format(record.createTime));
            new ReverseGeocoder(this).reGeocode(record.latitude, record.longitude, new AddressCallback() {
                @Override
                public void onResult(GeoAddress address, int code) {
                    if (code == 0 && !isFinishing()) {
                        addressView.setText(address.getFormattedAddress());
                    }
                }
            });
        }
        mapFragment = MapProviderFactory.createMapProvider(this);
        if (mapFragment != null) {
            mapFragment.setMapLoadedListener(this);
            mapFragment.setShowInfoWindow(false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, mapFragment, mapFragment.getName());
            transaction.commit();
        }
    }

    /** The tag's last recorded position, or null when it has none. */
    public PositionRecord lastPosition() {
        PositionRecord record = nut.lastPositionRecord;
        return record != null && record.hasValidLocation() ? record : null;
    }

    /** A tag found by someone else is marked as found (3), otherwise where it was lost (1). */
    @Override
    public void onMapLoaded() {
        PositionRecord record = lastPosition();
        if (record == null) {
            return;
        }
        CustomLatLng point = new CustomLatLng(record.latitude, record.longitude);
        mapFragment.addMarker(nut.itemName, point, nut.newFoundLocation ? 3 : 1);
        ArrayList<CustomLatLng> points = new ArrayList<>();
        points.add(point);
        mapFragment.fitPoints(points, true);
    }
}
