/*
 * Routes five rows to other screens: the app config screen, the permissions screen, and
 * LogActivity for each of three logs. The three log rows share openLog, which passes a display
 * title and the log's base file name as extras. Ids not matched in the switch do nothing.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenranor.blehunter.honest.R;

import app.shared.core.ui.BaseActivity;

/**
 * The drawer's "settings": the alarm delay (AppConfigActivity), the permissions page and the
 * week's logs that LogFileUtil writes for the app, the BLE service and location updates.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_setting);
        setTitleRes(R.string.more_list_setting);
        findViewById(R.id.tv_setting_app_config).setOnClickListener(this);
        findViewById(R.id.tv_setting_permission).setOnClickListener(this);
        findViewById(R.id.tv_setting_app_log).setOnClickListener(this);
        findViewById(R.id.tv_setting_ble_log).setOnClickListener(this);
        findViewById(R.id.tv_setting_location_log).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_app_config:
                startActivity(new Intent(this, AppConfigActivity.class));
                break;
            case R.id.tv_setting_permission:
                startActivity(new Intent(this, PermissionSettingsActivity.class));
                break;
            case R.id.tv_setting_app_log:
                // Each log row differs only in its title and base name; the BLE row, for instance,
                // passes ble_service_record.
                openLog(R.string.main_drawer_app_log, "app_status_record");
                break;
            case R.id.tv_setting_ble_log:
                openLog(R.string.main_drawer_ble_log, "ble_service_record");
                break;
            case R.id.tv_setting_location_log:
                openLog(R.string.main_drawer_location_log, "location_update_record");
                break;
        }
    }

    /** The base name of LogFileUtil's files; LogActivity reads this week's one. */
    private void openLog(int titleRes, String fileName) {
        Intent intent = new Intent(this, LogActivity.class);
        // The title is resolved to text here, so LogActivity receives a string, not a resource id.
        intent.putExtra("title", getString(titleRes));
        intent.putExtra("fileName", fileName);
        startActivity(intent);
    }
}
