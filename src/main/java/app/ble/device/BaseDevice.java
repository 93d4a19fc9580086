/*
 * Holds one BLE peripheral connection along with its scan, connection, location and signal
 * bookkeeping, and wraps the connection's notify, read, write and RSSI requests with logging and
 * result callbacks. Each execute method validates the command and the peripheral, then issues the
 * request with an anonymous library callback. On completion it logs through BleLogger and Timber
 * and hands the caller a status: 0 for success, the BLEException code for failure. Read and write
 * then drop their per-characteristic callback. Subclasses supply the bonding, connection and
 * unbinding logic that refreshConnectState and DeviceManager's queries build on.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import cn.bingerz.flipble.exception.BLEException;

import lib.ble.core.peripheral.BleConnection;
import lib.ble.core.peripheral.callback.BleNotifyCallback;
import lib.ble.core.peripheral.callback.BleReadCallback;
import lib.ble.core.peripheral.callback.BleRssiCallback;
import lib.ble.core.peripheral.callback.BleWriteCallback;

import app.ble.callback.BleGattOperator;
import app.ble.callback.ValueCallback;

import app.ble.command.BleCommand;
import app.ble.command.NotifyCallback;
import app.ble.command.NotifyCommand;
import app.ble.command.ReadCallback;
import app.ble.command.ReadCommand;
import app.ble.command.WriteCallback;
import app.ble.command.WriteCommand;

import ble.tracker.BleLogger;

import timber.log.Timber;

import java.util.List;

public abstract class BaseDevice {
    public BleConnection peripheral;
    public int postedAlert = 0;
    public int alertState = 0;
    // 设备上次扫描时的时间戳（毫秒）
    public long lastScanTime;
    // 设备上次可见的时间戳（毫秒）
    public long lastSeenTime;
    public long lastConnectTime;
    public long locationTime;
    public long previousLocationTime;

    public double previousLongitude;
    public double longitude;
    public double latitude;
    public double previousLatitude;

    public int rssi;
    /**
     * Compared with BluetoothGatt.STATE_DISCONNECTED and STATE_CONNECTED by isLegacy and
     * isNewOAuth; nothing in this class assigns it.
     */
    public int state;
    public int disconnectDelay;
    // 自动重连标识
    public boolean autoConnect;
    public String previousSsid;
    public String ssid;

    /**
     * Receives RSSI readings and disconnect notices; it may be null, in which case readRssi and
     * refreshConnectState skip the notification.
     */
    public BleGattOperator stateListener;

    public BleLogger logger;

    /**
     * Stores both references without checks; a null connection only fails later at
     * checkPeripheral, and a null listener just silences the listener calls.
     */
    public BaseDevice(BleConnection conn, BleGattOperator listener){
        peripheral = conn;
        stateListener = listener;
    }

    public abstract boolean isBonded();

    public abstract boolean isRealConnected();

    public abstract boolean isVirtualConnected();

    public abstract boolean unbind(ValueCallback callback);

    public abstract void disconnect(int status);

    public abstract boolean setAutoConnect(boolean auto);

    public long getLastScanTime() {
        return lastScanTime;
    }

    public void setLastScanTime(long time) {
        lastScanTime = time;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public void setLastSeenTime(long time) {
        lastSeenTime = time;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * True when the device was seen within the last 1,800,000 ms, inclusive; while lastSeenTime is
     * still 0 the difference is the whole epoch time, so it returns false.
     * DeviceManager.hasActiveDevice relies on this window.
     */
    public boolean isRecentlySeen() {
        return System.currentTimeMillis() - this.lastSeenTime <= 30 * 60 * 1000L; // 30分钟
    }

    public int getDisconnectDelay() {
        return disconnectDelay;
    }

    public void setDisconnectDelay(int disconnectDelay) {
        this.disconnectDelay = disconnectDelay;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setLogger(BleLogger logger) {
        this.logger = logger;
    }

    /**
     * State values other than STATE_CONNECTED and STATE_DISCONNECTED make both isLegacy and
     * isNewOAuth false.
     */
    public boolean isLegacy() {
        return state == BluetoothGatt.STATE_DISCONNECTED;
    }

    /**
     * Same test with a 180,000 ms window: a device scanned 2 minutes ago qualifies, one scanned 4
     * minutes ago does not. DeviceManager.findAvailableDevice uses it.
     */
    public boolean isRecentlyScanned() {
        return System.currentTimeMillis() - this.lastScanTime <= 3 * 60 * 1000L; // 3分钟
    }

    public boolean isNewOAuth() {
        return state == BluetoothGatt.STATE_CONNECTED;
    }

    public void setLastConnectTime(long time) {
        this.lastConnectTime = time;
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }

    /**
     * Synchronized on this device, so only the issuing of the request is serialized; the reading
     * arrives later through stateListener.onReadRssi as address, value and status.
     */
    public synchronized void readRssi() {
        checkPeripheral(peripheral);
        peripheral.readRssi(new BleRssiCallback() {
            @Override
            public void onRssiFailure(BLEException error) {
                Timber.i("Read Device Rssi failed.");
                if (stateListener != null) {
                    // Failure reports an RSSI of 0 with status 257, so listeners must check the
                    // status before trusting the value.
                    stateListener.onReadRssi(getDeviceAddress(), 0, 257);
                }
            }

            @Override
            public void onRssiSuccess(int rssi) {
                if (stateListener != null) {
                    stateListener.onReadRssi(getDeviceAddress(), peripheral.filterRssi(rssi), 0);
                }
            }
        });
    }

    /**
     * Checks the argument rather than the field, so callers pass the field explicitly; the throw
     * keeps any request from reaching a null connection.
     */
    public void checkPeripheral(BleConnection peripheral) {
        if (peripheral == null) {
            throw new IllegalArgumentException("Invalid peripheral.");
        }
    }

    /**
     * Throws IllegalArgumentException when peripheral is null, which also affects logCommandError,
     * printServices and refreshConnectState because they call it.
     */
    public String getDeviceAddress() {
        checkPeripheral(peripheral);
        return peripheral.getAddress();
    }

    public boolean hasProperty(String serviceUuid, String charUuid, int property) {
        checkPeripheral(peripheral);
        return peripheral.hasProperty(serviceUuid, charUuid, property);
    }

    /**
     * Clears the stored read callback for this characteristic; executeRead calls it after every
     * completion, as executeWrite does with removeWriteCallback.
     */
    public void removeReadCallback(String charUuid) {
        checkPeripheral(peripheral);
        peripheral.removeReadCallback(charUuid);
    }

    /**
     * executeNotify never calls this, so removing a notify callback is left to callers.
     */
    public void removeNotifyCallback(String charUuid) {
        checkPeripheral(peripheral);
        peripheral.removeNotifyCallback(charUuid);
    }

    public void removeWriteCallback(String charUuid) {
        checkPeripheral(peripheral);
        peripheral.removeWriteCallback(charUuid);
    }

    /**
     * Static forwarders used from the anonymous callbacks; they need a non-null device.
     */
    public static void logError(BaseDevice device, String tag, BleCommand bleCommand, BLEException error) {
        device.logCommandError(tag, bleCommand, error);
    }

    public static void logResult(BaseDevice device, BleCommand bleCommand, int code) {
        device.logCommandResult(bleCommand, code);
    }

    /**
     * Does nothing unless a logger, a command and an error are all present, so failures reach the
     * log file only after setLogger. With tag ReadError a line reads ReadError<address> S:segment
     * C:segment error=message<code>.
     */
    public final void logCommandError(String tag, BleCommand bleCommand, BLEException error) {
        if (logger == null || bleCommand == null || error == null) {
            return;
        }
        String service = BleUuids.extractUuidSegment(bleCommand.serviceUuid);
        String charact = BleUuids.extractUuidSegment(bleCommand.charUuid);
        String message = error.getMessage();
        int code = error.getCode();
        logger.error("%s<%s> S:%s C:%s error=%s<%s>",
                tag, getDeviceAddress(), service, charact, message, code);
    }

    /**
     * Logs only to Timber, choosing the label by command subclass in the order notify, read,
     * write; a BleCommand of any other type produces no output.
     */
    public final void logCommandResult(BleCommand bleCommand, int code) {
        if (bleCommand == null) {
            return;
        }
        if (bleCommand instanceof NotifyCommand) {
            NotifyCommand notifyCommand = (NotifyCommand) bleCommand;
            Timber.i("Notify Command Result=%s  Status=%d", notifyCommand, code);
        } else if (bleCommand instanceof ReadCommand) {
            ReadCommand readCommand = (ReadCommand) bleCommand;
            Timber.i("Read Command Result=%s  Status=%d", readCommand, code);
        } else if (bleCommand instanceof WriteCommand) {
            WriteCommand writeCommand = (WriteCommand) bleCommand;
            Timber.i("Write Command Result=%s  Status=%d", writeCommand, code);
        }
    }

    /**
     * A null command throws before anything is logged; a null peripheral throws after the execute
     * line is logged.
     */
    public void executeNotify(final NotifyCommand command, final NotifyCallback callback) {
        if (command == null) {
            throw new IllegalArgumentException("BLECommand is null.");
        }
        Timber.i("\nNotify Command Execute= %s", command);
        checkPeripheral(peripheral);
        // Neither outcome here removes a callback, unlike executeRead and executeWrite.
        peripheral.notify(command.serviceUuid, command.charUuid, new BleNotifyCallback() {

            @Override
            public void onNotifyFailure(BLEException error) {
                Timber.e("Notify Command exception, error=%s", error);
                logError(BaseDevice.this, "NotifyError", command, error);
                // Both outcomes go through logResult, with the error code on failure and 0 on
                // success, so the log and the callback report the same status.
                logResult(BaseDevice.this, command, error.getCode());
                if (callback != null) callback.onNotifyResult(command, error.getCode());
            }

            @Override
            public void onNotifySuccess() {
                logResult(BaseDevice.this, command, 0);
                if (callback != null) callback.onNotifyResult(command, 0);
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Each change overwrites command.data just before onNotifyData, so the command
                // carries the payload that was just received.
                command.data = data;
                Timber.i("\nNotify Command Changed= %s", command);
                if (callback != null) {
                    callback.onNotifyData(command, data);
                }
            }
        });
    }

    public void executeRead(final ReadCommand command, final ReadCallback callback) {
        if (command == null) {
            throw new IllegalArgumentException("ReadCommand is null.");
        }
        checkPeripheral(peripheral);
        Timber.i("\nRead Command Execute= %s", command);
        peripheral.read(command.serviceUuid, command.charUuid, new BleReadCallback() {

            @Override
            public void onReadSuccess(byte[] data) {
                // Data is stored on the command before the callback runs, so onReadResult can read
                // command.data; on failure command.data is left as it was.
                command.data = data;
                logResult(BaseDevice.this, command, 0);
                if (callback != null) callback.onReadResult(command, 0);
                // Removal follows the callback on both paths, once the single result has been
                // delivered.
                removeReadCallback(command.charUuid);
            }

            @Override
            public void onReadFailure(BLEException error) {
                Timber.e("Read Command exception, error=%s", error);
                logError(BaseDevice.this, "ReadError", command, error);
                logResult(BaseDevice.this, command, error.getCode());
                if (callback != null) callback.onReadResult(command, error.getCode());
                removeReadCallback(command.charUuid);
            }
        });
    }

    public void executeWrite(final WriteCommand command, final WriteCallback callback) {
        if (command == null) {
            throw new IllegalArgumentException("WriteCommand is null.");
        }
        Timber.i("\nWrite Command Execute= %s", command);
        checkPeripheral(peripheral);
        // Sends command.data unchanged as the payload to the characteristic named by serviceUuid
        // and charUuid.
        peripheral.write(command.serviceUuid, command.charUuid, command.data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteFailure(BLEException error) {
                        Timber.e("Write Command exception, error=%s", error);
                        logError(BaseDevice.this, "WriteError", command, error);
                        logResult(BaseDevice.this, command, error.getCode());
                        if (callback != null) callback.onWriteResult(command, error.getCode());
                        removeWriteCallback(command.charUuid);
                    }

                    @Override
                    public void onWriteSuccess() {
                        logResult(BaseDevice.this, command, 0);
                        if (callback != null) {
                            callback.onWriteResult(command, 0);
                        }
                        removeWriteCallback(command.charUuid);
                    }
                });
    }

    public abstract List<BleCommand> getPendingCommands();

    /**
     * Reads services from the connection passed in and returns without logging when it has no GATT
     * or no services, so it is useful only after service discovery. The address in the logger line
     * comes from the peripheral field, not from the argument.
     */
    public void printServices(BleConnection peripheral) {
        if (peripheral == null || peripheral.getBluetoothGatt() == null) {
            return;
        }
        List<BluetoothGattService> gattServices = peripheral.getBluetoothGatt().getServices();
        if (gattServices == null || gattServices.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (BluetoothGattService gattService : gattServices) {
            String service = gattService.getUuid().toString();
            // Numbering is 1-based via indexOf; a service with one readable, notifying
            // characteristic yields a line such as 1.Service:<segment>  1->Charact:<segment>
            // Property: Read Notify.
            sb.append("\n").append(gattServices.indexOf(gattService) + 1)
                    .append(".Service:").append(BleUuids.extractUuidSegment(service));
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            if (gattCharacteristics == null || gattCharacteristics.isEmpty()) {
                continue;
            }
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String charts = gattCharacteristic.getUuid().toString();
                sb.append("  ").append(gattCharacteristics.indexOf(gattCharacteristic) + 1)
                        .append("->Charact:").append(BleUuids.extractUuidSegment(charts))
                        .append(" Property:");
                // 根据 gattCharacteristic.getProperties() 判断特征值属性
                int prop = gattCharacteristic.getProperties();
                // Each flag is tested on its own. A property value of 0x12 (READ 0x02 plus NOTIFY
                // 0x10) appends Read then Notify, and a value with none of the five bits appends
                // nothing after Property:.
                if ((prop & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    sb.append(" Read");
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    sb.append(" Write");
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    sb.append(" Write No Response");
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    sb.append(" Notify");
                }
                if ((prop & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    sb.append(" Indicate");
                }
            }
        }
        Timber.d("PrintServiceCharactProperty:%s",sb.toString());
        // The summary always goes to Timber.d; the logger gets it only when one is set.
        if (logger != null) {
            String address = getDeviceAddress();
            String report = sb.toString();
            logger.info("DiscoverService<%s> services=%s", address, report);
        }
    }

    public void refreshConnectState() {
        // Acts only when the real and virtual flags disagree; when both are true or both are false
        // nothing happens.
        if (isRealConnected() ^ isVirtualConnected()) {
            String state = String.format("R:%s V:%s", isRealConnected(), isVirtualConnected());
            Timber.i("refresh connect state: %s", state);
            // Real true and virtual false set RSSI to -65 and stamp the scan and connect times
            // with now, which keeps isRecentlyScanned true for 3 minutes. Real false and virtual
            // true instead report onDisconnected with status 0.
            if (isRealConnected()) {
                setRssi(-65);
                setLastScanTime(System.currentTimeMillis());
                setLastConnectTime(System.currentTimeMillis());
            } else {
                if (stateListener != null) {
                    stateListener.onDisconnected(getDeviceAddress(), 0);
                }
            }
        }
    }
}
