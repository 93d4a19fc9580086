/*
 * Declares per-address callbacks for a BLE connection: lifecycle stages and failures with status
 * codes, disconnection, RSSI reads, notifications, internal info bytes, readiness and
 * authentication results.
 */
package app.ble.callback;

import app.ble.auth.AuthResult;

public interface BleGattOperator {
    void onDeviceNotify(String address);

    void onDisconnected(String address, int status);

    void onReadRssi(String address, int rssi, int status);

    void onOAuthResult(String address, AuthResult result);

    void onConnectStart(String address, String tag);

    void onInternalInfo(String address, byte[] data);

    void onDeviceReady(String address);

    void onConnectFailure(String address, int status);

    void onConnectPrepare(String address);

    void onConnectFinish(String address);

    void onConnected(String address);
}
