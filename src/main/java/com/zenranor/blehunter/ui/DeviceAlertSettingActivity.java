/*
 * Shows and edits the alert settings of one tracker passed in the "nut" intent extra. onCreate
 * reads that extra, and bindAlertViews then fills the alert checkbox and, for locatable devices
 * only, the alert-duration row. Toggling the checkbox or picking a duration writes the change into
 * the shared nut field, sends a device command through sendCommand, and persists the change with
 * updateNut. Pressing back returns the edited nut to the caller as an OK result under the same
 * extra key.
 */
package com.zenranor.blehunter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;

import app.common.AnalyticsUtils;
import ble.tracker.CommandFactory;
import app.shared.core.ui.BaseActivity;
import app.device.setting.dialog.ButtonClickListener;
import app.device.setting.dialog.NumberPickerDialog;

public class DeviceAlertSettingActivity extends BaseActivity implements View.OnClickListener, ButtonClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Duration choices in seconds offered by the picker; the chosen string is shown with an "s"
     * suffix and parsed back into an int.
     */
    public static final String[] noticeTimes = new String[] {"5", "15", "30", "60"};
    /**
     * Tracker being edited; it is null when the launching intent carried no "nut" extra, and the
     * handlers then skip all device updates.
     */
    public Nut nut;

    public TextView noticeTimesText;

    @Override
    public void onClick(
            View view ) {
        switch (view.getId()) {
            case R.id.rl_device_alert_notice : {
                // Preselects the current duration, or "5" when there is no device; onButtonClick
                // matches on the tag passed to show.
                NumberPickerDialog.create(this, R.string.settings_app_notice_number,
                        nut == null ? "5" : "" + nut.bleDeviceAlertTime, noticeTimes, this)
                        .show(getSupportFragmentManager(), "picker_number");
                break;
            }
        }
    }

    @Override
    public void onButtonClick(
            DialogFragment baseDialog, int which ) {
        // The tag tells which dialog answered; only the duration picker is handled.
        switch (baseDialog.getTag()) {
            case "picker_number" : {
                NumberPickerDialog picker = (NumberPickerDialog) baseDialog;
                String newValue = picker.getSelectedValue();
                if (noticeTimesText != null) {
                    noticeTimesText.setText(newValue + "s");
                }
                if (nut != null) {
                    // For example, picking "30" shows "30s", stores 30 and sends a code-6 command
                    // carrying 30.
                    int selectTime = Integer.valueOf(newValue);
                    nut.bleDeviceAlertTime = selectTime;
                    sendCommand(CommandFactory.newCode6Command(nut.deviceId, selectTime));
                    updateNut(nut);
                }
            }
            break;
        }
    }

    public final void bindAlertViews(
            Nut nut ) {
        if (nut == null) {
            return;
        }

        CheckBox alertCb = findViewById(R.id.cb_device_alert);
        // The listener is attached after setChecked, so restoring the stored state does not fire
        // onCheckedChanged and resend a command.
        alertCb.setChecked(this.nut.twoWayAntiLost == 1);
        alertCb.setOnCheckedChangeListener(this);

        if (nut.isLocatable()) {
            findViewById(R.id.rl_device_alert_notice).setOnClickListener(this);
            noticeTimesText = findViewById(R.id.tv_device_alert_notice_times);
            // 15 seconds is used when no alert duration has been set yet
            if (this.nut.bleDeviceAlertTime == 0) {
                this.nut.bleDeviceAlertTime = 15;
            }
            noticeTimesText.setText(this.nut.bleDeviceAlertTime + "s");
        } else {
            findViewById(R.id.rl_device_alert_notice).setVisibility(View.GONE);
            findViewById(R.id.tv_nut_setting_device_alert_duration_tips).setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(
            Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        initViews();
        setContentView(R.layout.activity_device_alert_setting);
        setTitleRes(R.string.settings_device_alert);

        // The extra is cast to Nut after bindDevice receives it, so the caller must put a Nut
        // here.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("nut");
        bindDevice(parcelableExtra);
        nut = (Nut) parcelableExtra;
        bindAlertViews(nut);
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartAction();
    }

    @Override
    public void onStop() {
        // Runs the stop hook before the base class stops, which mirrors onStart calling its hook
        // after super.
        onStopAction();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent, so the caller gets the edited nut back under the same "nut"
        // key.
        Intent intent = getIntent();
        intent.putExtra("nut", nut);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCheckedChanged(
            CompoundButton compoundButton, boolean isChecked ) {
        switch (compoundButton.getId()) {
            case R.id.cb_device_alert : {
                if (nut != null) {
                    nut.twoWayAntiLost = isChecked ? 1 : 0;
                    // The device is told to remind only when the switch is on and shouldRemind
                    // agrees; turning the switch off always sends false.
                    boolean should = isChecked && nut.shouldRemind(this);
                    sendCommand(CommandFactory.newCode5Command(nut.deviceId, should));
                    updateNut(nut);

                    AnalyticsUtils.onEvent(this,
                            isChecked ? "item_settings_nut_alert_on" : "item_settings_nut_alert_off");
                }

                break;
            }
        }
    }
}
