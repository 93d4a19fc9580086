// Stand-in for the BLE library's central manager (the library is not served): scans in rounds
// with android.bluetooth.le, and hands out one BleConnection per device address.
package lib.ble.core.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import cn.bingerz.flipble.scanner.ScanDevice;
import cn.bingerz.flipble.scanner.ScanFilterConfig;
import cn.bingerz.flipble.scanner.ScanRuleConfig;
import cn.bingerz.flipble.scanner.callback.ScanCallback;

import lib.ble.core.peripheral.BleConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    /** onScanFailed code when Bluetooth is off or has no LE scanner. */
    public static final int SCAN_FAILED_BLUETOOTH_OFF = 100;

    private static final BleManager INSTANCE = new BleManager();

    private Context context;
    private Handler handler;
    private boolean logEnabled;
    private int maxConnectCount = 7;
    private long operateTimeout = 5000;
    private final Map<String, BleConnection> connections = new LinkedHashMap<>();

    private ScanRuleConfig scanRule;
    private ScanCallback scanCallback;
    private boolean scanCycled;
    private boolean scanning;
    private BluetoothLeScanner scanner;
    private final Map<String, ScanDevice> roundDevices = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void enableLog(boolean enabled) {
        logEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setMaxConnectCount(int count) {
        maxConnectCount = count;
    }

    public int getMaxConnectCount() {
        return maxConnectCount;
    }

    public void setOperateTimeout(long millis) {
        operateTimeout = millis;
    }

    public long getOperateTimeout() {
        return operateTimeout;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public BluetoothAdapter getAdapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The peripheral for an address, made on first use; null for an invalid address. */
    public BleConnection retrievePeripheral(String address) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || TextUtils.isEmpty(address)
                || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        BleConnection connection = connections.get(address);
        if (connection == null) {
            connection = new BleConnection(this, adapter.getRemoteDevice(address));
            connections.put(address, connection);
        }
        return connection;
    }

    /** The device's GATT link is up. */
    public boolean isConnected(String address) {
        BleConnection connection = connections.get(address);
        return connection != null && connection.isLinkUp();
    }

    /** The library counts the device as connected: linked and its services discovered. */
    public boolean isVirtualConnected(String address) {
        BleConnection connection = connections.get(address);
        return connection != null && connection.isReady();
    }

    public boolean isBonded(String address) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || TextUtils.isEmpty(address)
                || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        return adapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public int getReadyCount() {
        int count = 0;
        for (BleConnection connection : connections.values()) {
            if (connection.isReady()) {
                count++;
            }
        }
        return count;
    }

    public void disconnectAllDevice() {
        for (BleConnection connection : new ArrayList<>(connections.values())) {
            connection.disconnect();
        }
    }

    /** Stops scanning and closes every peripheral without reporting. */
    public void destroy() {
        stopScan();
        for (BleConnection connection : connections.values()) {
            connection.close();
        }
        connections.clear();
    }

    /**
     * Scans for rule.getScanDuration() ms and reports the round; when cycled, starts the next
     * round rule.getScanInterval() ms later, until stopScan.
     */
    public void startScan(boolean cycled, ScanRuleConfig rule, ScanCallback callback) {
        stopScan();
        scanRule = rule;
        scanCallback = callback;
        scanCycled = cycled;
        startRound();
    }

    public void stopScan() {
        getHandler().removeCallbacks(finishRound);
        getHandler().removeCallbacks(nextRound);
        if (scanning && scanner != null) {
            try {
                scanner.stopScan(leCallback);
            } catch (RuntimeException e) {
                // The adapter may already be off; the scan is gone with it.
            }
        }
        scanning = false;
        scanCycled = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    private void startRound() {
        ScanCallback callback = scanCallback;
        BluetoothAdapter adapter = getAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            scanCycled = false;
            if (callback != null) {
                callback.onScanFailed(SCAN_FAILED_BLUETOOTH_OFF);
            }
            return;
        }
        List<ScanFilter> filters = new ArrayList<>();
        for (ScanFilterConfig config : scanRule.getScanFilterConfigs()) {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            if (!TextUtils.isEmpty(config.getServiceUuid())) {
                builder.setServiceUuid(ParcelUuid.fromString(config.getServiceUuid()));
            }
            filters.add(builder.build());
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(scanRule.getScanMode()).build();
        roundDevices.clear();
        scanning = true;
        if (callback != null) {
            callback.onScanStarted();
        }
        getHandler().postDelayed(finishRound, scanRule.getScanDuration());
        scanner.startScan(filters, settings, leCallback);
    }

    private final Runnable finishRound = new Runnable() {
        @Override
        public void run() {
            boolean cycled = scanCycled;
            if (scanner != null) {
                try {
                    scanner.stopScan(leCallback);
                } catch (RuntimeException e) {
                    // As in stopScan.
                }
            }
            scanning = false;
            if (cycled) {
                getHandler().postDelayed(nextRound, scanRule.getScanInterval());
            }
            if (scanCallback != null) {
                scanCallback.onScanFinished(new ArrayList<>(roundDevices.values()));
            }
        }
    };

    private final Runnable nextRound = new Runnable() {
        @Override
        public void run() {
            startRound();
        }
    };

    private final android.bluetooth.le.ScanCallback leCallback =
            new android.bluetooth.le.ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    getHandler().post(() -> onFound(result));
                }

                @Override
                public void onScanFailed(int errorCode) {
                    getHandler().post(() -> {
                        scanning = false;
                        if (scanCallback != null) {
                            scanCallback.onScanFailed(errorCode);
                        }
                    });
                }
            };

    private void onFound(ScanResult result) {
        if (!scanning || result.getDevice() == null) {
            return;
        }
        ScanDevice device = new ScanDevice(result);
        roundDevices.put(device.getAddress(), device);
        if (scanCallback != null) {
            scanCallback.onScanning(device);
        }
    }
}
