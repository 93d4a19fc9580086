// Stand-in for the BLE library's connect listener (the library is not served).
package lib.ble.core.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

import lib.ble.core.peripheral.BleConnection;

public interface ConnectCallback {
    /** A connect attempt has started. */
    void onConnectSuccess();

    /** The attempt ended without a link; the exception is a ConnectException. */
    void onConnectFailed(BLEException exception);

    /** The link is up and its services are discovered. */
    void onConnected(BleConnection connection, int status);

    /** An established link went down; isActive is true when the app asked for it. */
    void onDisconnected(boolean isActive, String address, int status);
}
