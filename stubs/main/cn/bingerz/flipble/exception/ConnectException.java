// Stand-in for the BLE library's connect error (the library is not served): carries the GATT
// status the link attempt ended with.
package cn.bingerz.flipble.exception;

public class ConnectException extends BLEException {
    private final int status;

    public ConnectException(int status, String message) {
        super(ERROR_CODE_GATT, message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
