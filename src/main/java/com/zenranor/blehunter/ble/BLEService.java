/*
 * Runs a bound Android service that scans for BLE tags, keeps a controller per stored tag, and
 * talks to its clients only through numbered Messenger messages. Client requests reach
 * ServiceHandler, which passes each one to dispatchMessage. Replies and events go out through
 * broadcastMessage to every registered client. GATT work is run one operation at a time: commands
 * wait in a CommandQueue, and pollNextCommand starts one only while the lockedState flag is clear,
 * a flag that connects also hold. The BleGattOperator callbacks tune each device's disconnect
 * delay. A disconnect schedules a delayed check on the scheduler, which posts message 72 back to
 * the handler, where handleDisconnect decides whether to send an alert level.
 */
package com.zenranor.blehunter.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;

import cn.bingerz.flipble.scanner.ScanDevice;
import cn.bingerz.flipble.scanner.ScanFilterConfig;
import cn.bingerz.flipble.scanner.ScanRecord;
import cn.bingerz.flipble.scanner.ScanRuleConfig;
import cn.bingerz.flipble.scanner.callback.ScanCallback;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;

import ble.tracker.BleLogger;
import ble.tracker.BlePrefs;
import ble.tracker.CommandFactory;
import ble.tracker.DeviceManager;
import app.ble.device.BaseDevice;
import app.ble.device.BleDeviceController;
import app.ble.device.BleUuids;
import app.ble.device.DeviceReport;
import app.ble.auth.AuthResult;
import app.ble.auth.GattDataCodec;
import app.ble.callback.BleGattOperator;
import app.ble.callback.ValueCallback;
import app.ble.command.BleCommand;
import app.ble.command.CommandQueue;
import app.ble.command.ReadCallback;
import app.ble.command.ReadCommand;
import app.ble.command.WriteCallback;
import app.ble.command.WriteCommand;
import app.util.BytesUtils;
import app.util.DeviceIdUtils;
import app.util.MapUtil;
import app.util.SettingsStore;
import app.util.SystemInfo;
import app.util.TimeUtil;

import lib.ble.core.manager.BleManager;
import lib.ble.core.peripheral.BleConnection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * 蓝牙服务类
 */
public class BLEService extends Service implements BleGattOperator {

    /**
     * Created in onCreate. Delayed messages 70 and 71, delayed scan starts and the monitor check
     * are all posted here, and each scheduling method skips its work while this is still null.
     */
    public ServiceHandler serviceHandler;
    /**
     * Wraps serviceHandler. Its binder is what onBind returns, so every client request lands on
     * the handler queue.
     */
    public Messenger messenger;
    /**
     * Reply targets registered with message 1. broadcastMessage sends to each one and drops any
     * whose send throws.
     */
    public List<Messenger> clients;

    /**
     * Created lazily by getCommandQueue. It holds GATT reads and writes until pollNextCommand runs
     * them one at a time.
     */
    public CommandQueue commandQueue;

    /**
     * Controller for a tag being bound through message 40. It is not in the device manager until
     * finishPendingBind succeeds, so onConnectStart and onConnected fall back to it when the
     * lookup misses.
     */
    public BleDeviceController pendingController;

    /**
     * Busy flag for GATT work. It is set while a connect or a queued command runs, and it is
     * checked before connecting, polling commands, reading RSSI and refreshing states. A value
     * that was never set counts as unlocked.
     */
    public final MutableLiveData<Boolean> lockedState = new MutableLiveData<>();

    /**
     * Pending delayed disconnect checks, keyed by device address. cancelDisconnectTimer cancels
     * and removes one when the device reconnects or when its check arrives.
     */
    public SimpleArrayMap<String, ScheduledFuture> disconnectFutures;
    /**
     * Runs DisconnectTask instances after each device's delay. onDestroy sets it to null, after
     * which scheduleDisconnectTask schedules nothing.
     */
    public ScheduledExecutorService scheduler;
    /**
     * Holds per-device connect, disconnect and OAuth records plus the last scan failure. Message
     * 100 sends it to clients as JSON.
     */
    public DeviceReport deviceReport;

    public DeviceManager deviceManager;
    public BleLogger logger;

    /**
     * Set by message 5. It picks the scan interval in buildScanRule and stops unknown tags found
     * by a scan from being queued in autoConnectMap.
     */
    public boolean backgroundRun = false;
    /**
     * True from a command 4 RSSI read until onReadRssi arrives, so at most one read is
     * outstanding.
     */
    public boolean rssiPending = false;
    /**
     * Set by message 10. When true, handleDisconnect lets runSmartAlert choose the alert level
     * instead of always sending level 0.
     */
    public boolean smartAlertEnabled = false;
    /**
     * Maps device id to a reported flag for unknown tags seen in the foreground. False means not
     * yet sent to clients and true means already sent. The map is created on first use and cleared
     * when the service enters the background.
     */
    public HashMap<String, Boolean> autoConnectMap;
    /** The model id each new tag advertises, by device id; message 36 hands it on. */
    public final HashMap<String, Integer> scannedModels = new HashMap<>();

    /**
     * The map capacity of 7 equals the connection limit passed to setMaxConnectCount in onCreate.
     * The eight pool threads run only DisconnectTask, which just posts a message back to
     * serviceHandler.
     */
    public BLEService() {
        disconnectFutures = new SimpleArrayMap<>(7);
        clients = new LinkedList<>();
        scheduler = Executors.newScheduledThreadPool(8);
    }

    /**
     * Forwards every client message and every self-posted message to dispatchMessage on the
     * service.
     */
    public static class ServiceHandler extends Handler {

        /**
         * Held weakly, so a queued or delayed message does not keep a destroyed service reachable.
         * Once the service is collected, its messages are dropped.
         */
        public final WeakReference<BLEService> serviceRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BLEService service = serviceRef.get();
            if (service != null) {
                service.dispatchMessage(msg);
            }
        }

        /**
         * The Handler uses the no-argument super constructor, so it binds to the Looper of the
         * creating thread. onCreate runs on the main thread, so every dispatched message runs
         * there.
         */
        public ServiceHandler(BLEService bleService) {
            this.serviceRef = new WeakReference<>(bleService);
        }
    }

    /**
     * All clients share one messenger, so their requests are handled strictly in arrival order on
     * one queue.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first, because messenger wraps it and scheduleMonitorCheck returns without
        // posting while it is null.
        serviceHandler = new ServiceHandler(this);

        messenger = new Messenger(serviceHandler);

        deviceReport = new DeviceReport();

        // Reads the scan time stored by an earlier run before any new scan can overwrite it.
        scheduleMonitorCheck();

        BleManager.getInstance().init(getApplication());
        BleManager.getInstance().enableLog(true);
        // Allows seven simultaneous connections and a 5000 ms operation timeout.
        BleManager.getInstance().setMaxConnectCount(7);
        BleManager.getInstance().setOperateTimeout(5000);
        getLogger().info("BleService Create");
    }

    @Override
    public void onDestroy() {
        Timber.i("BLEService is destroying");

        getLogger().info("BleService destroying.");

        // A delayed scan start or check must not run on a destroyed service.
        serviceHandler.removeCallbacksAndMessages(null);
        // Scanning stops before closeAll destroys the BLE manager.
        stopScan();

        // Shutdown refuses new tasks, and the null field makes any later scheduleDisconnectTask
        // call skip scheduling.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        closeAll();

        // Released last, because stopScan and closeAll still log through it.
        releaseLogger();

        super.onDestroy();
    }

    /**
     * Reports after 5 s whether the last scan finished at least 10 minutes ago.
     */
    public final void scheduleMonitorCheck() {
        if (serviceHandler == null) {
            return;
        }
        // The stored value is an elapsedRealtime reading written in onScanFinished, or -1 when
        // none has been written.
        final long lastStart = BlePrefs.getLatestScannedTime(
                this, -1L);
        // now and elapsed are captured here, so the check that runs 5 s later judges the times as
        // they were at scheduling.
        final long now = SystemClock.elapsedRealtime();
        final long elapsed = now - lastStart;
        serviceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // False when no time is stored, when the stored time is not before now
                // (elapsedRealtime restarts at boot), or when less than 600 000 ms have passed.
                // For example, stored 1 000 000 and now 1 700 000 give elapsed 700 000, so the
                // result is true.
                boolean state = !(lastStart <= 0
                        || lastStart >= now
                        || elapsed < 10 * 60 * 1000);

                // Message 101 concerns no device, so the address is null and the result goes under
                // the shared result key.
                Message msg = createMessage(
                        null, 101);
                msg.getData().putBoolean(
                        "bluetooth_service_extra_result",
                        state);
                broadcastMessage(msg);
                getLogger().info(
                        "MonitorServiceState: %s", state);
            }
        }, 5 * 1000);
    }

    public void dispatchMessage(Message msg) {
        // getData creates an empty Bundle when none was set, so a message without data reaches its
        // case with default values (false, 0 or null) rather than a null bundle.
        Bundle b = msg.getData();
        switch (msg.what) {
            case 1:
                // A LinkedList accepts the same Messenger twice. A client registered twice gets
                // each broadcast twice, and one message 2 removes only one of its registrations.
                clients.add(msg.replyTo);
                break;

            case 2:
                clients.remove(msg.replyTo);
                break;

            case 3:
                closeBleService();
                break;

            case 4:
                if (b != null) {
                    boolean state = b.getBoolean(
                            "bluetooth_service_extra_state");
                    // Enabled: scanning starts after 2 s and every stored device is asked to auto
                    // connect. Disabled: scanning stops, the busy flag is cleared so a later
                    // connect or command is not blocked, and all connections are dropped.
                    if (state) {
                        scheduleScanStart(2 * 1000);
                        getDeviceManager().autoConnectAll();
                    } else {
                        stopScan();

                        setStateLock(false);

                        BleManager.getInstance().disconnectAllDevice();
                    }
                    getLogger().info(
                            "BleStateChanged:%s", state);
                }
                break;

            case 5:
                if (b != null) {
                    // backgroundRun must be set before startScan, which reads it through
                    // buildScanRule. Entering the background forgets which unknown tags were
                    // reported, and returning to the foreground re-sends the connected device
                    // list.
                    backgroundRun = b.getBoolean(
                            "bluetooth_service_extra_state");
                    if (backgroundRun) {
                        if (autoConnectMap != null) {
                            autoConnectMap.clear();
                        }
                    } else {
                        syncBackgroundDevices();
                    }
                    startScan();
                    getLogger().info(
                            "BackgroundRun:%s", backgroundRun);
                }
                break;

            case 6:
                if (b != null) {
                    String deviceAddress = b.getString(
                            "device_id");
                    // The value read from "device_name" is passed on as the controller's model
                    // id.
                    int modelId = b.getInt("device_name");

                    // The device id arrives as a decimal number string. parseDeviceId turns it
                    // into a MAC address, or into null when it does not parse, and
                    // updateDeviceController then ignores it.
                    deviceAddress = parseDeviceId(deviceAddress);
                    updateDeviceController(deviceAddress, modelId);
                }
                break;
            case 70:
                if (b != null) {
                    String deviceAddress = b.getString("device_address");
                    // Posted by scheduleAutoConnect 2 s after a disconnect. The address is used as
                    // given.
                    doAutoConnect(deviceAddress);
                }
                break;
            case 7:
                if (b != null) {
                    String deviceAddress = b.getString(
                            "device_id");

                    deviceAddress = parseDeviceId(deviceAddress);
                    // removeController ignores a null address and any address the device manager
                    // does not hold.
                    removeController(deviceAddress);
                }
                break;
            case 40:
                if (b != null) {
                    String deviceAddress = b.getString(
                            "device_address");
                    int modelId = b.getInt("device_name");

                    // Bind request: the address is used as given, unlike message 6. A new
                    // pendingController replaces any earlier one. The result of doConnect is
                    // ignored, so a request that arrives while the lock is held does not connect.
                    BleConnection nutBluetoothDevice = BleManager.getInstance()
                            .retrievePeripheral(deviceAddress);
                    pendingController = new BleDeviceController(nutBluetoothDevice, this);
                    pendingController.setModelId(modelId);
                    doConnect(pendingController);
                } else {
                    Timber.w("Message device bind request, data is null.");
                }
                break;

            case 60:
                handleControlCommand(b);
                break;

            case 8:
                // Avoids restarting a scan that is already running.
                if (!BleManager.getInstance().isScanning()) {
                    scheduleScanStart(2 * 1000);
                }
                break;
            case 9:
                refreshConnectionState();
                break;

            case 55:
                if (b != null) {
                    String deviceId = b.getString(
                            "device_id");

                    deviceId = parseDeviceId(deviceId);
                    BaseDevice controller = getDeviceManager()
                            .getDevice(deviceId);
                    if (controller != null) {
                        // The current fix moves into the previous fields before the new one is
                        // stored, because runSmartAlert compares the two fixes and the time
                        // between them. Missing keys read as 0.
                        controller.previousLocationTime = controller.locationTime;
                        controller.previousLatitude = controller.latitude;
                        controller.previousLongitude = controller.longitude;

                        controller.locationTime = b.getLong(
                                "key_time");
                        controller.latitude = b.getDouble(
                                "key_latitude");
                        controller.longitude = b.getDouble(
                                "key_longitude"
                        );
                    }
                }
                break;

            case 100:
                if (deviceReport != null) {

                    // The report is refreshed from current device states before it is serialized.
                    deviceReport.updateStates(getDeviceManager());
                    Message reply = createMessage(null, 100);
                    reply.getData().putString(
                            "bluetooth_service_extra_result",
                            deviceReport.toJson());
                    broadcastMessage(reply);
                }
                break;

            case 10:
                if (b != null) {
                    smartAlertEnabled = b.getBoolean(
                            "bluetooth_service_extra_state");
                    getLogger().info("Update SmartAlert %s", smartAlertEnabled);
                }
                break;

            case 71:
                if (b != null) {
                    String deviceAddress = b.getString("device_address");
                    BaseDevice controller = getDeviceManager().getDevice(deviceAddress);
                    if (controller != null) {
                        // Message 71 is posted 30 s after a direct connect starts and is removed
                        // when any connect finishes, so it runs only for a connect that never
                        // finished. The error sent to clients carries 71 itself as its value.
                        Timber.e("Connect timeout, device=%s", controller.getDeviceAddress());

                        sendConnectError(deviceAddress, msg.what);

                        getLogger().info("ConnectTimeout: %s", controller
                                .getDeviceAddress());

                        reportConnected(deviceAddress, "Timeout");

                        // disconnect(0) abandons the connect attempt that never finished.
                        controller.disconnect(0);
                    }
                }
                break;

            case 72:
                if (b != null) {
                    String deviceAddress = b.getString("device_address");
                    // Posted by DisconnectTask once a device's disconnect delay has elapsed.
                    handleDisconnect(deviceAddress);
                }
                break;
            default:
                break;
        }
    }

    public final void handleDisconnect(String deviceAddress) {
        // The future that posted this check has already run. Removing its entry keeps
        // disconnectFutures limited to checks that are still pending.
        cancelDisconnectTimer(deviceAddress);

        BaseDevice controller = getDeviceManager().getDevice(deviceAddress);
        if (controller != null) {
            final long connectTime = controller.getLastConnectTime();
            final long seenTime = controller.getLastSeenTime();
            final long scanTime = controller.getLastScanTime();

            // If a scan saw the tag after both its last disconnect and its last connect, the check
            // is scheduled again with the current delay. For example, seen at 100 000 ms,
            // connected at 50 000 ms and scanned at 108 000 ms give a rescheduled check, not an
            // alert.
            if (scanTime > seenTime && scanTime > connectTime) {
                scheduleDisconnectTask(deviceAddress);
                Timber.d("Disconnect time %ds, Device was scanned",
                        Integer.valueOf(controller.getDisconnectDelay()));

                getLogger().info("disconnected %ds，scanned",
                        controller.getDisconnectDelay());
            } else if (controller.isRealConnected()) {
                getLogger().info("disconnected %ds，connected",
                        controller.getDisconnectDelay());
                Timber.d("Disconnect time %ds，Device was connected",
                        Integer.valueOf(controller.getDisconnectDelay()));
            } else {
                Timber.d("Disconnect time %ds，Device was" +
                        " disconnected, need to alert.", Integer.valueOf(controller.getDisconnectDelay()));

                getLogger().info("disconnected %ds，alert",
                        controller.getDisconnectDelay());

                // Without smart alert, level 0 is sent. sendAlertLevel sets postedAlert to 2, so
                // onDisconnected schedules no further check until a connect sets it back to 1.
                if (smartAlertEnabled) {
                    getLogger().info("SmartAlert start");
                    runSmartAlert(deviceAddress);
                } else {
                    sendAlertLevel(deviceAddress, 0);
                }
            }
        }
    }

    /**
     * Picks the alert level from the stored wifi / location statistics
     * and the time since the previous location update.
     */
    public final void runSmartAlert(String deviceAddress) {
        final BaseDevice controller = getDeviceManager().getDevice(deviceAddress);
        if (controller == null) {
            return;
        }

        // Both maps hold counts, one per network name and one per location key.
        // lengthenDisconnectDelay increments the network counts.
        Map<String, Integer> wifis = SettingsStore
                .getSmartAlertWifi(this);
        Map<String, Integer> avgs = SettingsStore
                .getSmartAlertLocation(this);

        // Keys are sorted from the highest count down, so an index is a rank.
        List<String> wifiList =
                new ArrayList<>(MapUtil.sortByValueDesc(wifis)
                        .keySet());

        List<String> locList =
                new ArrayList<>(MapUtil.sortByValueDesc(avgs)
                        .keySet());

        // Location keys for the fix before the latest one and for the latest fix, both stored
        // through message 55.
        String lastLocStr = SettingsStore.buildLocationKey(controller.previousLatitude,
                controller.previousLongitude);

        String nowLocStr = SettingsStore.buildLocationKey(controller.latitude,
                controller.longitude);

        // onDisconnected moves ssid into previousSsid and stores the current network name in
        // ssid. nowSsid is therefore the network at the latest disconnect, and lastSsid the
        // one at the disconnect before it.
        String nowSsid = TextUtils.isEmpty(controller.ssid) ? "" : controller.ssid;
        String lastSsid = TextUtils.isEmpty(controller.previousSsid) ? "" : controller.previousSsid;

        final int wifiIndex = wifiList.indexOf(nowSsid);
        // indexOf returns -1 for a name not in the list, so nutAvailable holds for a top-three
        // network or for an unlisted one, the empty name included.
        final boolean nutAvailable = wifiIndex <= 2;

        // True when the current location key ranks among the top six and has a count of at least
        // 5. A count of 5 or more means the key is present, so the -1 index never passes here.
        boolean nutInAvoid = locList.indexOf(nowLocStr) <= 5
                && (avgs.get(nowLocStr) == null ? 0 : avgs.get(nowLocStr)) >= 5;

        // Same network at both disconnects. An empty name never matches.
        boolean connectedWifi = !TextUtils.isEmpty(nowSsid)
                && nowSsid.equals(lastSsid);

        boolean connectedLoc = nowLocStr.equals(lastLocStr);

        boolean disconnectAlert = true;
        // && binds tighter than ||, and the longer clause implies the shorter, so this branch runs
        // exactly when connectedLoc && nutInAvoid. The later two reduce to !connectedLoc &&
        // nutInAvoid and !connectedLoc && !nutInAvoid. With connectedLoc true and nutInAvoid
        // false, no branch runs and disconnectAlert stays true.
        if (connectedWifi && nutAvailable && connectedLoc && nutInAvoid
                || connectedLoc && nutInAvoid) {
            // Gap between the last two location fixes. A gap of at most 3 600 000 ms suppresses
            // the ring. For example, fixes at 0 and 1 800 000 give 1 800 000, so level 1 is sent.
            long reConnectTime = controller.locationTime
                    - controller.previousLocationTime;
            if (reConnectTime <= 60 * 60 * 1000) {
                disconnectAlert = false;
                getLogger().info("一<2H 无铃有振");
            } else {
                disconnectAlert = true;
                getLogger().info("一>2H 有铃有振");
            }
        } else if (!connectedWifi && nutAvailable && !connectedLoc && nutInAvoid
                || !connectedLoc && nutInAvoid) {
            // In this branch the limit is 7 200 000 ms.
            long reConnectTime = controller.locationTime
                    - controller.previousLocationTime;
            if (reConnectTime <= 2 * 60 * 60 * 1000) {
                disconnectAlert = false;
                getLogger().info("二<5H 无铃有振");
            } else {
                disconnectAlert = true;
                getLogger().info("二>5H 有铃有振");
            }
        } else if (!connectedWifi && !nutAvailable && !connectedLoc && !nutInAvoid
                || !connectedLoc && !nutInAvoid) {
            // In this branch the limit is 300 000 ms, so a 400 000 ms gap keeps the alert.
            long reConnectTime = controller.locationTime
                    - controller.previousLocationTime;
            if (reConnectTime <= 5 * 60 * 1000) {
                disconnectAlert = false;
                getLogger().info("三<5M 无铃有振");
            } else {
                disconnectAlert = true;
                getLogger().info("三>5M 有铃有振");
            }
        }

        // Level 0 when alerting and level 1 when suppressed. Either way, sendAlertLevel sets
        // postedAlert to 2.
        if (disconnectAlert) {
            sendAlertLevel(deviceAddress, 0);
        } else {
            sendAlertLevel(deviceAddress, 1);
        }
    }

    public final void handleScanResult(ScanDevice result) {
        ScanRecord record = result.getScanRecord();

        String devName = record.getDeviceName();

        // Results with no name, or whose name lacks the "nut" prefix, are dropped on top of the
        // service UUID filter from buildScanRule.
        if (TextUtils.isEmpty(devName) || !devName.startsWith("nut")) {
            return;
        }

        // Only the first manufacturer-specific entry is read. With none, the model id stays 0.
        SparseArray<byte[]> msData = record.getManufacturerSpecificData();
        int modelId = 0;
        if (msData != null && msData.size() != 0) {
            byte[] bytes = msData.valueAt(0);
            modelId = BytesUtils.bytesToInt(bytes);
        }

        List<ParcelUuid> serviceUuids = record.getServiceUuids();

        // A tag that advertises the DFU service UUID takes the first branch of processScanDevice,
        // whether or not it is stored.
        boolean foundDfu = serviceUuids != null && serviceUuids.contains(ParcelUuid
                .fromString(BleUuids.DFU_SERVICE_UUID));
        processScanDevice(result, modelId, foundDfu);
    }

    public final void processScanDevice(ScanDevice device, int modelId, boolean dfuFound) {
        boolean contains = hasDeviceController(device.getAddress());

        // A DFU tag whose Nut record has a status other than 7 gets status 7 and a code 56 bundle
        // with success true. A tag with no record, or one already at 7, gets nothing.
        if (dfuFound) {
            Nut nut = findNut(device.getAddress());
            if (nut != null && nut.nutStatus != 7) {
                sendNutStatus(device.getAddress(), 7);

                broadcastBundle(CommandFactory
                        .newCode56Command(toDeviceId(device.getAddress()), true));
            }

        } else if (contains) {
            Nut nut = findNut(device.getAddress());
            // A stored tag seen without DFU goes back from status 7 to 0.
            if (nut != null && nut.nutStatus == 7) {
                sendNutStatus(device.getAddress(), 0);
            }

            BaseDevice controller = getDeviceManager().getDevice(device.getAddress());
            if (controller != null) {
                if (controller instanceof BleDeviceController) {
                    ((BleDeviceController) controller).setModelId(modelId);
                }

                controller.setRssi(device.getRssi());

                // Records the scan time. updateScanTime may lengthen the disconnect delay when
                // this scan comes within 5 s of the last disconnect.
                updateScanTime(controller);

                broadcastMessage(createMessage(device.getAddress(), 21));
            }

        } else if (!backgroundRun) {
            // Unknown tags are only queued in the foreground. The model id is kept by device id so
            // that sendDeviceList can pass it on.
            addAutoConnect(device.getAddress());
            scannedModels.put(toDeviceId(device.getAddress()), modelId);
        }
    }

    public final void startScan() {

        // A fresh rule is built for each scan, so backgroundRun and the device states must be
        // current before calling.
        ScanRuleConfig ruleConfig = buildScanRule();
        Timber.d("Scan start scanRuleConfig = %s", ruleConfig);

        BleManager.getInstance().startScan(
                true, ruleConfig,
                new ScanCallback() {
                    @Override
                    public void onScanning(ScanDevice result) {
                        handleScanResult(result);
                    }

                    @Override
                    public void onScanFinished(List<ScanDevice> results) {
                        // If a device was picked and its connect started, scanning stops, and
                        // onConnectFinish may schedule the next scan. Otherwise queued commands
                        // run if the lock is free.
                        if (connectNextDevice()) {
                            stopScan();
                        } else {
                            pollNextCommandIfUnlocked();
                        }

                        // Sends the unknown tags gathered so far, each one only once.
                        retryPendingAutoConnects();

                        // scheduleMonitorCheck compares the time stored here with elapsedRealtime.
                        BlePrefs.setLatestScannedTime(
                                BLEService.this, SystemClock.elapsedRealtime());
                    }

                    @Override
                    public void onScanFailed(int result) {
                        getLogger().error("ScanFail %d", Integer.valueOf(result));

                        // The device report stores the failure as "code-seconds".
                        reportScanFail(result);
                    }

                    @Override
                    public void onScanStarted() {
                    }
                });
    }

    public final void stopScan() {

        Timber.d("Scan stop ");

        getLogger().debug("Scan Stop");

        BleManager.getInstance().stopScan();
    }

    /**
     * Runs at most one queued command. A command whose device is gone is dropped. A command whose
     * device is not connected goes back with add, and the method returns without trying another.
     */
    public final void pollNextCommand() {
        if (getDeviceManager().isEmpty()) {
            Timber.w("pollNextCommandToExecute, CacheDeviceControllers is null");
            return;
        }

        BleCommand command = getCommandQueue().poll();
        if (command == null) {
            Timber.d("BLECommand queue is null.");
            return;
        }

        BaseDevice controller = getDeviceManager().getDevice(command.mac);
        if (controller == null) {
            Timber.e("controller is null.");
            return;
        }

        if (!controller.isVirtualConnected()) {
            Timber.i("controller is disconnect.");

            getCommandQueue().add(command);
            return;
        }

        // Set before the GATT call and cleared only in the result callback, so no second command
        // or connect starts in between.
        setStateLock(true);

        if (command instanceof ReadCommand) {
            controller.executeRead((ReadCommand) command, new ReadCallback() {
                @Override
                public void onReadResult(
                        ReadCommand command,
                        int resultCode) {
                    // The lock is cleared and the next command is started before this result is
                    // handled, so the result handling below may run while the next command is
                    // already in flight.
                    setStateLock(false);

                    pollNextCommandIfUnlocked();

                    if (command != null) {
                        switch (command.cmdId) {
                            // Read 16 carries the battery level. Reads 17, 18 and 19 carry device
                            // information strings.
                            case 16:
                                handleBatteryResult(command.mac, command);
                                break;
                            case 17:
                            case 18:
                            case 19:
                                handleDeviceInfo(command.mac, command);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        } else if (command instanceof WriteCommand) {
            controller.executeWrite((WriteCommand) command, new WriteCallback() {
                @Override
                public void onWriteResult(WriteCommand command, int resultCode) {
                    setStateLock(false);

                    pollNextCommandIfUnlocked();

                    if (command != null) {
                        switch (command.cmdId) {
                            // Write 32 sets alertState to 1 when the first data byte was 1 and to
                            // 2 otherwise, whatever resultCode says. Command 5 in
                            // handleControlCommand reads it to skip repeated writes.
                            case 32:
                                byte[] data = command.data;
                                boolean enabled = data != null
                                        && data.length > 0 && data[0] == 1;
                                controller.alertState = enabled ? 1 : 2;
                                getLogger().info("Update DeviceAlert %s %s",
                                        controller.getDeviceAddress(),
                                        enabled ? "On" : "Off");
                                break;

                            case 34:
                                // Result code 0 counts as success in the code 51 bundle.
                                boolean success = resultCode == 0;
                                Bundle bundle = CommandFactory.newCode51Command
                                        (toDeviceId(command.mac),
                                                success);
                                broadcastBundle(bundle);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts a direct, non-automatic connect. Returns false for a null controller, an empty
     * address or a held lock, and otherwise returns what setAutoConnect(false) returns.
     */
    public final boolean doConnect(BaseDevice controller) {
        if (controller == null ||
                TextUtils.isEmpty(controller.getDeviceAddress())) {
            Timber.w("doConnect fail, param is null.");
            return false;
        }

        Timber.i("doConnect %s, lockedState= %s",
                controller.getDeviceAddress(), isStateLocked());
        return !isStateLocked() && controller.setAutoConnect(false);
    }

    public final void addAutoConnect(String deviceAddress) {
        if (TextUtils.isEmpty(deviceAddress)) {
            return;
        }
        if (autoConnectMap == null) {
            autoConnectMap = new HashMap<>();
        }

        // Keys are device ids, not addresses. An id already present keeps its flag, so a tag is
        // reported only once until the map is cleared.
        String mac = toDeviceId(deviceAddress);
        if (!TextUtils.isEmpty(mac)
                && !autoConnectMap.containsKey(mac)) {
            autoConnectMap.put(mac, false);
        }
    }

    public final void doAutoConnect(String deviceAddress) {
        if (TextUtils.isEmpty(deviceAddress)) {
            Timber.w("doAutoConnect fail, param is null.");
            return;
        }
        BaseDevice controller
                = getDeviceManager().getDevice(deviceAddress);
        if (controller != null) {
            Timber.d("Try auto connect, device=%s",
                    deviceAddress);

            // Only stored controllers are asked to auto connect. An unknown address does nothing.
            controller.setAutoConnect(true);
        }
    }

    /**
     * Collects ids not yet reported, marks them as reported and sends them together in one message
     * 36 with connected false.
     */
    public final void retryPendingAutoConnects() {
        if (autoConnectMap == null || autoConnectMap.isEmpty()) {
            return;
        }

        ArrayList<String> deviceList = new ArrayList<>();
        Set<String> macSet = autoConnectMap.keySet();
        for (String mac : macSet) {
            Boolean state = autoConnectMap.get(mac);
            if (state != null && !state) {
                deviceList.add(mac);
                // put on a key that already exists does not change the HashMap's structure, so it
                // is allowed while iterating the key set.
                autoConnectMap.put(mac, true);
            }
        }

        syncDeviceList(deviceList, false);
    }

    public final boolean connectNextDevice() {
        // Asks the device manager for a candidate, resets its RSSI to 0 and tries a direct
        // connect. Returns false when there is no candidate or doConnect refuses.
        BaseDevice controller = getDeviceManager().findAvailableDevice();
        if (controller != null) {
            controller.setRssi(0);
            return doConnect(controller);
        }
        return false;
    }

    public final void updateScanTime(BaseDevice controller) {
        if (controller != null) {
            controller.setLastScanTime(System.currentTimeMillis());
            final long scanTime = controller.getLastScanTime();
            final long seenTime = controller.getLastSeenTime();
            // For example, a disconnect at 100 000 ms and a scan at 103 000 ms give a 3 000 ms
            // window, below 5 000, so the delay is lengthened. A last seen time later than the
            // scan changes nothing.
            if (scanTime >= seenTime) {
                final long disconnectWindow = Math.abs(
                        scanTime - seenTime);
                final long scanTimeWindow = 5 * 1000;

                if (disconnectWindow < scanTimeWindow) {
                    lengthenDisconnectDelay(controller);
                }
            }
        }
    }

    /**
     * Runs on each connect. Reconnecting within 30 s of the last disconnect lengthens the delay,
     * and reconnecting later shortens it. For example, a disconnect at 0 and a connect at 20 000
     * ms lengthen the delay, while 40 000 ms shortens it.
     */
    public final void updateDisconnectWindow(BaseDevice controller) {
        if (controller != null) {
            controller.setLastConnectTime(System.currentTimeMillis());

            final long connectTime = controller.getLastConnectTime();
            final long seenTime = controller.getLastSeenTime();
            if (connectTime > seenTime) {
                final long disconnectWindow = Math.abs(
                        connectTime - seenTime);

                final long disconnectTimeWindow = 30 * 1000;

                if (disconnectWindow <= disconnectTimeWindow) {
                    lengthenDisconnectDelay(controller);
                } else {
                    shortenDisconnectDelay(controller);
                }
            }
        }
    }

    public final void lengthenDisconnectDelay(BaseDevice controller) {
        if (controller != null) {
            // Adds 6 s up to 18 and 3 s above 18, capped at 30. So 12 becomes 18, 18 becomes 24,
            // 24 becomes 27, and 28 becomes 30.
            float delay = controller.getDisconnectDelay()
                    <= 18.0
                    ? controller.getDisconnectDelay() + 6
                    : controller.getDisconnectDelay() + 3;
            delay = delay >= 30.0F
                    ? 30.0F : delay;
            controller.setDisconnectDelay((int) delay);
            // Counts the current network as a place where the tag came back quickly. runSmartAlert
            // ranks networks by this count.
            SettingsStore.incrementSmartAlertWifi(
                    this, DeviceIdUtils.getNetworkName(this));
        }
    }

    public final void shortenDisconnectDelay(BaseDevice controller) {
        if (controller != null) {
            // Subtracts 3 s up to 18 and 6 s above 18, with a floor of 3. So 24 becomes 18, 12
            // becomes 9, and 5 becomes 3.
            float delay = controller.getDisconnectDelay() <= 18.0
                    ? controller.getDisconnectDelay() - 3
                    : controller.getDisconnectDelay() - 6;
            delay = delay <= 3.0F ? 3.0F : delay;
            controller.setDisconnectDelay((int) delay);
        }
    }

    public final void closeAll() {
        getLogger().info("Close All");
        // Forgets every controller and destroys the BLE manager. Used by both onDestroy and
        // message 3.
        getDeviceManager().clearDevices();
        BleManager.getInstance().destroy();
    }

    /**
     * Message 3 stops scanning, drops all controllers and pending disconnect checks, and clears
     * the lock and the stored preferences, while the service itself keeps running.
     */
    public final void closeBleService() {
        stopScan();
        closeAll();
        clearDisconnectFutures();
        setStateLock(false);

        BlePrefs.clearPrefs(this);

        getLogger().info("Close bleService.");
    }

    public final DeviceManager getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
        return deviceManager;
    }

    public final CommandQueue getCommandQueue() {
        if (commandQueue == null) {
            commandQueue = new CommandQueue();
        }
        return commandQueue;
    }

    public String parseDeviceId(String deviceId) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric input, so
            // each of these returns null.
            return BytesUtils.formatMacAddress(Long.parseLong(deviceId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toDeviceId(String macAddr) {
        // Converts an address to the device id used in client bundles and as the key in
        // scannedModels, autoConnectMap and the Nut lookup.
        return GattDataCodec.encodeDeviceId(macAddr);
    }

    public final void sendUnbindResult(String address, boolean success) {
        if (success) {
            // The controller is dropped only on success. The code 57 bundle is sent either way.
            getDeviceManager().removeDevice(address);
        }

        String deviceId = toDeviceId(address);
        Bundle bundle = CommandFactory.newCode57Command(deviceId, success);
        broadcastBundle(bundle);
    }

    @Override
    public void onDeviceNotify(String deviceAddress) {
        // Both GATT events are forwarded unchanged: notify as message 50 and ready as message 41.
        broadcastMessage(createMessage(deviceAddress,
                50));
    }

    @Override
    public void onDeviceReady(String deviceAddress) {
        broadcastMessage(createMessage(deviceAddress, 41));
    }

    public final void refreshDevice(String deviceId, boolean online) {
        ArrayList<String> deviceList = new ArrayList<>();
        deviceList.add(deviceId);
        // Sends a message 36 that lists one device.
        syncDeviceList(deviceList, online);
    }

    @Override
    public void onConnectPrepare(String deviceAddress) {
        // Holds the lock and stops scanning for the whole connect. onConnectFinish releases the
        // lock.
        setStateLock(true);

        stopScan();
    }

    @Override
    public void onConnectFinish(String deviceAddress) {
        Timber.i("Device Connect finish, device = %s", deviceAddress);
        // Cancels the 30 s timeout and unlocks, then tries the next candidate. Only when none
        // starts do queued commands run and, for a device the manager holds, a scan start 2 s
        // later.
        removeConnectTimeoutMessage();
        setStateLock(false);
        if (!connectNextDevice()) {
            pollNextCommandIfUnlocked();
            if (getDeviceManager().containsDevice(deviceAddress)) {
                scheduleScanStart(2000);
            }
        }
    }

    @Override
    public void onConnected(String deviceAddress) {
        Timber.i("Device Connected, device = %s", deviceAddress);

        sendConnectFlag(deviceAddress, true);

        getLogger().info("Connected: %s", deviceAddress);

        BaseDevice controller = getDeviceManager().getDevice(deviceAddress);

        // A bind connect is not yet in the device manager, so the pending controller stands in for
        // the lookup.
        boolean isPendingController = false;
        if (controller == null && pendingController != null) {
            controller = pendingController;
            isPendingController = true;
        }

        // controller can still be null here, and updateDisconnectWindow ignores null.
        updateDisconnectWindow(controller);
        boolean abnormal = false;
        if (controller instanceof BleDeviceController) {
            BleDeviceController nutDeviceController =
                    (BleDeviceController) controller;
            // A reconnect before the delay elapses cancels the pending disconnect check, so no
            // alert follows.
            cancelDisconnectTimer(deviceAddress);

            String result = String.format("%s-%s",
                    "true", TimeUtil.currentTimeSeconds());
            // Records "true-<seconds>" as the connect result.
            reportConnected(deviceAddress, result);

            if (!nutDeviceController.hasStandardServices()) {
                Timber.e("Device %s connect success, " +
                        "but service not found.", deviceAddress);
                getLogger().error("ServiceError: %s", deviceAddress);

                reportConnected(deviceAddress, "True-ServiceError");

                // Only missing standard services are reported as abnormal to clients. A missing
                // private service is only logged.
                abnormal = true;
            } else if (!nutDeviceController.hasPrivateService()) {
                Timber.e("Device %s connect success, " +
                        "but private service not found.", deviceAddress);
                getLogger().error("PrivateServiceError: %s", deviceAddress);

                reportConnected(deviceAddress,
                        "True-PrivateServiceError");
            }
        }

        // postedAlert is 0 before the first connect, 1 once the connect result is posted, and 2
        // after sendAlertLevel. onDisconnected schedules the delayed disconnect check only at 1. A
        // device that already alerted is therefore not checked again until it reconnects.
        if (controller != null) {
            if (isPendingController) {
                // sendConnectResult only updates controllers held by the device manager, and the
                // bind controller is not in it yet, so it gets its 1 here.
                controller.postedAlert = 1;

                sendConnectResult(deviceAddress, abnormal);

            } else if (controller.postedAlert == 2) {
                sendConnectResult(deviceAddress, abnormal);
            } else if (controller.postedAlert == 0) {
                controller.postedAlert = 1;
            } else {
                getLogger().info("PostedAlert is POSTED_ALERT_CONNECT");
            }
        }

        // Re-sends this device to clients as connected unless SystemInfo says to skip the refresh.
        if (!SystemInfo.shouldSkipRefresh()) {
            refreshDevice(toDeviceId(deviceAddress), true);
        }
    }

    @Override
    public void onConnectFailure(String deviceAddress, int resultCode) {
        Timber.i("Device Connect failure, device = %s state = %d",
                deviceAddress, resultCode);
        // Clients get message 24 with the result code, and the report records "Failure:<code>".
        sendConnectError(deviceAddress, resultCode);

        reportConnected(deviceAddress, "Failure:" + resultCode);
        getLogger().error("ConnectError: %s", Integer.valueOf(resultCode));
    }

    @Override
    public void onConnectStart(String deviceAddress, String tag) {
        Timber.i("Device Connect start, device = %s", deviceAddress);

        BaseDevice controller = getDeviceManager().getDevice(deviceAddress);
        if (controller == null) {
            if (pendingController != null) {
                controller = pendingController;
            }
        }

        if (controller != null) {
            // Only direct connects announce message 22, arm the 30 s timeout and cancel any
            // pending auto connect message.
            if (!controller.isAutoConnect()) {
                broadcastMessage(createMessage(deviceAddress,
                        22));

                // Removing first leaves at most one timeout message pending.
                removeConnectTimeoutMessage();

                scheduleConnectTimeout(deviceAddress);

                cancelAutoConnect();
            }

            reportConnecting(deviceAddress,
                    "" + TimeUtil.currentTimeSeconds());

            BaseDevice lastController =
                    getDeviceManager().getDevice(deviceAddress);
            // Bound means present in the device manager. The pending bind controller is not, so a
            // bind connect is reported as "<tag>-New-false".
            boolean isBound = lastController != null;
            String result = String.format("%s-%s-%s",
                    tag, isBound ? "Bound" : "New",
                    Boolean.valueOf(controller.isAutoConnect()));
            reportConnectType(deviceAddress, result);
            getLogger().info("Connecting %s: %s",
                    controller.isAutoConnect(), deviceAddress);
        }
    }

    @Override
    public void onDisconnected(String deviceAddress, int resultCode) {
        Timber.i("Device Disconnected, device = %s", deviceAddress);

        String result = String.format("%s-%s",
                Integer.valueOf(resultCode), Long.valueOf(TimeUtil.currentTimeSeconds()));
        // Records "<resultCode>-<seconds>" as the disconnect.
        reportDisconnect(deviceAddress, result);

        sendConnectFlag(deviceAddress, false);

        refreshDevice(toDeviceId(deviceAddress), true);
        getLogger().info("Disconnect: %s-%d", deviceAddress, resultCode);

        // A bind that drops clears pendingController and sends level 0. sendAlertLevel marks only
        // controllers the manager holds, so nothing else changes.
        if (pendingController != null &&
                pendingController.getDeviceAddress().equals(deviceAddress)) {
            pendingController = null;
            sendAlertLevel(deviceAddress, 0);
        } else {
            BaseDevice controller =
                    getDeviceManager().getDevice(deviceAddress);
            if (controller != null) {
                if (controller.postedAlert == 1) {
                    scheduleDisconnectTask(deviceAddress);
                } else {
                    getLogger().info("PostedAlert is POSTED_ALERT_DISCONNECT");
                }

                // Marks the disconnect time that handleDisconnect, updateScanTime and
                // updateDisconnectWindow compare against.
                controller.setLastSeenTime(System.currentTimeMillis());
                controller.previousSsid = controller.ssid;
                controller.ssid = DeviceIdUtils.getNetworkName(this);
            }
        }

        // Every disconnect queues an auto connect attempt 2 s later, and a direct connect start
        // cancels it.
        scheduleAutoConnect(deviceAddress);
    }

    /**
     * Removes a pending auto connect request.
     */
    public final void cancelAutoConnect() {
        if (serviceHandler != null) {
            // removeMessages drops every pending message 70, for all devices at once.
            serviceHandler.removeMessages(70);
        }
    }

    public final void scheduleConnectTimeout(String deviceAddress) {
        if (serviceHandler != null) {
            Message message = createMessage(deviceAddress,
                    71);

            // The timeout fires after 30 000 ms unless removeConnectTimeoutMessage removes it
            // first.
            serviceHandler.sendMessageDelayed(message, 30000L);
        }
    }

    public final void scheduleAutoConnect(String deviceAddress) {
        if (serviceHandler != null) {
            // Each call queues its own message, so several disconnects give several message 70
            // attempts.
            serviceHandler.sendMessageDelayed(createMessage(deviceAddress, 70), 2000L);
        }
    }

    public final void scheduleScanStart(int delayMillis) {
        if (serviceHandler != null) {
            // Calls are not merged, so two calls start two scans.
            serviceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onOAuthResult(String deviceAddress, AuthResult result) {
        // A null result does nothing. Code 0 queues the device's pending commands and sends its
        // RSSI. Code -1 sends a false OAuth flag and disconnects with -1. Any other code sends a
        // true flag without queuing commands.
        if (result != null) {
            Timber.i("nutDeviceController state OAuth result: %s", result);

            reportOAuth(deviceAddress, result.describe());

            sendConnectFlag(deviceAddress, true);
            BaseDevice controller =
                    getDeviceManager().getDevice(deviceAddress);
            if (controller != null) {
                if (result.code == 0) {
                    // The commands are only queued here. They run the next time something calls
                    // pollNextCommand.
                    offerCommands(controller);

                    int signal = controller.getRssi();
                    broadcastBundle(CommandFactory
                            .newCode52Command(toDeviceId(deviceAddress),
                                    signal));
                }
                getLogger().info("OAuth %s:%s", result.describe(), deviceAddress);
            }
            sendOAuthFlag(deviceAddress, result.code != -1);

            if (controller != null &&
                    result.code == -1) {
                controller.disconnect(result.code);
            }
        }
    }

    @Override
    public void onReadRssi(String deviceAddress, int rssi, int status) {
        // Cleared whatever the status, so a failed read does not block the next one. Only status 0
        // is forwarded as code 52.
        rssiPending = false;
        if (status == 0) {
            broadcastBundle(CommandFactory
                    .newCode52Command(toDeviceId(deviceAddress), rssi));
        } else {
            getLogger().error("ReadRssiError: %s", deviceAddress);
        }
    }

    @Override
    public void onInternalInfo(String deviceAddress, byte[] response) {
        Message message = createMessage(deviceAddress,
                37);
        // The raw response bytes go to clients unchanged in message 37.
        message.getData().putByteArray("response", response);
        broadcastMessage(message);
    }

    public final void removeConnectTimeoutMessage() {
        if (serviceHandler != null) {
            // Removes every pending message 71, whichever device it was for.
            serviceHandler.removeMessages(71);
        }
    }

    public final void handleControlCommand(Bundle bundle) {
        if (bundle == null) {
            Timber.e("device control command is null.");
            return;
        }
        int cmdCode = CommandFactory.readCmdCode(bundle);
        String deviceId = CommandFactory.readDeviceId(bundle);

        // The device id is parsed into an address and looked up. controller is null for an unknown
        // or unparsable id. Commands 1 and 2 act on pendingController and ignore it.
        String deviceAddr = parseDeviceId(deviceId);
        BaseDevice controller = getDeviceManager()
                .getDevice(deviceAddr);
        switch (cmdCode) {
            case 3:
                if (controller != null) {
                    boolean isRinging = CommandFactory.readFlag(bundle);
                    BleCommand call = app.ble.command.CommandFactory
                            .createCallCommand(
                                    deviceAddr,
                                    controller.isLegacy(), isRinging);
                    // Queue then poll: the command runs now if the lock is free, and otherwise
                    // when the current holder finishes and polls.
                    offerCommand(call);
                    pollNextCommandIfUnlocked();
                }
                break;
            case 5:
                if (controller != null) {
                    // Because ! binds before ^ and ^ before &&, the check below reads (alertState
                    // != 0) && ((alertState != 1) ^ enabled). alertState is 1 after a command 32
                    // write whose first byte was 1, and 2 after any other command 32 write. The
                    // command is therefore skipped for a stored 1 with enabled true, or a stored 2
                    // with enabled false. A stored 0 never skips.
                    boolean enabled = CommandFactory.readFlag(bundle);

                    // Skip when the device already has the requested alert state
                    if (controller.alertState != 0 && !(controller.alertState == 1) ^ enabled) {
                        break;
                    }
                    BleCommand command = app.ble.command.CommandFactory
                            .createDisconnectAlert(
                                    deviceAddr,
                                    controller.isLegacy(), enabled);
                    offerCommand(command);
                    pollNextCommandIfUnlocked();
                }
                break;

            case 10:
                if (controller != null) {
                    BleCommand command = app.ble.command.CommandFactory
                            .createBatteryRead(deviceAddr);
                    offerCommand(command);
                    pollNextCommandIfUnlocked();
                }
                break;

            case 6:
                int result = CommandFactory.readIntResult(bundle);
                if (controller instanceof BleDeviceController) {
                    BleDeviceController controller2 =
                            (BleDeviceController) controller;
                    BleCommand alertTime =
                            controller2.createWriteAlertTimeCommand(result);
                    // A null command from createWriteAlertTimeCommand is not queued.
                    if (alertTime != null) {
                        offerCommand(alertTime);
                        pollNextCommandIfUnlocked();
                    }
                }
                break;

            case 1:
                if (pendingController != null) {
                    // Scanning stops for the bind and restarts when the bind result arrives,
                    // success or not.
                    stopScan();
                    pendingController.bindDevice(new ValueCallback() {
                        @Override
                        public void onValue(
                                String deviceAddress,
                                int resultCode) {

                            boolean success = resultCode == 0;
                            finishPendingBind(deviceAddress, success);
                            startScan();
                        }
                    });
                }
                break;

            case 2:
                boolean allow = CommandFactory.readFlag(bundle);

                if (pendingController != null) {
                    // allow true writes shutdown to the pending tag, and false disconnects it.
                    if (allow) {
                        pendingController.writeShutdown(null);
                    } else {
                        pendingController.disconnect(0);
                    }
                }
                break;

            case 4:
                if (controller == null) {
                    Timber.w("Read %s rssi fail, controller is null.", deviceAddr);
                } else if (isStateLocked()) {
                    Timber.w("Read %s rssi fail, State is locked.", deviceAddr);
                } else {
                    // The read runs only on a connected tag with no read outstanding. Otherwise
                    // the request is dropped without a reply.
                    if (controller.isVirtualConnected()) {
                        if (!rssiPending) {
                            controller.readRssi();
                            rssiPending = true;
                        }
                    }
                }
                break;

            case 9:
                if (controller != null) {
                    boolean isTemporary = CommandFactory.readFlag(bundle);

                    // A temporary unbind of a connected tag goes over GATT and reports that
                    // result. Every other case disconnects and reports success at once, which
                    // removes the controller.
                    if (isTemporary && controller.isVirtualConnected()) {
                        controller.unbind(new ValueCallback() {
                            @Override
                            public void onValue(
                                    String deviceAddress,
                                    int value) {
                                boolean success = value == 0;
                                sendUnbindResult(deviceAddress, success);
                            }
                        });
                        break;
                    }
                    controller.disconnect(0);
                    sendUnbindResult(controller.getDeviceAddress(),
                            true);
                }
                break;

            case 11:
                if (controller != null) {
                    if (controller.isVirtualConnected()) {
                        controller.disconnect(0);
                    }
                    // Removes the controller without sending anything to clients.
                    getDeviceManager().removeDevice(controller.getDeviceAddress());
                }
                break;

            case 8:
                if (controller instanceof BleDeviceController) {
                    BleDeviceController controller2 =
                            (BleDeviceController) controller;
                    controller2.switchDfuMode(new ValueCallback() {
                        @Override
                        public void onValue(
                                String deviceAddress,
                                int value) {

                            boolean success = value == 0;

                            // On success clients get status 7 as well as the code 56 result.
                            if (success) {
                                sendNutStatus(deviceAddress,
                                        7);
                            }

                            String deviceId = toDeviceId(deviceAddress);
                            broadcastBundle(CommandFactory
                                    .newCode56Command(deviceId, success));
                        }
                    });
                }
                break;

            case 7:
                BleConnection nutBluetoothDevice =
                        BleManager.getInstance().retrievePeripheral(deviceAddr);
                BleDeviceController newController =
                        new BleDeviceController(nutBluetoothDevice, this);
                int modelId = CommandFactory.readIntResult(bundle);
                newController.setModelId(modelId);

                // Replaces any controller already stored for the address, unlike message 6, which
                // keeps an existing one.
                getDeviceManager().putDevice(deviceAddr, newController);
                break;

            case 16:
                int request = CommandFactory.readIntResult(bundle);
                boolean confirm = false;
                if (controller instanceof BleDeviceController) {
                    // Sub-request 17 starts a direct connect, 18 disconnects, and 19 reinitialises
                    // a connected tag. Any other value, an unconnected tag for 19, or a
                    // non-BleDeviceController is answered with false under the same command code.
                    switch (request) {
                        case 17:
                            controller.setAutoConnect(false);
                            confirm = true;
                            break;

                        case 18:
                            controller.disconnect(0);
                            confirm = true;
                            break;

                        case 19:
                            if (controller.isVirtualConnected()) {
                                BleDeviceController botController
                                        = (BleDeviceController) controller;
                                botController.initState();
                                confirm = true;
                            }
                            break;
                        default:
                            break;
                    }

                    broadcastBundle(CommandFactory
                            .newCommandWithFlag(cmdCode,
                                    deviceId, confirm));
                } else {
                    broadcastBundle(CommandFactory
                            .newCommandWithFlag(cmdCode,
                                    deviceId, false));
                }
                break;
            default:
                break;
        }

    }

    public final void handleBatteryResult(String deviceAddress, ReadCommand command) {
        byte[] data = command.data;
        int level = 0;
        boolean success = false;
        if (command != null &&
                data != null && data.length >= 1) {
            success = true;
            // Java bytes are signed, so a first byte above 127 gives a negative level.
            level = data[0];
            Timber.i("Read %s battery is %s",
                    command.mac, level);
        } else {
            Timber.e("Read %s battery is invalid", command.mac);
        }

        // Message 34 is sent only when at least one data byte arrived.
        if (success) {
            Message message = createMessage(deviceAddress,
                    34);

            message.getData().putInt("bluetooth_service_extra_value",
                    level);
            broadcastMessage(message);
        }

    }

    public final void handleDeviceInfo(String deviceAddress, ReadCommand command) {
        if (command != null && command.data != null) {
            String value = null;
            try {
                // Decoded as ASCII. An empty or undecodable value sends nothing. Command 17 maps
                // to message 31, 18 to 32, and 19 to 33.
                value = new String(command.data, "US-ASCII");
                Timber.i("read device info is %s", value);
            } catch (Exception e) {
                Timber.e(e, "parse device info exception");
            }
            if (TextUtils.isEmpty(value)) {
                return;
            }
            switch (command.cmdId) {
                case 17:
                    sendHardwareVersion(deviceAddress, value);
                    break;
                case 18:
                    sendFirmwareVersion(deviceAddress, value);
                    break;
                case 19:
                    sendManufacturerName(deviceAddress, value);
                    break;
                default:
                    break;
            }
        }
    }

    public final void finishPendingBind(
            String deviceAddress, boolean success) {
        if (pendingController == null) {
            return;
        }

        // On success the pending commands are queued, the controller joins the manager and
        // pendingController is cleared. On failure the tag is disconnected with -1, and
        // onDisconnected clears pendingController.
        if (success) {
            offerCommands(pendingController);
            getDeviceManager().putDevice(deviceAddress, pendingController);
            pendingController = null;
        } else {
            pendingController.disconnect(-1);
        }
        // Clients get message 42 with the outcome either way.
        sendBoundFlag(deviceAddress, success);
    }

    public final void releaseLogger() {
        if (logger != null) {
            logger.release();
        }
    }

    public final Message createMessage(String deviceAddress, int msg) {
        Message message = Message.obtain(null, msg);
        Bundle bundle = new Bundle();
        // Every device message carries both the address and the derived device id.
        bundle.putString("device_address", deviceAddress);

        bundle.putString("device_id",
                toDeviceId(deviceAddress));
        message.setData(bundle);
        return message;
    }

    public final void reportOAuth(
            String deviceAddress, String value) {
        updateReport(7, deviceAddress, value);
    }

    public final void reportConnecting(String deviceAddress, String value) {
        updateReport(1, deviceAddress, value);
    }

    public final void reportConnectType(String deviceAddress, String value) {
        updateReport(2, deviceAddress, value);
    }

    public final void reportConnected(
            String deviceAddress, String value) {
        updateReport(5, deviceAddress, value);
    }

    public final void reportDisconnect(String deviceAddress, String value) {
        updateReport(6, deviceAddress, value);
    }

    public final void updateReport(
            int type, String deviceAddress, String value) {
        if (deviceReport == null) {
            return;
        }
        // Type 1 resets the device's record, so each connect attempt starts a fresh entry. Types
        // with no case are ignored.
        switch (type) {
            case 1:
                deviceReport.resetInfo(deviceAddress);
                deviceReport.setConnecting(deviceAddress, value);
                break;

            case 2:
                deviceReport.setType(deviceAddress, value);
                break;

            case 5:
                deviceReport.setConnected(deviceAddress, value);
                break;

            case 6:
                deviceReport.setDisconnect(deviceAddress, value);
                break;

            case 7:
                deviceReport.setOAuth(deviceAddress, value);
                break;
            default:
                break;
        }
    }

    public final void reportScanFail(int code) {
        if (deviceReport != null) {
            // For example, code 2 at 5000 seconds gives "2-5000".
            String value = String.format(Locale.getDefault(), "%d-%d",
                    Integer.valueOf(code), Long.valueOf(TimeUtil.currentTimeSeconds()));
            deviceReport.setScanFail(value);
        }
    }

    public final void syncDeviceList(ArrayList<String> deviceAddresses, boolean connected) {
        // A null or empty list sends nothing.
        if (deviceAddresses == null ||
                deviceAddresses.isEmpty()) {
            return;
        }

        sendDeviceList(connected, deviceAddresses);
    }

    public final void sendDeviceList(boolean connected, ArrayList<String> deviceList) {
        Message message = Message.obtain(null, 36);
        Bundle bundle = new Bundle();
        bundle.putBoolean("bluetooth_service_extra_result",
                connected);
        bundle.putStringArrayList("bluetooth_service_extra_value", deviceList);
        // The models list lines up by index with the ids. Ids never seen by a foreground scan get
        // 0.
        ArrayList<Integer> models = new ArrayList<>();
        for (String deviceId : deviceList) {
            Integer model = scannedModels.get(deviceId);
            models.add(model == null ? 0 : model);
        }
        bundle.putIntegerArrayList("device_name", models);
        message.setData(bundle);
        broadcastMessage(message);
    }

    public final void sendConnectFlag(String macAddr, boolean value) {
        // Message 20 carries the connected flag, 42 the bound flag and 25 the OAuth flag, each
        // under the result key.
        Message message = createMessage(macAddr, 20);
        message.getData().putBoolean("bluetooth_service_extra_result", value);
        broadcastMessage(message);
    }

    public final void sendBoundFlag(String macAddr, boolean value) {
        Message message = createMessage(macAddr,
                42);
        message.getData().putBoolean("bluetooth_service_extra_result", value);
        broadcastMessage(message);
    }

    public final void sendOAuthFlag(String macAddr, boolean value) {
        Message message = createMessage(macAddr,
                25);
        message.getData().putBoolean("bluetooth_service_extra_result", value);
        broadcastMessage(message);
    }

    public final void sendHardwareVersion(String macAddr, String value) {
        // Messages 31, 32 and 33 carry hardware version, firmware version and manufacturer name
        // under the value key.
        Message message = createMessage(macAddr,
                31);
        message.getData().putString("bluetooth_service_extra_value", value);
        broadcastMessage(message);
    }

    public final void sendFirmwareVersion(String macAddr, String value) {
        Message message = createMessage(macAddr,
                32);
        message.getData().putString("bluetooth_service_extra_value", value);
        broadcastMessage(message);
    }

    public final void sendManufacturerName(String macAddr, String value) {
        Message message = createMessage(macAddr,
                33);
        message.getData().putString("bluetooth_service_extra_value", value);
        broadcastMessage(message);
    }

    public final void sendNutStatus(String macAddr, int value) {
        Message message = createMessage(macAddr,
                30);
        // Message 30 carries the tag status, such as 7 or 0 from processScanDevice.
        message.getData().putInt("bluetooth_service_extra_value", value);
        broadcastMessage(message);
    }

    public final void sendAlertLevel(String deviceAddress, int value) {
        Message message = createMessage(deviceAddress,
                26);
        message.getData().putInt("bluetooth_service_extra_value", value);
        broadcastMessage(message);

        BaseDevice controller = getDeviceManager().getDevice(deviceAddress);
        if (controller != null) {
            // postedAlert becomes 2 only for controllers the manager holds.
            controller.postedAlert = 2;
        }
    }

    public final void sendConnectResult(
            String deviceAddress, boolean abnormal) {


        Message message = createMessage(deviceAddress,
                23);
        Bundle bundle = message.getData();
        // new_oauth is added only while a bind controller exists. The result key carries the
        // abnormal flag from onConnected.
        if (pendingController != null) {
            bundle.putBoolean("new_oauth",
                    pendingController.isNewOAuth());
        }
        bundle.putBoolean("bluetooth_service_extra_result",
                abnormal);
        broadcastMessage(message);

        BaseDevice controller = getDeviceManager().getDevice(deviceAddress);
        if (controller != null) {
            controller.postedAlert = 1;
        }
    }

    public final void sendConnectError(String deviceAddress, int value) {
        Message message = createMessage(deviceAddress,
                24);
        message.getData().putInt("bluetooth_service_extra_value", value);
        broadcastMessage(message);
    }

    /**
     * Sends to every client and drops those that can no longer be reached.
     */
    public final void broadcastMessage(Message msg) {
        // Walking backwards keeps indexes still to visit valid after a removal. The original msg
        // is never sent itself.
        for (int i = clients.size() - 1; i >= 0; i--) {
            Messenger client = clients.get(i);
            // A Messenger in this process hands the Message object itself to the client's
            // Handler, so each client gets its own copy.
            if (!sendToClient(client, Message.obtain(msg))) {
                clients.remove(client);
            }
        }
    }

    public final boolean sendToClient(Messenger receiver, Message msg) {
        boolean send = false;
        // A RemoteException, including DeadObjectException when the client's process is gone,
        // makes this return false.
        try {
            receiver.send(msg);
            send = true;
        } catch (RemoteException e) {
            Timber.e("send message to client exception %s", e.getMessage());
        }
        return send;
    }

    public final void broadcastBundle(Bundle bundle) {
        if (bundle != null) {
            // Bundles from CommandFactory always travel as message 61. A null bundle is ignored.
            Message message = Message.obtain(null, 61);
            message.setData(bundle);
            broadcastMessage(message);
        }
    }

    /**
     * The delay is getDisconnectDelay() seconds, a value that lengthenDisconnectDelay and
     * shortenDisconnectDelay keep between 3 and 30. For example, 12 gives 12 000 ms. Without a
     * controller the delay is 9 000 ms.
     */
    public final void scheduleDisconnectTask(String deviceAddress) {
        Runnable disconnectTask = new DisconnectTask(serviceHandler, deviceAddress);
        if (scheduler != null) {
            BaseDevice controller = getDeviceManager().getDevice(deviceAddress);
            int delayMillis = 0;
            if (controller != null) {
                delayMillis = controller.getDisconnectDelay() * 1000;
            } else {
                delayMillis = (3 + 6) * 1000;
            }
            ScheduledFuture future = scheduler.schedule(
                    disconnectTask, delayMillis, TimeUnit.MILLISECONDS);
            // The future is kept so a reconnect can cancel the check through
            // cancelDisconnectTimer.
            disconnectFutures.put(deviceAddress, future);

            getLogger().info("DelayTime %s %s", delayMillis, deviceAddress);
        }
    }

    /**
     * Posts the delayed disconnect check back to the service handler.
     */
    public static class DisconnectTask implements Runnable {
        public Handler handler;
        public String deviceAddress;

        public DisconnectTask(Handler handler, String deviceAddress) {
            this.handler = handler;
            this.deviceAddress = deviceAddress;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("device_address",
                    deviceAddress);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            message.what = 72;
            handler.sendMessage(message);
        }
    }

    public final void cancelDisconnectTimer(String deviceAddress) {
        ScheduledFuture future = disconnectFutures.get(deviceAddress);
        if (future != null) {
            // Cancelling a future that already ran has no effect. Removing the entry still matters
            // so the map holds only pending checks.
            future.cancel(true);
            disconnectFutures.remove(deviceAddress);

            getLogger().info("Remove Disconnect Msg %s", deviceAddress);
        }
    }

    public final void clearDisconnectFutures() {
        int size = disconnectFutures.size();
        for (int i = 0; i < size; i++) {
            // Cancels every pending disconnect check before the map is emptied, so none posts
            // message 72 afterwards.
            disconnectFutures.valueAt(i).cancel(true);
        }
        disconnectFutures.clear();
    }

    public final void offerCommands(BaseDevice device) {
        if (device == null) {
            return;
        }

        List<BleCommand> commands = device.getPendingCommands();
        if (commands == null ||
                commands.isEmpty()) {
            return;
        }

        // Only queues the commands. The caller decides when to poll.
        for (BleCommand command : commands) {
            offerCommand(command);
        }
    }

    public final void offerCommand(BleCommand command) {
        if (command != null) {
            Timber.i("offerUniqueExistCommand= %s", command);
            // Null commands are ignored. addOrMerge decides whether an equal command already
            // queued absorbs this one.
            getCommandQueue().addOrMerge(command);
        }
    }

    public final ScanRuleConfig buildScanRule() {
        List<ScanFilterConfig> filters = new ArrayList<>();
        ScanFilterConfig.Builder builder
                = new ScanFilterConfig.Builder();
        // The hardware filter keeps only advertisements with the tag service UUID.
        builder.setServiceUuid(BleUuids.SERVICE_UUID);
        filters.add(builder.build());

        ScanRuleConfig.Builder ruleBuilder
                = new ScanRuleConfig.Builder();

        // Foreground scans every 6 s, background every 5 or 15 minutes
        int backgroundPeriod = getDeviceManager().hasActiveDevice()
                ? 5 * 60 * 1000 : 15 * 60 * 1000;
        int backgroundDurationMillis = !backgroundRun ? 6 * 1000 : backgroundPeriod;
        // Every scan lasts 8000 ms. The interval between scans comes from
        // backgroundDurationMillis.
        ruleBuilder.setScanDuration(8000L);
        ruleBuilder.setScanInterval(backgroundDurationMillis);
        ruleBuilder.setScanMode(2);
        ruleBuilder.setScanFilterConfigs(filters);

        return ruleBuilder.build();
    }

    public final boolean isStateLocked() {
        return lockedState.getValue() != null &&
                lockedState.getValue();
    }

    public final void setStateLock(boolean b) {
        // LiveData.setValue must be called on the main thread, so every caller of setStateLock has
        // to run there.
        lockedState.setValue(Boolean.valueOf(b));
        getLogger().debug("StateLockChanged:%s", Boolean.valueOf(b));
    }

    public final void pollNextCommandIfUnlocked() {
        if (!isStateLocked()) {
            pollNextCommand();
        }
    }

    public final boolean hasDeviceController(String deviceAddr) {
        return !TextUtils.isEmpty(deviceAddr)
                && getDeviceManager().getDevice(deviceAddr) != null;
    }

    public final Nut findNut(String deviceAddr) {
        try {
            // The Nut table is keyed by device id and queried on the calling thread. Any failure
            // returns null, which callers treat as no record.
            String macAddr = toDeviceId(deviceAddr);

            return NutTrackerApplication.getInstance().getDatabase()
                    .getNutDao()
                    .findByDeviceId(macAddr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void refreshConnectionState() {
        // Skipped while a connect or command holds the lock.
        if (isStateLocked()) {
            Timber.d("refresh connection state: state is locked");
            return;
        }

        getDeviceManager().refreshConnectionStates();
    }

    public final void syncBackgroundDevices() {
        ArrayList<String> nuts = new ArrayList<>();
        // Sends every connected device as one message 36 with connected true, and nothing when
        // none is connected.
        for (String deviceAddress : getDeviceManager().getConnectedAddresses()) {
            nuts.add(toDeviceId(deviceAddress));
        }

        if (!nuts.isEmpty()) {
            syncDeviceList(nuts, true);
        }
    }

    /**
     * Created once with level 4 and shared by the controllers built in updateDeviceController.
     */
    public final BleLogger getLogger() {
        if (logger == null) {
            logger = BleLogger.getInstance();
            logger.init(this);
            logger.setLevel(4);
        }

        return logger;
    }

    public final void updateDeviceController(String deviceAddress, int modelId) {
        if (TextUtils.isEmpty(deviceAddress) ||
                getDeviceManager().containsDevice(deviceAddress)) {
            return;
        }

        BleConnection nutBluetoothDevice = BleManager.getInstance().retrievePeripheral(deviceAddress);
        BleDeviceController nutDeviceController =
                new BleDeviceController(nutBluetoothDevice, this);
        nutDeviceController.setLogger(getLogger());
        nutDeviceController.setModelId(modelId);
        getDeviceManager().putDevice(deviceAddress, nutDeviceController);
        boolean currentState = nutDeviceController.isRealConnected();
        // A tag already connected gets RSSI -65 and fresh scan and connect times. Otherwise it is
        // set to auto connect and its last seen time is now, so a scan within 5 s lengthens its
        // delay.
        if (currentState) {
            nutDeviceController.setRssi(-65);

            nutDeviceController.setLastScanTime(System.currentTimeMillis());
            nutDeviceController.setLastConnectTime(System.currentTimeMillis());
        } else {
            nutDeviceController.setAutoConnect(true);

            nutDeviceController.setLastSeenTime(System
                    .currentTimeMillis());
        }
        sendConnectFlag(deviceAddress, currentState);

        Timber.d("UpdateDeviceController: %s", deviceAddress);
        getLogger().info("Update: %s State: %s",
                deviceAddress, currentState);
    }

    public final void removeController(String deviceAddr) {
        if (TextUtils.isEmpty(deviceAddr) ||
                !getDeviceManager().containsDevice(deviceAddr)) {
            return;
        }

        BaseDevice controller = getDeviceManager().getDevice(deviceAddr);
        if (controller != null) {
            // Only a really connected tag is disconnected before removal.
            if (controller.isRealConnected()) {
                controller.disconnect(0);
            }
            getDeviceManager().removeDevice(deviceAddr);
        }
    }

}
