/*
 * Shows a tracker's name, MAC, device id, hardware and firmware from the Nut passed in the "nut"
 * extra, and adds its battery level when a matching report arrives. onCreate fills the fields.
 * requestDeviceInfo sends a code-10 command for this device id, and handleMessage writes the
 * battery when message 34 carries the same id. The receiver hooks from BaseActivity are paired
 * across onStart and onStop. A hidden row leads to AdvancedSettingActivity with the same Nut.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;

import ble.tracker.CommandFactory;
import app.shared.core.ui.BaseActivity;

/**
 * About Nut 页面
 */
public class AboutNutActivity extends BaseActivity {

    public Nut nut;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.activity_about_nut);
        setTitleRes(R.string.title_about_nut);

        Intent intent = getIntent();
        // Both checks run before the cast; an extra of another Parcelable type would still fail
        // the cast with ClassCastException.
        checkNotNull(intent);
        Parcelable data = intent.getParcelableExtra("nut");
        checkNotNull(data);
        nut = (Nut) data;
        showNutInfo(nut);

    }

    @Override public void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override public void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    /**
     * Counts taps on the product id row and is never reset, so every tap from the fifth on sets
     * the entry visible again.
     */
    public int count = 0;

    public final void showNutInfo(Nut nut) {
        // With a null nut the text fields keep their layout values, but both click listeners below
        // are still attached.
        if (nut != null) {
            TextView tv_product_id = findViewById(R.id.tv_product_id);
            String deviceName = String.valueOf(nut.deviceName);
            tv_product_id.setText(TextUtils.isEmpty(deviceName) ? "-" : deviceName);

            TextView tv_mac = findViewById(R.id.tv_mac);
            String mac_address = nut.getMacAddress();
            tv_mac.setText(TextUtils.isEmpty(mac_address) ? "-" : mac_address);
            TextView tv_device_id = findViewById(R.id.tv_device_id);
            String device_id = nut.deviceId;
            tv_device_id.setText(TextUtils.isEmpty(device_id) ? "-" : device_id);
            TextView tv_hardware = findViewById(R.id.tv_hardware);
            String hardware = nut.hardware;
            tv_hardware.setText(TextUtils.isEmpty(hardware) ? "-" : hardware);
            TextView tv_firmware = findViewById(R.id.tv_firmware);
            String firmware = nut.firmware;
            tv_firmware.setText(TextUtils.isEmpty(firmware) ? "-" : firmware);
        }

        // tapping the product id five times reveals the advanced settings entry
        findViewById(R.id.ll_about_nut_product_id).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                count++;
                if (count >= 5) {
                    findViewById(R.id.tv_advanced_setting).setVisibility(View.VISIBLE);
                }
            }

        });

        TextView tv_advanced_setting = findViewById(R.id.tv_advanced_setting);
        tv_advanced_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the activity field rather than the method parameter and forwards it under
                // the "nut" key that AdvancedSettingActivity requires.
                if (AboutNutActivity.this.nut != null) {
                    Intent intent = new Intent(AboutNutActivity.this, AdvancedSettingActivity.class);
                    intent.putExtra("nut", AboutNutActivity.this.nut);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Hook called by BaseActivity; nothing is sent while nut is null.
     */
    @Override public void requestDeviceInfo() {
        if (nut != null) {
            sendCommand(CommandFactory.newCode10Command(nut.deviceId));
        }
    }

    @Override public void handleMessage(Message msg) {
        if (isFinishing()) {
            return;
        }

        Bundle data = msg.getData();
        switch (msg.what) {
            case 34:
                if (data != null) {
                    String deviceId = data.getString("device_id");
                    // A report without the value extra shows as "-1%".
                    int battery = data.getInt("bluetooth_service_extra_value", -1);
                    // Matching on device id drops battery reports from other trackers.
                    if (nut != null && deviceId != null && deviceId.equals(nut.deviceId)) {
                        TextView tv_battery = findViewById(R.id.tv_battery);
                        // The doubled percent sign is a literal %, so a battery of 80 is shown as
                        // "80%".
                        String string = String.format("%s%%", String.valueOf(battery));
                        tv_battery.setText(TextUtils.isEmpty(string) ? "-" : string);
                    }
                }
                break;
            default:
        }
    }
}
