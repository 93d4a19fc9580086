/*
 * Runs the add-a-tag flow on the main thread as a small state machine. onCreate opens the battery
 * page once, and its OK result sets paperDone and starts the scan; requestDeviceInfo also starts
 * it, but only once paperDone is set. Scan reports fill found and models and add tappable rows,
 * skipping tags already in nuts. A tap sets binding, which from then on filters every service
 * message except 36 down to that one device. A failure clears binding and shows a retry button,
 * and a 30-second timer reports a timeout only while nothing was found and nothing is binding.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.model.UserManager;
import app.shared.core.ui.BaseActivity;
import app.util.BytesUtils;
import app.util.ToastUtils;
import ble.tracker.CommandFactory;

/**
 * Adds a tag (extra "nuts": the tags already bound). The user first frees the tag's battery
 * (BindAnimationPaperActivity), then the BLE service scans; new tags it reports (message 36) are
 * listed, and a tap binds one: message 40 connects it, control 1 writes this account's key once
 * the tag has let the phone in (25), and message 42 says whether the tag took it. The bound tag
 * is stored and its settings open from the main screen.
 */
public class ScanDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_PAPER = 1;
    /**
     * 30 000 ms, the unit postDelayed takes.
     */
    private static final long SCAN_TIMEOUT = 30 * 1000;

    /**
     * May be null when the extra is absent; isBound then treats no tag as bound.
     */
    private ArrayList<Nut> nuts;
    /**
     * Device ids in the order they were listed; used to drop repeated reports, and its emptiness
     * picks the status text and whether the timeout shows.
     */
    private final List<String> found = new ArrayList<>();
    /** The model id each found tag advertises, by device id. */
    private final Map<String, Integer> models = new HashMap<>();
    /**
     * Set only after the battery page returns OK; until then requestDeviceInfo does not start a
     * scan.
     */
    private boolean paperDone;
    /** The device id of the tag being bound, or null. */
    private String binding;
    private TextView statusView;
    private LinearLayout resultLayout;
    private View retryButton;
    /**
     * Tied to the main looper so the timeout runs on the UI thread and may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // Once a tag is listed or a bind is under way, the timeout does nothing and leaves the
            // list or bind status in place.
            if (found.isEmpty() && binding == null) {
                statusView.setText(R.string.title_scan_timeout);
                retryButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_scan_device);
        setTitleRes(R.string.title_activity_scan);

        nuts = getIntent().getParcelableArrayListExtra("nuts");
        statusView = findViewById(R.id.tv_scan_status);
        resultLayout = findViewById(R.id.ll_scan_result);
        retryButton = findViewById(R.id.btn_scan_retry);
        retryButton.setOnClickListener(this);

        // Only on a fresh start, so recreating the screen does not open the battery page a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, BindAnimationPaperActivity.class), REQUEST_PAPER);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop.
        registerReceiver();
    }

    @Override
    public void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops a pending timeout so it cannot touch the views after the screen is gone.
        handler.removeCallbacks(scanTimeout);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAPER) {
            // Leaving the battery page without OK abandons the whole flow.
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            paperDone = true;
            startScan();
        }
    }

    /** Linked to the service: the scan starts once the tag is switched on. */
    @Override
    public void requestDeviceInfo() {
        if (paperDone) {
            startScan();
        }
    }

    private void startScan() {
        // Restarting drops any bind in progress, so rows can be tapped again and messages for the
        // old tag are ignored.
        binding = null;
        retryButton.setVisibility(View.GONE);
        // Rows already found stay on screen across restarts, so the text asks the user to choose
        // one instead of saying it is searching.
        statusView.setText(found.isEmpty() ? R.string.nut_detail_searching : R.string.bind_choose_scanned_result);
        sendServiceCommand(8);
        // Removing first keeps a single timer: a retry 10 s into a scan gets a fresh 30 s instead
        // of the old timer firing 20 s later.
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_retry) {
            startScan();
        } else if (binding == null && v.getTag() instanceof String) {
            bind((String) v.getTag());
        }
    }

    private boolean isBound(String deviceId) {
        if (nuts != null) {
            for (Nut nut : nuts) {
                if (deviceId.equals(nut.deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new tag in the list; a tap on it starts its bind. */
    private void addFound(String deviceId) {
        // Null ids, repeats and tags already in nuts are skipped, so each new device id gets
        // exactly one row.
        if (deviceId == null || found.contains(deviceId) || isBound(deviceId)) {
            return;
        }
        found.add(deviceId);
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_scan_device, resultLayout, false);
        // The device id is parsed as a decimal long and formatted for display; a non-numeric id
        // would throw NumberFormatException.
        row.setText(BytesUtils.formatMacAddress(Long.parseLong(deviceId)));
        row.setTag(deviceId);
        row.setOnClickListener(this);
        resultLayout.addView(row);
        // During a bind the status keeps the bind message.
        if (binding == null) {
            statusView.setText(R.string.bind_choose_scanned_result);
        }
    }

    /** The model id the tag advertised (message 36 hands it on), or 0 (unknown). */
    private int modelId(String deviceId) {
        Integer model = models.get(deviceId);
        // Unboxing a missing entry would throw, hence the 0 default.
        return model == null ? 0 : model;
    }

    private void bind(String deviceId) {
        // Set before the request goes out so this tag's replies pass the device_id filter in
        // handleMessage.
        binding = deviceId;
        // The timer stays off for the whole bind; fail shows retry instead, and retry restarts the
        // timer through startScan.
        handler.removeCallbacks(scanTimeout);
        retryButton.setVisibility(View.GONE);
        statusView.setText(R.string.bind_phone_near_device);
        Bundle request = new Bundle();
        // The key "device_name" carries the int model id, not a text name.
        request.putString("device_address", BytesUtils.formatMacAddress(Long.parseLong(deviceId)));
        request.putInt("device_name", modelId(deviceId));
        sendServiceRequest(40, request);
    }

    private void fail(int message) {
        // Clearing binding makes later messages for this tag ignored and lets rows be tapped
        // again.
        binding = null;
        statusView.setText(message);
        retryButton.setVisibility(View.VISIBLE);
    }

    /** The tag took this account's key: it is stored and its settings open from the main screen. */
    private void bound(String deviceId) {
        Nut nut = new Nut();
        nut.deviceId = deviceId;
        // Stored with the advertised model id, or 0 when none was reported.
        nut.deviceName = modelId(deviceId);
        nut.itemName = getString(R.string.bind_btn_select_name_others);
        nut.isMine = true;
        nut.disconnectRemind = 1;
        nut.nutStatus = 1;
        // Create and update times start equal, in milliseconds since the epoch.
        nut.createTime = System.currentTimeMillis();
        nut.updateTime = nut.createTime;
        User user = UserManager.getInstance().getUser();
        // The account's key halves are copied onto the record.
        nut.devicePwMsb = user.globalPwdMsb;
        nut.devicePwLsb = user.globalPwdLsb;
        updateNut(nut);
        ToastUtils.showTextToast(this, R.string.toast_bind_success);

        // MainActivity gets this action and the new record as "show_nut_detail"; this screen then
        // finishes, so Back does not return to the scan.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.nutspace.action.resume.main");
        intent.putExtra("show_nut_detail", nut);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after finish() are dropped.
        if (isFinishing()) {
            return;
        }
        Bundle data = msg.getData();
        if (msg.what == 36) {
            // Only a report with a false result flag is read as a list; 36 is handled before the
            // device filter because it carries a list of ids.
            if (!data.getBoolean("bluetooth_service_extra_result")) {
                ArrayList<String> ids = data.getStringArrayList("bluetooth_service_extra_value");
                ArrayList<Integer> names = data.getIntegerArrayList("device_name");
                if (ids != null) {
                    for (int i = 0; i < ids.size(); i++) {
                        // Models are matched to ids by index, and the list may be shorter or
                        // absent; an id without one keeps any earlier entry, or reads back as 0.
                        if (names != null && i < names.size()) {
                            models.put(ids.get(i), names.get(i));
                        }
                        addFound(ids.get(i));
                    }
                }
            }
            return;
        }
        // Every other message must name the tag being bound: with binding "123", a reply for
        // device "456" is ignored.
        if (binding == null || !binding.equals(data.getString("device_id"))) {
            return;
        }
        boolean result = data.getBoolean("bluetooth_service_extra_result");
        switch (msg.what) {
            // Messages 20 and 42 fail on a false result, 23 on a true one, and 24 only on the
            // value 71; any other outcome leaves the bind waiting.
            case 20:
                if (!result) {
                    fail(R.string.bind_device_failed);
                }
                break;
            case 23:
                if (result) {
                    fail(R.string.bind_error_connect_title);
                }
                break;
            case 24:
                if (data.getInt("bluetooth_service_extra_value") == 71) {
                    fail(R.string.bind_device_timeout);
                }
                break;
            case 25:
                if (result) {
                    sendCommand(CommandFactory.newCode1Command(binding));
                } else {
                    fail(R.string.dmsg_bind_oauth_error);
                }
                break;
            case 42:
                if (result) {
                    bound(binding);
                } else {
                    fail(R.string.bind_device_failed);
                }
                break;
            default:
                break;
        }
    }
}
