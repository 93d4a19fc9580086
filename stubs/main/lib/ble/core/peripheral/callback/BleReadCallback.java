// Stand-in for the BLE library's read listener (the library is not served).
package lib.ble.core.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

public interface BleReadCallback {
    void onReadSuccess(byte[] data);

    void onReadFailure(BLEException exception);
}
