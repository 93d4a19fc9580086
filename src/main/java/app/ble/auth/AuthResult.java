/*
 * Holds an authentication outcome as a code and message; OAuthHandler uses 0 for success, and
 * negative or device result codes for failure.
 */
package app.ble.auth;

public class AuthResult {
    public int code;
    public String message;

    public AuthResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
    public String describe() {
        return message + "(" + code + ")";
    }

    @Override
    public String toString() {
        return "OAuthResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
