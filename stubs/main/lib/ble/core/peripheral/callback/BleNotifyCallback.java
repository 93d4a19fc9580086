// Stand-in for the BLE library's notification listener (the library is not served).
package lib.ble.core.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

public interface BleNotifyCallback {
    void onNotifySuccess();

    void onNotifyFailure(BLEException exception);

    void onCharacteristicChanged(byte[] data);
}
