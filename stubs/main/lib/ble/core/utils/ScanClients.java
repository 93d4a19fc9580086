// Stand-in for the BLE library's scan-client release (the library is not served): the phone's
// stack refuses new scans once too many scan clients are registered, and releasing them lets the
// next scan start clean. Here the only client is the manager's own scan, which is stopped.
package lib.ble.core.utils;

import lib.ble.core.manager.BleManager;

public final class ScanClients {
    private ScanClients() {
    }

    public static void releaseAll() {
        BleManager.getInstance().stopScan();
    }
}
