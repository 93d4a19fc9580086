// Stand-in for the BLE library's error type (the library is not served): a code and a message.
package cn.bingerz.flipble.exception;

public class BLEException extends Exception {
    /** The operation got no answer within the operate timeout. */
    public static final int ERROR_CODE_TIMEOUT = 100;
    /** The link is down, or the GATT layer refused or failed the operation. */
    public static final int ERROR_CODE_GATT = 101;
    /** Anything else: a missing service, characteristic or descriptor. */
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;

    public BLEException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BLEException{code=" + code + ", message=" + getMessage() + "}";
    }
}
