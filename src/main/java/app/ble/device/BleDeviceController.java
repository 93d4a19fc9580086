/*
 * Drives one connected BLE tag. It reacts to connection events, detects which alert
 * characteristics the tag exposes, subscribes to its alert notifications, runs the OAuth step, and
 * builds the read and write commands issued after connecting. connectCallback is the entry point:
 * onConnected stores the connection, refreshState sets the shared state field, and
 * applyPhoneAlertSetting then picks a notify path whose result chooses between the two OAuth
 * variants or a plain subscription. Bind, unbind and firmware-update switching each subscribe to a
 * notification, write a command, and report 0 or 257 through a ValueCallback from the write or
 * notification handler. disconnect is the shared teardown that cancels any running authTask and
 * informs the stateListener.
 */
package app.ble.device;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.bingerz.flipble.exception.BLEException;
import cn.bingerz.flipble.exception.ConnectException;

import com.zenranor.blehunter.entity.User;

import app.ble.auth.AuthResult;
import app.ble.auth.AuthTask;
import app.ble.auth.GattDataCodec;
import app.ble.auth.OAuthHandler;
import app.ble.callback.BleGattOperator;
import app.ble.callback.ValueCallback;
import app.ble.command.BleCommand;
import app.ble.command.CommandFactory;
import app.ble.command.NotifyCallback;
import app.ble.command.NotifyCommand;
import app.ble.command.WriteCallback;
import app.ble.command.WriteCommand;
import app.common.model.DeviceConfig;
import app.data.DeviceRepository;
import app.data.UserDao;
import app.util.BytesUtils;

import lib.ble.core.manager.BleManager;
import lib.ble.core.peripheral.BleConnection;
import lib.ble.core.peripheral.callback.ConnectCallback;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceController extends BaseDevice {
    /**
     * Holds the OAuth run started by either startOAuth variant. Its own callback clears it on
     * completion, and disconnect cancels and clears whatever is still set.
     */
    public AuthTask authTask;
    /**
     * Key looked up in DeviceRepository for the tag's DeviceConfig, used by the config write in
     * getPendingCommands and by the alert-time write.
     */
    public int modelId;
    /**
     * Handed to the peripheral through setAutoConnect; its handlers are where connection events
     * enter this controller.
     */
    public ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnectSuccess() {
            if (stateListener != null) {
                stateListener.onConnectStart(getDeviceAddress(), String.valueOf(getModelId()));
            }
        }

        @Override
        public void onConnectFailed(BLEException e) {
            // A null exception reports status 0; otherwise the status is read by casting to
            // ConnectException.
            int status = 0;
            if (e != null) {
                status = ((ConnectException) e).getStatus();
            }
            AppLogger.error("Device %s connect failed, status=%d, error=%s", getDeviceAddress(), status, e);
            // disconnect already tells the listener onDisconnected and onConnectFinish, so
            // onConnectFailure arrives after those.
            disconnect(status);

            if (stateListener != null) {
                stateListener.onConnectFailure(getDeviceAddress(), status);
            }
        }

        @Override
        public void onConnected(BleConnection connection, int status) {
            // The connection must be stored before refreshState, which queries this peripheral's
            // characteristics to set state.
            peripheral = connection;
            printServices(connection);

            refreshState();

            if (stateListener != null) {
                stateListener.onConnected(getDeviceAddress());
            }

            // Runs after state is set, because enablePhoneAlert chooses its OAuth path from state.
            applyPhoneAlertSetting();
        }

        @Override
        public void onDisconnected(boolean isActivity, String mac, int status) {
            AppLogger.debug("Device %s disconnect, isActivity=%s, state=%s", mac, isActivity, status);
            // Tears down even on a drop the device started, so authTask and alertState are reset
            // and the listener hears about it.
            disconnect(status);
        }
    };

    public BleDeviceController(BleConnection peripheral, BleGattOperator listener) {
        super(peripheral, listener);
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    /**
     * Repeats the state refresh and alert setup that onConnected performs, without emitting the
     * connected event.
     */
    public void initState() {
        refreshState();
        applyPhoneAlertSetting();
    }

    /**
     * Only the presence of characteristics is checked, not their properties. The phone-alert
     * lookup is skipped entirely when the alert characteristic is missing.
     */
    public final void refreshState() {
        checkPeripheral(peripheral);

        // 0: no alert characteristic, 1: alert and phone alert characteristics, 2: alert characteristic only
        boolean hasAlert = peripheral.hasCharacteristic(BleUuids.ALERT_SERVICE, BleUuids.ALERT_CHAR_B);
        if (hasAlert) {
            boolean hasPhoneAlert = peripheral.hasCharacteristic(BleUuids.PHONE_ALERT_SERVICE, BleUuids.PHONE_ALERT_CHAR);
            state = hasPhoneAlert ? 1 : 2;
        } else {
            state = 0;
        }
    }

    /**
     * True when the tag exposes ALERT_SERVICE, whatever characteristics it holds.
     */
    public boolean hasPrivateService() {
        checkPeripheral(peripheral);
        return peripheral.hasService(BleUuids.ALERT_SERVICE);
    }

    /**
     * Requires both the Device Information and Battery services; either one missing gives false.
     */
    public boolean hasStandardServices() {
        checkPeripheral(peripheral);

        boolean hasDeviceInfo = peripheral.hasService(BleUuids.DEVICE_INFO_SERVICE);
        boolean hasBattery = peripheral.hasService(BleUuids.BATTERY_SERVICE);
        return hasDeviceInfo && hasBattery;
    }

    /**
     * Legacy tags send alerts on ALERT_CHAR_C of ALERT_SERVICE and others on PHONE_ALERT_CHAR of
     * PHONE_ALERT_SERVICE, so both notify paths share this one target.
     */
    public final NotifyCommand createAlertNotifyCommand() {
        String service = isLegacy() ? BleUuids.ALERT_SERVICE : BleUuids.PHONE_ALERT_SERVICE;
        String characteristic = isLegacy() ? BleUuids.ALERT_CHAR_C : BleUuids.PHONE_ALERT_CHAR;
        NotifyCommand command = CommandFactory.createNotifyCommand(1, getDeviceAddress(), service, characteristic);
        command.description = "Device notify phone alert";
        return command;
    }

    /**
     * Legacy tags only subscribe. Other tags go through enablePhoneAlert, which may continue into
     * OAuth.
     */
    public final void applyPhoneAlertSetting() {
        if (isLegacy()) {
            notifyPhoneAlert();
        } else {
            enablePhoneAlert();
        }
    }

    public final void notifyPhoneAlert() {
        executeNotify(createAlertNotifyCommand(), new NotifyCallback() {
            @Override
            public void onNotifyResult(NotifyCommand command, int status) {
                // A failed subscription is only logged; the listener still receives a success
                // AuthResult followed by onConnectFinish.
                if (status != 0) {
                    AppLogger.error("DA: set phone alert notification failed, error=%s", status);
                }

                notifyAuthResult(new AuthResult(0, "Success"));
            }

            @Override
            public void onNotifyData(NotifyCommand command, byte[] data) {
                AppLogger.debug("Default oauth notify result %s", BytesUtils.bytesToHex(data));

                // Null or empty notifications are dropped before any listener call.
                if (data == null || data.length == 0) {
                    return;
                }

                // Every non-empty notification goes to onInternalInfo; one whose first byte is 18
                // also raises onDeviceNotify.
                if (stateListener != null) {
                    stateListener.onInternalInfo(getDeviceAddress(), data);
                }

                if (data[0] == 18 && stateListener != null) {
                    stateListener.onDeviceNotify(getDeviceAddress());
                }
            }
        });
    }

    public final void enablePhoneAlert() {
        executeNotify(createAlertNotifyCommand(), new NotifyCallback() {
            @Override
            public void onNotifyResult(NotifyCommand command, int status) {
                // The subscription status isn't checked here. The state set by refreshState picks
                // the path: 1 runs OAuth, 2 runs OAuth that reports onDeviceReady on failure, and
                // 0 falls back to notifyPhoneAlert, which subscribes to the same target again.
                int deviceState = state;
                if (deviceState == 1) {
                    startOAuth();
                } else if (deviceState == 2) {
                    startOAuthWithFailureListener();
                } else {
                    notifyPhoneAlert();
                }
            }

            @Override
            public void onNotifyData(NotifyCommand command, byte[] data) {
                if (stateListener != null) {
                    stateListener.onDeviceNotify(getDeviceAddress());
                }
            }
        });
    }

    /**
     * Stores a new OAuthHandler in authTask. When it reports, the result goes to notifyAuthResult
     * and authTask is cleared, so a later disconnect has nothing to cancel.
     */
    public final void startOAuth() {
        authTask = new OAuthHandler(BleDeviceController.this, new AuthTask.AuthCallback() {
            @Override
            public void onAuthResult(AuthResult result) {
                notifyAuthResult(result);

                if (authTask != null) {
                    authTask = null;
                }
            }
        });
    }

    /**
     * Same as startOAuth, plus a failure listener that tells the stateListener onDeviceReady for
     * this address.
     */
    public final void startOAuthWithFailureListener() {
        authTask = new OAuthHandler(BleDeviceController.this, new AuthTask.AuthCallback() {
            @Override
            public void onAuthResult(AuthResult result) {
                notifyAuthResult(result);

                if (authTask != null) {
                    authTask = null;
                }
            }
        }, new OAuthHandler.AuthFailureListener() {
            @Override
            public void onAuthFailed(BaseDevice device) {
                if (stateListener != null) {
                    stateListener.onDeviceReady(getDeviceAddress());
                }
            }
        });
    }

    /**
     * Every auth outcome ends the connect sequence: the listener gets the result and then
     * onConnectFinish.
     */
    public final void notifyAuthResult(AuthResult result) {
        if (stateListener != null) {
            stateListener.onOAuthResult(getDeviceAddress(), result);
            stateListener.onConnectFinish(getDeviceAddress());
        }
    }

    /**
     * Builds, in a fixed order, reads of battery level, hardware revision, firmware revision and
     * manufacturer name. Each read is added only when hasProperty reports the read flag, and an
     * optional config write comes last. The list may be empty.
     */
    @Override
    public List<BleCommand> getPendingCommands() {
        List<BleCommand> commands = new ArrayList<>();

        if (hasProperty(BleUuids.BATTERY_SERVICE, BleUuids.BATTERY_CHAR,
                BluetoothGattCharacteristic.PROPERTY_READ)) {
            BleCommand command = CommandFactory.createReadCommand(16, getDeviceAddress(),
                    BleUuids.BATTERY_SERVICE, BleUuids.BATTERY_CHAR);
            command.description = "Device read battery";
            commands.add(command);
        }

        if (hasProperty(BleUuids.DEVICE_INFO_SERVICE, BleUuids.HARDWARE_CHAR,
                BluetoothGattCharacteristic.PROPERTY_READ)) {
            BleCommand command = CommandFactory.createReadCommand(17, getDeviceAddress(),
                    BleUuids.DEVICE_INFO_SERVICE, BleUuids.HARDWARE_CHAR);
            command.description = "Device read hardware";
            commands.add(command);
        }

        if (hasProperty(BleUuids.DEVICE_INFO_SERVICE, BleUuids.FIRMWARE_CHAR,
                BluetoothGattCharacteristic.PROPERTY_READ)) {
            BleCommand command = CommandFactory.createReadCommand(18, getDeviceAddress(),
                    BleUuids.DEVICE_INFO_SERVICE, BleUuids.FIRMWARE_CHAR);
            command.description = "Device read firmware";
            commands.add(command);
        }

        if (hasProperty(BleUuids.DEVICE_INFO_SERVICE, BleUuids.MANUFACTURER_CHAR,
                BluetoothGattCharacteristic.PROPERTY_READ)) {
            BleCommand command = CommandFactory.createReadCommand(19, getDeviceAddress(),
                    BleUuids.DEVICE_INFO_SERVICE, BleUuids.MANUFACTURER_CHAR);
            command.description = "Device read manufacture name";
            commands.add(command);
        }

        // The config write goes to ALERT_CHAR_C on legacy tags and to ALERT_CHAR_A otherwise. It
        // needs a DeviceConfig for modelId and a non-empty encoding of its radioParameters.
        String configChar = isLegacy() ? BleUuids.ALERT_CHAR_C : BleUuids.ALERT_CHAR_A;
        if (hasProperty(BleUuids.ALERT_SERVICE, configChar,
                BluetoothGattCharacteristic.PROPERTY_WRITE)) {
            DeviceConfig deviceConfig = DeviceRepository.getInstance().findById(getModelId());
            if (deviceConfig != null) {
                byte[] advData = GattDataCodec.encode(deviceConfig.radioParameters);
                if (!BytesUtils.isEmptyBytes(advData)) {
                    int advLen = advData.length;
                    // Example: a 6-byte encoding gives a 7-byte packet, with the command byte at
                    // index 0 and the encoding copied to indices 1 to 6.
                    byte[] packet = new byte[advLen + 1];
                    // Config payload is prefixed with the 0x1A command byte
                    packet[0] = 26;
                    System.arraycopy(advData, 0, packet, 1, advLen);

                    BleCommand command = CommandFactory.createWriteCommand(35,
                            getDeviceAddress(), BleUuids.ALERT_SERVICE, configChar, packet);
                    command.description = "Device write configs";
                    commands.add(command);
                }
            }
        }

        return commands;
    }

    /**
     * Returns false only when the tag isn't virtually connected. True means the bind has started,
     * and its outcome arrives through callback as 0 or 257. Legacy tags report 0 at once without
     * any write.
     */
    public boolean bindDevice(ValueCallback callback) {
        if (!isVirtualConnected()) {
            AppLogger.error("Bind device fail, device is disconnect.");
            return false;
        }

        if (isLegacy()) {
            if (callback != null) {
                callback.onValue(getDeviceAddress(), 0);
            }
        } else {
            executeNotify(CommandFactory.createNordicNotify(getDeviceAddress()), new NotifyCallback() {
                @Override
                public void onNotifyResult(NotifyCommand command, int status) {
                    if (status == 0) {
                        // The password is built from the stored user's two global password halves.
                        // If there is no user or the payload is empty, 257 is reported instead of
                        // writing.
                        byte[] payload = null;
                        User user = UserDao.getInstance().getUser();
                        if (user != null) {
                            payload = GattDataCodec.buildPassword(user.globalPwdMsb, user.globalPwdLsb);
                        }

                        if (payload == null || payload.length == 0) {
                            if (callback != null) {
                                callback.onValue(getDeviceAddress(), 257);
                            }
                        } else {
                            // writeData reports only a failed write; a successful bind is reported
                            // from onNotifyData.
                            writeData(payload, callback);
                        }
                    } else {
                        if (callback != null) {
                            callback.onValue(getDeviceAddress(), 257);
                        }
                    }
                }

                @Override
                public void onNotifyData(NotifyCommand command, byte[] data) {
                    // The tag's reply counts as success only when it has at least two bytes, the
                    // first 5 and the second 0x55; anything else reports 257.
                    boolean matches = data != null && data.length > 1 && data[0] == 5 && data[1] == (byte) 0x55;

                    if (callback != null) {
                        callback.onValue(getDeviceAddress(),
                                matches ? 0 : 257);
                    }

                    if (command != null) {
                        // Removing the callback after the first reply keeps later notifications on
                        // this characteristic from reaching callback again.
                        removeNotifyCallback(command.charUuid);
                    }
                }
            });
        }

        return true;
    }

    /**
     * Writes through createOAuthPasswordWrite. A nonzero write status reports 257, and a zero
     * status reports nothing here.
     */
    public final void writeData(byte[] payload, ValueCallback callback) {
        executeWrite(CommandFactory.createOAuthPasswordWrite(getDeviceAddress(), payload), new WriteCallback() {
            @Override
            public void onWriteResult(WriteCommand command, int status) {
                if (status != 0 && callback != null) {
                    callback.onValue(getDeviceAddress(), 257);
                }
            }
        });
    }

    /**
     * Returns without invoking callback when not virtually connected. Otherwise it subscribes,
     * writes the switch command, and reports 0 only for a reply whose first two bytes are 21 and
     * 0x55.
     */
    public void switchDfuMode(ValueCallback callback) {
        if (!isVirtualConnected()) {
            AppLogger.debug("Switch dfu mode fail, device is disconnect.");
            return;
        }

        executeNotify(CommandFactory.createNordicNotify(getDeviceAddress()), new NotifyCallback() {
            @Override
            public void onNotifyResult(NotifyCommand command, int status) {
                if (status == 0) {
                    startDfuMode(callback);
                } else {
                    if (callback != null) {
                        callback.onValue(getDeviceAddress(), 257);
                    }
                }
            }

            @Override
            public void onNotifyData(NotifyCommand command, byte[] data) {
                boolean matches = data != null && data.length > 1 && data[0] == 21 && data[1] == (byte) 0x55;

                if (callback != null) {
                    callback.onValue(getDeviceAddress(),
                            matches ? 0 : 257);
                }

                if (command != null) {
                    removeNotifyCallback(command.charUuid);
                }
            }
        });
    }

    public final void startDfuMode(ValueCallback callback) {
        executeWrite(createDfuSwitchCommand(), new WriteCallback() {
            @Override
            public void onWriteResult(WriteCommand command, int status) {
                if (status != 0 && callback != null) {
                    callback.onValue(getDeviceAddress(), 257);
                }
            }
        });
    }

    /**
     * One-byte command 0x14 written to ALERT_CHAR_A, whatever the legacy flag.
     */
    public final WriteCommand createDfuSwitchCommand() {
        byte[] payload = new byte[]{0x14};
        WriteCommand command = CommandFactory.createWriteCommand(40, getDeviceAddress(),
                BleUuids.ALERT_SERVICE, BleUuids.ALERT_CHAR_A, payload);
        command.description = "Device switch dfu mode";
        return command;
    }

    /**
     * Legacy tags get the shutdown write directly. Other tags first have an empty password
     * written, and the shutdown write follows only after a reply with bytes 5 and 0x55; the result
     * then comes from writeShutdown.
     */
    @Override
    public boolean unbind(ValueCallback callback) {
        if (!isVirtualConnected()) {
            AppLogger.error("Remove device fail, device is disconnect.");
            return false;
        }

        if (isLegacy()) {
            writeShutdown(callback);
        } else {
            executeNotify(CommandFactory.createNordicNotify(getDeviceAddress()), new NotifyCallback() {
                @Override
                public void onNotifyResult(NotifyCommand command, int status) {
                    if (status == 0) {
                        writeData(GattDataCodec.emptyPayload(), callback);
                    } else {
                        if (callback != null) {
                            callback.onValue(getDeviceAddress(), 257);
                        }
                    }
                }

                @Override
                public void onNotifyData(NotifyCommand command, byte[] data) {
                    boolean matches = data != null && data.length > 1 && data[0] == 5 && data[1] == (byte) 0x55;

                    if (matches) {
                        writeShutdown(callback);
                    } else if (command != null) {
                        if (callback != null) {
                            callback.onValue(command.mac, 257);
                        }
                    }

                    if (command != null) {
                        removeNotifyCallback(command.charUuid);
                    }
                }
            });
        }

        return true;
    }

    public void writeShutdown(ValueCallback callback) {
        executeWrite(createShutdownCommand(), new WriteCallback() {
            @Override
            public void onWriteResult(WriteCommand command, int status) {
                // Write statuses 0, 110 and 101 all map to 0 for the caller; any other status maps
                // to 257.
                if (status == 0 || status == 110
                        || status == 101) {
                    if (callback != null) {
                        callback.onValue(getDeviceAddress(), 0);
                    }
                } else if (callback != null) {
                    callback.onValue(getDeviceAddress(), 257);
                }
            }
        });
    }

    /**
     * Shutdown is always written to ALERT_CHAR_C, unlike the config and alert-time writes, which
     * switch characteristic by the legacy flag.
     */
    public final WriteCommand createShutdownCommand() {
        byte[] payload = new byte[]{0x16};
        WriteCommand command = CommandFactory.createWriteCommand(39, getDeviceAddress(),
                BleUuids.ALERT_SERVICE, BleUuids.ALERT_CHAR_C, payload);
        command.description = "Device write shutdown";
        return command;
    }

    /**
     * Returns null when no DeviceConfig exists, it has no alert section, or alert.support isn't 1,
     * so callers must check. Seconds are sent big-endian in two bytes after 0x1C: 300 gives 0x01,
     * 0x2C, and values beyond 65535 keep only their low 16 bits.
     */
    public WriteCommand createWriteAlertTimeCommand(int seconds) {
        DeviceConfig deviceConfig = DeviceRepository.getInstance().findById(getModelId());
        if (deviceConfig != null && deviceConfig.alert != null && deviceConfig.alert.support == 1) {
            byte[] payload = new byte[]{0x1C, (byte) (seconds >> 8), (byte) seconds};
            String characteristic = isLegacy() ? BleUuids.ALERT_CHAR_C : BleUuids.ALERT_CHAR_A;
            WriteCommand command = CommandFactory.createWriteCommand(33, getDeviceAddress(),
                    BleUuids.ALERT_SERVICE, characteristic, payload);
            command.description = "Device write alert time";
            return command;
        } else {
            return null;
        }
    }

    /**
     * Order: drop the link, cancel any OAuth run, reset alertState, then notify. The last scan
     * time is reset only when a listener exists, between onDisconnected and onConnectFinish.
     */
    @Override
    public void disconnect(int status) {
        checkPeripheral(peripheral);
        AppLogger.debug("Disconnect device=%s", getDeviceAddress());
        peripheral.disconnect();

        if (authTask != null) {
            authTask.cancel();
            authTask = null;
        }

        alertState = 0;

        if (stateListener != null) {
            stateListener.onDisconnected(getDeviceAddress(), status);
            setLastScanTime(0L);
            stateListener.onConnectFinish(getDeviceAddress());
        }
    }

    @Override
    public boolean setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        checkPeripheral(peripheral);
        // Disabling auto-connect first tells the listener onConnectPrepare. connectCallback is
        // handed to the peripheral either way, and the peripheral's result is returned.
        if (!autoConnect && stateListener != null) {
            stateListener.onConnectPrepare(getDeviceAddress());
        }
        return peripheral.setAutoConnect(autoConnect, connectCallback);
    }

    /**
     * Needs Bluetooth switched on and BleManager reporting a link for this address.
     * isVirtualConnected, which gates bind, unbind and DFU, asks BleManager only for its virtual
     * state.
     */
    @Override
    public boolean isRealConnected() {
        checkPeripheral(peripheral);
        return BleManager.getInstance().isBluetoothOn() && BleManager.getInstance().isConnected(peripheral.getAddress());
    }

    @Override
    public boolean isVirtualConnected() {
        checkPeripheral(peripheral);
        return BleManager.getInstance().isVirtualConnected(peripheral.getAddress());
    }

    @Override
    public boolean isBonded() {
        checkPeripheral(peripheral);
        return BleManager.getInstance().isBonded(peripheral.getAddress());
    }
}
