/*
 * Receives one integer value tied to a device address.
 */
package app.ble.callback;

public interface ValueCallback {
    void onValue(String address, int value);
}
