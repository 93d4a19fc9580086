/*
 * Runs one firmware update screen. onCreate resolves the image path stored for the tag's model,
 * then either fails at once, starts the upload straight away, or waits for the BLE link. The
 * controller and finished fields gate every later step: the switch command and its reply count
 * only while neither is set, and the button aborts or closes according to them. From then on the
 * DFU library's progress callbacks drive the status text, bar and button.
 */
package com.zenranor.blehunter.dfu;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;

import java.io.File;

import app.common.model.DeviceConfig;
import app.data.DeviceRepository;
import app.shared.core.ui.BaseActivity;
import ble.tracker.CommandFactory;
import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Flashes a tag (extra "nut") with the firmware image FirmwareUpdater downloaded for its model.
 * A tag that is not yet in DFU mode is switched first (control 8, answered by 61 with code 56);
 * then the image and the tag's address go to the DFU library's service, whose progress shows here.
 */
public class DfuActivity extends BaseActivity implements View.OnClickListener {

    private Nut nut;
    private String image;
    /**
     * Null until startDfu runs. Once set, the switch command and its reply are ignored, and the
     * button aborts instead of closing.
     */
    private DfuServiceController controller;
    /**
     * Set by end. Once set, no command is sent, replies are ignored and the button closes the
     * screen.
     */
    private boolean finished;
    private TextView statusView;
    private TextView percentView;
    private ProgressBar progressBar;
    private Button actionButton;

    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            showStatus(R.string.dfu_status_connecting);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            showStatus(R.string.dfu_status_starting);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            showStatus(R.string.dfu_status_switching_to_dfu);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed,
                float avgSpeed, int currentPart, int partsTotal) {
            // The percent goes straight to the bar and label. For example, 42 shows "42%".
            showStatus(R.string.dfu_status_uploading);
            progressBar.setProgress(percent);
            percentView.setText(percent + "%");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            showStatus(R.string.dfu_status_validating);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // Completion forces both displays to 100, so a last progress callback below 100 does
            // not stay on screen.
            progressBar.setProgress(100);
            percentView.setText("100%");
            end(R.string.dmsg_dfu_success_tips);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            end(R.string.dfu_status_aborted);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            end(R.string.dmsg_dfu_failed_tips);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_dfu);
        setTitleRes(R.string.dtitle_dfu);

        // The extra must be present: nut is dereferenced below without a null check.
        nut = getIntent().getParcelableExtra("nut");
        bindDevice(nut);
        statusView = findViewById(R.id.tv_dfu_status);
        percentView = findViewById(R.id.tv_dfu_percent);
        progressBar = findViewById(R.id.pb_dfu);
        actionButton = findViewById(R.id.btn_dfu_action);
        actionButton.setOnClickListener(this);

        // The model is looked up by deviceName. No config, or no last firmware, leaves image null.
        DeviceConfig config = DeviceRepository.getInstance().findDevice(nut.deviceName);
        if (config != null && config.lastFirmware != null) {
            image = config.lastFirmware.extraInfo;
        }
        // An empty path, or a file no longer on disk, ends the flow as failed before anything is
        // sent to the tag.
        if (TextUtils.isEmpty(image) || !new File(image).exists()) {
            end(R.string.dmsg_dfu_failed_tips);
        } else if (nut.nutStatus == 7) {
            startDfu();
        } else {
            showStatus(R.string.dfu_pre_update);
        }
        // Paired with the unregistration in onDestroy, so callbacks stop touching the views once
        // the activity is destroyed.
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    public void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        super.onDestroy();
    }

    /** Linked to the BLE service: a tag still in normal mode is asked to switch to DFU mode. */
    @Override
    public void requestDeviceInfo() {
        // The switch command goes out only while no upload has started and the flow has not ended.
        if (controller == null && !finished) {
            sendCommand(CommandFactory.newCode8Command(nut.deviceId));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Only a message of kind 61 with command code 56 for this tag's deviceId counts. For
        // example, a 61/56 reply carrying another tag's id returns here, as does any reply after
        // an upload began or the flow ended.
        if (msg.what != 61 || controller != null || finished
                || CommandFactory.readCmdCode(data) != 56
                || !nut.deviceId.equals(CommandFactory.readDeviceId(data))) {
            return;
        }
        // The reply's extra flag decides: true starts the upload, false ends the flow as failed.
        if (CommandFactory.readExtraFlag(data)) {
            startDfu();
        } else {
            end(R.string.dmsg_dfu_failed_tips);
        }
    }

    /** Hands the image and the tag's address to the DFU service. */
    private void startDfu() {
        showStatus(R.string.dfu_status_initializing);
        // From Android 8 a notification needs a channel, and the DFU service posts one while it
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        DfuServiceInitiator initiator = new DfuServiceInitiator(nut.getMacAddress())
                .setDeviceName(nut.itemName)
                .setKeepBond(false);
        // A path ending in .zip is passed as a package. Any other path is sent as a plain
        // application image in bin or hex form.
        if (image.endsWith(".zip")) {
            initiator.setZip(image);
        } else {
            initiator.setBinOrHex(DfuBaseService.TYPE_APPLICATION, image);
        }
        // The returned controller marks the upload as begun and is what the button uses to abort
        // it.
        controller = initiator.start(this, DfuService.class);
    }

    private void showStatus(int text) {
        statusView.setText(text);
    }

    private void end(int text) {
        // Success, abort, error, a missing image and a refused switch all end here, turning the
        // button into a close button.
        finished = true;
        showStatus(text);
        actionButton.setText(R.string.dbtn_iknow);
    }

    @Override
    public void onClick(View v) {
        // While an upload runs, the button aborts it, and the library's abort callback then calls
        // end. Before the upload starts, or after the flow ends, the button closes the screen.
        if (controller != null && !finished) {
            controller.abort();
        } else {
            finish();
        }
    }
}
