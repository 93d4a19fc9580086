/*
 * Offers troubleshooting controls for the Nut passed in the "nut" extra. One control releases BLE
 * scan clients directly. Three others send control codes 17, 18 and 19, each wrapped in a code-16
 * device command for this device id. The device's reply arrives as message 61, and handleCallback
 * shows a success or failure toast for code-16 replies.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;

import ble.tracker.CommandFactory;
import app.shared.core.ui.BaseActivity;
import app.util.ToastUtils;
import cn.bingerz.flipble.utils.BLEHackingMethod;
import timber.log.Timber;

public class AdvancedSettingActivity extends BaseActivity {

    public Nut nut;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.activity_advanced_setting);
        setTitleRes(R.string.about_nut_advanced_setting);

        Intent intent = getIntent();
        checkNotNull(intent);
        Parcelable data = intent.getParcelableExtra("nut");
        checkNotNull(data);
        nut = (Nut) data;

        initClickListeners();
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
     * The three device controls all go through sendControlCode, which keeps the null check and
     * warning toast in one place.
     */
    public final void initClickListeners() {

        TextView tv_scan_client_release = findViewById(R.id.tv_scan_client_release);
        tv_scan_client_release.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // This control calls BLEHackingMethod directly and does not go through a device command.
                BLEHackingMethod.releaseAllScanClient();
            }

        });

        TextView tv_force_connect = findViewById(R.id.tv_force_connect);
        tv_force_connect.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                sendControlCode(17);
            }

        });

        TextView tv_force_disconnect = findViewById(R.id.tv_force_disconnect);
        tv_force_disconnect.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                sendControlCode(18);
            }

        });

        TextView tv_retry_auth = findViewById(R.id.tv_retry_auth);
        tv_retry_auth.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                sendControlCode(19);
            }

        });

    }

    /**
     * Wraps the control code with this tracker's device id; with no nut it shows the failure toast
     * and sends nothing.
     */
    public final void sendControlCode(int code) {
        if (nut != null) {
            sendCommand(CommandFactory.newCode16Command(nut.deviceId, code));
        } else {
            ToastUtils.showWarningToast(this, R.string.toast_fail_retry);
        }
    }

    /**
     * A null bundle is logged and dropped; replies for any command code other than 16 are ignored
     * without a toast.
     */
    public final void handleCallback(Bundle callback) {
        if (callback == null) {
            Timber.e("device control callback fail, command is null.");
            return;
        }

        int code = CommandFactory.readCmdCode(callback);
        if (code == 16) {
            // The reply's extra flag picks the success or retry toast.
            ToastUtils.showWarningToastString(this, getString(CommandFactory.readExtraFlag(callback) ? R.string.toast_success : R.string.toast_fail_retry));
        }
    }

    @Override public void handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing are dropped, so no toast appears on
        // a closing screen.
        if (isFinishing()) {
            return;
        }

        Bundle data = msg.getData();
        switch (msg.what) {
            case 61:
                handleCallback(data);
                break;
            default:
        }
    }
}
