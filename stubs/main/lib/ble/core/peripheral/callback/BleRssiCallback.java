// Stand-in for the BLE library's signal-strength listener (the library is not served).
package lib.ble.core.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

public interface BleRssiCallback {
    void onRssiSuccess(int rssi);

    void onRssiFailure(BLEException exception);
}
