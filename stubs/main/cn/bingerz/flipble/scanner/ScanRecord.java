// Stand-in for the BLE library's advertisement record (the library is not served): the parts of
// android.bluetooth.le.ScanRecord the app reads.
package cn.bingerz.flipble.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;

public class ScanRecord {
    private final android.bluetooth.le.ScanRecord record;

    public ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    public String getDeviceName() {
        return record == null ? null : record.getDeviceName();
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return record == null ? null : record.getManufacturerSpecificData();
    }

    public List<ParcelUuid> getServiceUuids() {
        return record == null ? null : record.getServiceUuids();
    }
}
