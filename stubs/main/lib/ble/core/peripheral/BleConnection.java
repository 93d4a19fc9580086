// Stand-in for the BLE library's peripheral (the library is not served): one remote device over
// android.bluetooth's GATT client. It connects, discovers services, and runs reads, writes,
// notification subscriptions and RSSI reads, each failing after the manager's operate timeout.
// GATT callbacks are handed to the main thread, where the app handles them.
package lib.ble.core.peripheral;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import cn.bingerz.flipble.exception.BLEException;
import cn.bingerz.flipble.exception.ConnectException;

import lib.ble.core.manager.BleManager;
import lib.ble.core.peripheral.callback.BleNotifyCallback;
import lib.ble.core.peripheral.callback.BleReadCallback;
import lib.ble.core.peripheral.callback.BleRssiCallback;
import lib.ble.core.peripheral.callback.BleWriteCallback;
import lib.ble.core.peripheral.callback.ConnectCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleConnection {
    private static final String TAG = "BleConnection";
    /** The Client Characteristic Configuration descriptor that switches notifications on. */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleManager manager;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private ConnectCallback connectCallback;
    private boolean linkUp;
    private boolean servicesReady;
    private boolean activeDisconnect;

    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, BleReadCallback> readCallbacks = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();
    private final Map<String, Runnable> timeouts = new HashMap<>();
    private BleRssiCallback rssiCallback;

    // One-dimensional Kalman filter over RSSI readings.
    private double rssiEstimate;
    private double rssiError = 1;
    private boolean rssiSeeded;

    public BleConnection(BleManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    /** The GATT link reports connected. */
    public boolean isLinkUp() {
        return linkUp;
    }

    /** Linked and services discovered: ready for operations. */
    public boolean isReady() {
        return linkUp && servicesReady;
    }

    /**
     * Starts a connect: direct when auto is false, or waiting in the background until the device
     * shows up when it is true. Returns false when no attempt was started.
     */
    public boolean setAutoConnect(boolean auto, ConnectCallback callback) {
        connectCallback = callback;
        if (isReady()) {
            return false;
        }
        if (!manager.isBluetoothOn() || manager.getReadyCount() >= manager.getMaxConnectCount()) {
            return false;
        }
        closeGatt();
        activeDisconnect = false;
        if (callback != null) {
            callback.onConnectSuccess();
        }
        gatt = device.connectGatt(manager.getContext(), auto, gattCallback,
                BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            return false;
        }
        log("connect %s auto=%s", getAddress(), auto);
        return true;
    }

    public void disconnect() {
        activeDisconnect = true;
        if (gatt == null) {
            return;
        }
        if (linkUp) {
            // The state callback that follows closes the client and reports the disconnect.
            gatt.disconnect();
        } else {
            closeGatt();
        }
    }

    /** Drops the link and every pending operation without reporting anything. */
    public void close() {
        connectCallback = null;
        closeGatt();
        notifyCallbacks.clear();
    }

    public boolean hasService(String serviceUuid) {
        return findService(serviceUuid) != null;
    }

    public boolean hasCharacteristic(String serviceUuid, String charUuid) {
        return findCharacteristic(serviceUuid, charUuid) != null;
    }

    public boolean hasProperty(String serviceUuid, String charUuid, int property) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, charUuid);
        return characteristic != null && (characteristic.getProperties() & property) != 0;
    }

    public void notify(String serviceUuid, String charUuid, BleNotifyCallback callback) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, charUuid);
        BluetoothGattDescriptor descriptor = characteristic == null ? null
                : characteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            callback.onNotifyFailure(missing("notify", charUuid));
            return;
        }
        String key = key(charUuid);
        notifyCallbacks.put(key, callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.setCharacteristicNotification(characteristic, true)
                || !gatt.writeDescriptor(descriptor)) {
            notifyCallbacks.remove(key);
            callback.onNotifyFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "notify refused " + charUuid));
            return;
        }
        startTimeout("notify" + key, () -> {
            BleNotifyCallback pending = notifyCallbacks.remove(key);
            if (pending != null) {
                pending.onNotifyFailure(timeout("notify", charUuid));
            }
        });
    }

    public void read(String serviceUuid, String charUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, charUuid);
        if (characteristic == null) {
            callback.onReadFailure(missing("read", charUuid));
            return;
        }
        String key = key(charUuid);
        readCallbacks.put(key, callback);
        if (!gatt.readCharacteristic(characteristic)) {
            readCallbacks.remove(key);
            callback.onReadFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "read refused " + charUuid));
            return;
        }
        startTimeout("read" + key, () -> {
            BleReadCallback pending = readCallbacks.remove(key);
            if (pending != null) {
                pending.onReadFailure(timeout("read", charUuid));
            }
        });
    }

    public void write(String serviceUuid, String charUuid, byte[] data, BleWriteCallback callback) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, charUuid);
        if (characteristic == null) {
            callback.onWriteFailure(missing("write", charUuid));
            return;
        }
        String key = key(charUuid);
        writeCallbacks.put(key, callback);
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) {
            writeCallbacks.remove(key);
            callback.onWriteFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "write refused " + charUuid));
            return;
        }
        startTimeout("write" + key, () -> {
            BleWriteCallback pending = writeCallbacks.remove(key);
            if (pending != null) {
                pending.onWriteFailure(timeout("write", charUuid));
            }
        });
    }

    public void readRssi(BleRssiCallback callback) {
        if (gatt == null || !linkUp || !gatt.readRemoteRssi()) {
            callback.onRssiFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "rssi refused"));
            return;
        }
        rssiCallback = callback;
        startTimeout("rssi", () -> {
            BleRssiCallback pending = rssiCallback;
            rssiCallback = null;
            if (pending != null) {
                pending.onRssiFailure(timeout("rssi", ""));
            }
        });
    }

    public void removeNotifyCallback(String charUuid) {
        notifyCallbacks.remove(key(charUuid));
    }

    public void removeReadCallback(String charUuid) {
        readCallbacks.remove(key(charUuid));
    }

    public void removeWriteCallback(String charUuid) {
        writeCallbacks.remove(key(charUuid));
    }

    /** Smooths a raw RSSI reading with a one-dimensional Kalman filter. */
    public int filterRssi(int rssi) {
        if (!rssiSeeded) {
            rssiSeeded = true;
            rssiEstimate = rssi;
            return rssi;
        }
        final double processNoise = 0.008;
        final double measurementNoise = 4;
        double prior = rssiError + processNoise;
        double gain = prior / (prior + measurementNoise);
        rssiEstimate = rssiEstimate + gain * (rssi - rssiEstimate);
        rssiError = (1 - gain) * prior;
        return (int) Math.round(rssiEstimate);
    }

    private BluetoothGattService findService(String serviceUuid) {
        UUID uuid = parse(serviceUuid);
        return gatt == null || uuid == null || !servicesReady ? null : gatt.getService(uuid);
    }

    private BluetoothGattCharacteristic findCharacteristic(String serviceUuid, String charUuid) {
        BluetoothGattService service = findService(serviceUuid);
        UUID uuid = parse(charUuid);
        return service == null || uuid == null ? null : service.getCharacteristic(uuid);
    }

    private static UUID parse(String uuid) {
        try {
            return uuid == null ? null : UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String key(String uuid) {
        return uuid == null ? "" : uuid.toLowerCase();
    }

    private void startTimeout(String name, Runnable onTimeout) {
        Runnable old = timeouts.put(name, onTimeout);
        if (old != null) {
            manager.getHandler().removeCallbacks(old);
        }
        manager.getHandler().postDelayed(onTimeout, manager.getOperateTimeout());
    }

    private void stopTimeout(String name) {
        Runnable pending = timeouts.remove(name);
        if (pending != null) {
            manager.getHandler().removeCallbacks(pending);
        }
    }

    private static BLEException timeout(String op, String charUuid) {
        return new BLEException(BLEException.ERROR_CODE_TIMEOUT, op + " timeout " + charUuid);
    }

    private static BLEException missing(String op, String charUuid) {
        return new BLEException(BLEException.ERROR_CODE_OTHER,
                op + ": characteristic not found " + charUuid);
    }

    private void closeGatt() {
        for (Runnable pending : timeouts.values()) {
            manager.getHandler().removeCallbacks(pending);
        }
        timeouts.clear();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        linkUp = false;
        servicesReady = false;
    }

    /** Fails every operation still waiting: the link they ran on is gone. */
    private void failPending() {
        BLEException lost = new BLEException(BLEException.ERROR_CODE_GATT, "link lost");
        Map<String, BleReadCallback> reads = new HashMap<>(readCallbacks);
        Map<String, BleWriteCallback> writes = new HashMap<>(writeCallbacks);
        readCallbacks.clear();
        writeCallbacks.clear();
        for (BleReadCallback callback : reads.values()) {
            callback.onReadFailure(lost);
        }
        for (BleWriteCallback callback : writes.values()) {
            callback.onWriteFailure(lost);
        }
        BleRssiCallback rssi = rssiCallback;
        rssiCallback = null;
        if (rssi != null) {
            rssi.onRssiFailure(lost);
        }
        notifyCallbacks.clear();
    }

    private void onStateChange(BluetoothGatt client, int status, int newState) {
        if (client != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            linkUp = true;
            if (!client.discoverServices()) {
                log("discover services refused %s", getAddress());
                client.disconnect();
            }
            return;
        }
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        boolean wasReady = isReady();
        boolean active = activeDisconnect;
        closeGatt();
        failPending();
        ConnectCallback callback = connectCallback;
        if (callback == null) {
            return;
        }
        if (wasReady) {
            callback.onDisconnected(active, getAddress(), status);
        } else {
            callback.onConnectFailed(new ConnectException(status, "connect failed " + getAddress()));
        }
    }

    private void onServices(BluetoothGatt client, int status) {
        if (client != gatt) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            client.disconnect();
            return;
        }
        servicesReady = true;
        if (connectCallback != null) {
            connectCallback.onConnected(this, status);
        }
    }

    private void onDescriptorWritten(BluetoothGattDescriptor descriptor, int status) {
        String key = key(descriptor.getCharacteristic().getUuid().toString());
        stopTimeout("notify" + key);
        BleNotifyCallback callback = notifyCallbacks.get(key);
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onNotifySuccess();
        } else {
            notifyCallbacks.remove(key);
            callback.onNotifyFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "notify status " + status));
        }
    }

    private void onRead(String uuid, byte[] value, int status) {
        String key = key(uuid);
        stopTimeout("read" + key);
        BleReadCallback callback = readCallbacks.remove(key);
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onReadSuccess(value);
        } else {
            callback.onReadFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "read status " + status));
        }
    }

    private void onWrite(String uuid, int status) {
        String key = key(uuid);
        stopTimeout("write" + key);
        BleWriteCallback callback = writeCallbacks.remove(key);
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onWriteSuccess();
        } else {
            callback.onWriteFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "write status " + status));
        }
    }

    private void onChanged(String uuid, byte[] value) {
        BleNotifyCallback callback = notifyCallbacks.get(key(uuid));
        if (callback != null) {
            callback.onCharacteristicChanged(value);
        }
    }

    private void onRssi(int rssi, int status) {
        stopTimeout("rssi");
        BleRssiCallback callback = rssiCallback;
        rssiCallback = null;
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onRssiSuccess(rssi);
        } else {
            callback.onRssiFailure(new BLEException(BLEException.ERROR_CODE_GATT,
                    "rssi status " + status));
        }
    }

    private void log(String format, Object... args) {
        if (manager.isLogEnabled()) {
            Log.d(TAG, String.format(format, args));
        }
    }

    /** Values are copied on the calling thread, before the characteristic can change again. */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt client, int status, int newState) {
            manager.getHandler().post(() -> onStateChange(client, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt client, int status) {
            manager.getHandler().post(() -> onServices(client, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt client, BluetoothGattDescriptor descriptor,
                int status) {
            manager.getHandler().post(() -> onDescriptorWritten(descriptor, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt client,
                BluetoothGattCharacteristic characteristic, int status) {
            String uuid = characteristic.getUuid().toString();
            byte[] value = copy(characteristic.getValue());
            manager.getHandler().post(() -> onRead(uuid, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt client,
                BluetoothGattCharacteristic characteristic, int status) {
            String uuid = characteristic.getUuid().toString();
            manager.getHandler().post(() -> onWrite(uuid, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt client,
                BluetoothGattCharacteristic characteristic) {
            String uuid = characteristic.getUuid().toString();
            byte[] value = copy(characteristic.getValue());
            manager.getHandler().post(() -> onChanged(uuid, value));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt client, int rssi, int status) {
            manager.getHandler().post(() -> onRssi(rssi, status));
        }
    };

    private static byte[] copy(byte[] value) {
        return value == null ? null : value.clone();
    }
}
