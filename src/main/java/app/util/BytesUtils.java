/*
 * Static helpers that turn raw bytes and numbers into display strings or values: hex dumps,
 * colon-separated MAC text, big-endian integers, dp-to-pixel sizes and PNG byte arrays. The
 * methods share no state, and formatMacAddress is the only one that calls another.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BytesUtils {
    /**
     * Formats each byte as a two-digit hex value preceded by a space.
     */
    public static String bytesToHex(byte[] bytes) {
        // Starts empty, so null input yields "" and every byte adds a leading space, e.g. {0x0A,
        // 0xFF} gives " 0a ff" in lower case.
        String logInfo = "";
        if (bytes == null) {
            return logInfo;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, so (byte) -1 prints as ff, not
            // ffffffff.
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            logInfo += " " + hexString;
        }
        return logInfo;
    }

    /**
     * Produces six upper-case pairs joined by colons, e.g. 0x001A2B3C4D5E gives
     * "00:1A:2B:3C:4D:5E"; bits above the lowest 48 are dropped.
     */
    public static String formatMacAddress(long number) {
        byte[] mac = longToMacBytes(number);
        if (mac == null) {
            return "";
        }
        String result = "";
        for (int i = 0; i < mac.length; i++) {
            String temp = Integer.toHexString(mac[i] & 0xFF);
            if (temp.length() == 1) {
                temp = '0' + temp;
            }
            if (i == 0) {
                result = temp;
            } else {
                result = result + ":" + temp;
            }
        }
        return result.toUpperCase();
    }

    /**
     * Splits the low 48 bits big-endian, so b[0] holds bits 40 to 47 and b[5] the lowest byte.
     */
    public static byte[] longToMacBytes(long mac) {
        byte[] b = new byte[6];
        b[5] = (byte) (mac & 0xFF);
        b[4] = (byte) ((mac >> 8) & 0xFF);
        b[3] = (byte) ((mac >> 16) & 0xFF);
        b[2] = (byte) ((mac >> 24) & 0xFF);
        b[1] = (byte) ((mac >> 32) & 0xFF);
        b[0] = (byte) ((mac >> 40) & 0xFF);
        return b;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10dp at
        // density 2.625 gives 26.75 and returns 26.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads big-endian; a null array throws NullPointerException, and any length other than 4 or 2
     * returns 0.
     */
    public static int bytesToInt(byte[] payLoad) {
        int len = payLoad.length;
        if (len == 4) {
            // The top byte is not masked, so the four-byte result keeps its sign, e.g. FF FF FF FE
            // gives -2.
            return (payLoad[0] << 24) | ((payLoad[1] & 0xff) << 16) | ((payLoad[2] & 0xff) << 8) | (payLoad[3] & 0xff);
        } else if (len == 2) {
            // Two-byte input is unsigned, so {0x01, 0x02} gives 258 and the range is 0 to 65535.
            return ((payLoad[0] & 0xff) << 8) | (payLoad[1] & 0xff);
        }
        return 0;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return true;
        }
        return false;
    }

    public static byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compression; with needRecycle true the caller must not draw or
        // reuse the bitmap afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
