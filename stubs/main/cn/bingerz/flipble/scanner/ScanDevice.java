// Stand-in for the BLE library's scan hit (the library is not served): one advertisement seen.
package cn.bingerz.flipble.scanner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

public class ScanDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final ScanRecord scanRecord;

    public ScanDevice(ScanResult result) {
        device = result.getDevice();
        rssi = result.getRssi();
        scanRecord = new ScanRecord(result.getScanRecord());
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }
}
