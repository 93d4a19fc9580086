/*
 * Lists the location records stored for one device, whose id comes from the intent. A
 * LocationRecordViewModel's LiveData feeds the records. Each emission refills one shared list that
 * the row adapter was built on, and that adapter is wrapped in a FooterAdapter with a loading
 * view. Each row shows an icon, a label and a time chosen by the record's type. Tapping a row
 * turns the record into a Position and opens LocationDetailActivity, or shows a warning toast if
 * the position is not valid.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenranor.blehunter.db.entity.LocationRecord;
import com.zenranor.blehunter.entity.Position;
import com.zenranor.blehunter.honest.R;

import app.common.AnalyticsUtils;
import app.shared.core.ui.BaseActivity;
import app.ui.picker.multitype.BaseListAdapter;
import app.ui.picker.multitype.MultiTypeAdapter;
import app.ui.picker.multitype.delegate.CommonViewHolder;
import app.ui.recycler.wrap.FooterAdapter;
import ui.widget.HorizontalDividerDecoration;
import app.util.TimeFormatter;
import app.util.ToastUtils;
import app.tracker.core.viewmodel.LocationRecordViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple UI to display the recorded location information.
 */
public class LocationListActivity extends BaseActivity {

    /**
     * This id is handed to the view model factory and selects whose records are loaded.
     */
    public String deviceId;

    /**
     * The adapter is built on this list instance, so updates change its contents in place rather
     * than assigning a new list.
     */
    public ArrayList<LocationRecord> records = new ArrayList<>();
    public FooterAdapter adapter;

    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setToolbarTitleRes(R.string.title_location_record);
        Intent intent = getIntent();
        checkNotNull(intent);
        deviceId = intent.getStringExtra("device_id");
        initViews();
        loadRecords();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd("nut_location_record");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart("nut_location_record");
    }

    /**
     * ViewModelProvider keeps one LocationRecordViewModel per activity; the factory and its
     * deviceId are used only when that instance is first created, and later calls return it.
     */
    private LocationRecordViewModel getRecordViewModel() {
        LocationRecordViewModel.Factory factory = new LocationRecordViewModel.Factory(getApplication(), deviceId);
        return new ViewModelProvider(this, factory).get(LocationRecordViewModel.class);
    }

    public final void loadRecords() {
        // Observing with the activity as lifecycle owner means updates arrive only while it is
        // active. A null or empty emission returns early, so rows already shown stay.
        getRecordViewModel().getRecords().observe(this, new Observer<List<LocationRecord>>() {
            @Override
            public void onChanged(@Nullable List<LocationRecord> locationRecords) {
                if (locationRecords == null || locationRecords.isEmpty()) return;
                if (records == null) {
                    records = new ArrayList<>();
                }
                // Clearing and refilling the shared list, then notifying the wrapper, redraws
                // every row from the new data.
                records.clear();
                records.addAll(locationRecords);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void initViews() {
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new HorizontalDividerDecoration(this));
        BaseListAdapter<LocationRecord> listAdapter = new BaseListAdapter<LocationRecord>(this,
                R.layout.item_list_location_record, records) {
            @Override
            public void convert(CommonViewHolder holder, LocationRecord locationRecord, int position) {
                holder.setImageResource(R.id.iv_location_record_type,
                        getRecordIcon(locationRecord.type));
                holder.setText(R.id.tv_location_record_type,
                        getRecordTypeLabel(locationRecord.type));
                holder.setText(R.id.tv_location_record_time,
                        TimeFormatter.format(locationRecord.createTime));
            }
        };
        // The footer wrapper carries the loading view; item clicks are registered on the inner
        // adapter.
        adapter = new FooterAdapter<>(listAdapter);
        loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading_more, list, false);
        adapter.setFooterView(loadingView);
        adapter.setCallback(new FooterAdapter.FooterCallback() {
            @Override
            public void onFooterBound() {
                if (records != null) {
                    records.size();
                }
                // The loading footer is hidden every time it is bound.
                loadingView.setVisibility(View.GONE);
            }
        });
        listAdapter.setOnItemClickListener(new MultiTypeAdapter.OnItemEventListener() {
            @Override
            public boolean onItemLongClick(View childView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View childView, RecyclerView.ViewHolder holder, int position) {
                // The click position is used directly as an index into records, the list the inner
                // adapter renders.
                showRecordDetail(records.get(position));
            }
        });
        list.setAdapter(adapter);
    }

    public final void showRecordDetail(LocationRecord record) {
        if (record == null) return;
        // Built from the record's createTime, latitude and longitude; isValid decides whether the
        // detail screen can open.
        Position position = new Position(record.createTime,
                record.latitude,
                record.longitude);
        if (position.isValid()) {
            Intent intent = new Intent(this, LocationDetailActivity.class);
            // These keys match the extras that LocationDetailActivity reads. The title comes from
            // getRecordTypeLabel, which is empty for any type other than 0, 1 or 2, and the detail
            // screen finishes at once on an empty title.
            intent.putExtra("title", getRecordTypeLabel(record.type));
            intent.putExtra("type", record.type);
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            ToastUtils.showWarningToast(this, R.string.error_data_format_error);
        }
    }

    /**
     * Types 0, 1 and 2 map to the disconnect, connect and found strings; any other type returns an
     * empty string.
     */
    public final String getRecordTypeLabel(int type) {
        String message = "";
        switch (type) {
            case 0:
                message = getString(R.string.location_record_disconnect);
                break;
            case 1:
                message = getString(R.string.location_record_connect);
                break;
            case 2:
                message = getString(R.string.location_record_found);
                break;
        }
        return message;
    }

    /**
     * An unknown type falls back to img_list_break, the same icon as type 0.
     */
    public final int getRecordIcon(int type) {
        int image = R.drawable.img_list_break;
        switch (type) {
            case 0:
                image = R.drawable.img_list_break;
                break;
            case 1:
                image = R.drawable.img_list_line;
                break;
            case 2:
                image = R.drawable.img_list_find;
                break;
        }
        return image;
    }
}
