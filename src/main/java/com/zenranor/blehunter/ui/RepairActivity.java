/*
 * Walks the user through a Bluetooth power cycle to recover tracking. Tapping the repair button
 * stops NutTrackerService and turns Bluetooth off. The receiver registered in onCreate sees the
 * resulting STATE_OFF broadcast and asks the system to enable Bluetooth with request code 100.
 * When that request returns, onActivityResult opens MainActivity with restart_service set to true.
 * The receiver has to be registered before the button is used, or the off-transition would go
 * unnoticed and the chain would stop with Bluetooth left off.
 */
package com.zenranor.blehunter.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.service.NutTrackerService;

import app.shared.core.ui.BaseActivity;

public class RepairActivity extends BaseActivity  {
    // Asks the user to turn Bluetooth back on once it has been switched off
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }
            // The default of -1 is not a Bluetooth state constant, so a broadcast without
            // EXTRA_STATE is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_OFF) {
                RepairActivity.handleBluetoothTurnedOff(RepairActivity.this);
            }
        }
    };
    public static void handleBluetoothTurnedOff(RepairActivity activity) {
        activity.requestBluetoothEnable();
    }

    public static void onStopTrackerRequested(RepairActivity activity) {
        activity.stopTrackerService();
    }

    public static void onDisableBluetoothRequested(RepairActivity activity) {
        activity.disableBluetooth();
    }
    public final void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered once per onCreate; onDestroy unregisters this same instance, and
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(bluetoothStateReceiver, intentFilter);
    }
    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.nutspace.action.resume.main");
        intent.putExtra("restart_service", true);
        startActivity(intent);
    }

    public final void stopTrackerService() {
        try {
            Intent intent = new Intent(this, NutTrackerService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code of the Bluetooth enable request
        if (requestCode == 100) {
            openMainActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBluetoothReceiver();
        setContentView(R.layout.activity_repair);
        setTitleResource(R.string.repair_title);
        setupBluetoothButton();
    }

    @Override
    public void onDestroy() {
        // Balances the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(bluetoothStateReceiver);
        super.onDestroy();
    }
    public final void disableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, in which case nothing is
        // disabled and no STATE_OFF broadcast follows.
        if (adapter != null && adapter.isEnabled()) {
            adapter.disable();
        }
    }
    public final void requestBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is already on, no dialog is started, so onActivityResult never sees code
        // 100 and MainActivity is not reopened from here.
        if (adapter != null && adapter.isEnabled()) {
            return;
        }
        try {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void setupBluetoothButton() {
        TextView button = findViewById(R.id.tv_repair_step_bluetooth_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is stopped before Bluetooth goes off; the disable then drives the
                // receiver, which continues the repair flow.
                RepairActivity.onStopTrackerRequested(RepairActivity.this);
                RepairActivity.onDisableBluetoothRequested(RepairActivity.this);
            }
        });
    }

}
