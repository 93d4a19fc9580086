// Stand-in for the BLE library's hidden-API helper (the library is not served): releases the LE
// scan clients this app left registered with the system's scanner, so new scans can be started.
package cn.bingerz.flipble.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class BLEHackingMethod {

    /**
     * Stops every scan still registered on the adapter's LE scanner (its private client map) and
     * empties that map. Returns false when there is no scanner or the map cannot be reached.
     */
    public static boolean releaseAllScanClient() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled()
                ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return false;
        }
        try {
            Field field = BluetoothLeScanner.class.getDeclaredField("mLeScanClients");
            field.setAccessible(true);
            Map<?, ?> clients = (Map<?, ?>) field.get(scanner);
            for (Object callback : new ArrayList<>(clients.keySet())) {
                scanner.stopScan((ScanCallback) callback);
            }
            clients.clear();
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
