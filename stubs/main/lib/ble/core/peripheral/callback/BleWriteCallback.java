// Stand-in for the BLE library's write listener (the library is not served).
package lib.ble.core.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

public interface BleWriteCallback {
    void onWriteSuccess();

    void onWriteFailure(BLEException exception);
}
