package app.ble.auth;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Turns addresses, keys and settings into the bytes the tag protocol carries. A device id is the
 * decimal form of the 48-bit MAC address; a key is 8 bytes, given as 16 hex digits or as a
 * shorter hex number.
 */
public class GattDataCodec {
    /** The key a tag answers to before an account key is written to it. */
    public static final byte[] DEFAULT_KEY = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};

    public static final int KEY_LENGTH = 8;

    /** "AA:BB:CC:DD:EE:FF" to its decimal device id; null when it is no MAC address. */
    public static String encodeDeviceId(String mac) {
        byte[] bytes = macToBytes(mac);
        return bytes == null ? null : new BigInteger(1, bytes).toString();
    }

    public static byte[] macToBytes(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String[] parts = mac.split(":");
        if (parts.length != 6) {
            return null;
        }
        byte[] bytes = new byte[6];
        try {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return bytes;
    }

    public static boolean isValidBytes(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }

    /** Exactly 16 hex digits to an 8-byte key. */
    public static byte[] fromRawKey(String key) {
        return fit(new BigInteger(key, 16).toByteArray(), KEY_LENGTH);
    }

    /** A hex number of any other length to an 8-byte key, keeping the low 8 bytes. */
    public static byte[] fromHexKey(String key) {
        return fit(new BigInteger(key, 16).toByteArray(), KEY_LENGTH);
    }

    /** A 16-byte key: the high half from msb, the low half from lsb. */
    public static byte[] buildPassword(String msb, String lsb) {
        if (TextUtils.isEmpty(msb) || TextUtils.isEmpty(lsb)) {
            return null;
        }
        return concat(toKey(msb), toKey(lsb));
    }

    /** The tag's nonce as the number the auth value is built from: its 4 bytes, big-endian. */
    public static byte[] normalize(byte[] nonce) {
        return fit(nonce, 4);
    }

    /** Two numbers as one 16-byte value: each fitted to 8 bytes, high half first. */
    public static byte[] concat(byte[] high, byte[] low) {
        byte[] out = new byte[2 * KEY_LENGTH];
        System.arraycopy(fit(high, KEY_LENGTH), 0, out, 0, KEY_LENGTH);
        System.arraycopy(fit(low, KEY_LENGTH), 0, out, KEY_LENGTH, KEY_LENGTH);
        return out;
    }

    /** A tag's radio parameters, written as hex text, to bytes; empty when there are none. */
    public static byte[] encode(String radioParameters) {
        if (TextUtils.isEmpty(radioParameters) || radioParameters.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[radioParameters.length() / 2];
        try {
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(radioParameters.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return new byte[0];
        }
        return out;
    }

    /** The 16 zero bytes that clear a tag's key. */
    public static byte[] emptyPayload() {
        return new byte[2 * KEY_LENGTH];
    }

    private static byte[] toKey(String value) {
        return value.length() == 16 ? fromRawKey(value) : fromHexKey(value);
    }

    /** The low `length` bytes of a big-endian number, zero-padded on the left. */
    private static byte[] fit(byte[] value, int length) {
        byte[] out = new byte[length];
        if (value == null) {
            return out;
        }
        int copy = Math.min(value.length, length);
        System.arraycopy(value, value.length - copy, out, length - copy, copy);
        return out;
    }
}
