package app.ble.callback;

import app.ble.auth.AuthResult;

public interface BleGattOperator {
    void connect(String address);

    void writeStatus(String address, int status);

    void writeRange(String address, int start, int end);

    void writeAuthResult(String address, AuthResult result);

    void writeText(String address, String text);

    void writeBytes(String address, byte[] data);

    void readValue(String address);

    void setNotifyEnabled(String address, int flag);

    void disconnect(String address);

    void readBattery(String address);

    void startScan(String address);
}
