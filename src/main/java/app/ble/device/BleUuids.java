package app.ble.device;

import android.text.TextUtils;

public class BleUuids {
    public static final String CUSTOM_SERVICE = formatUuid("");
    public static final String CUSTOM_CHAR_A = formatUuid("");
    public static final String CUSTOM_CHAR_B = formatUuid("");

    public static final String DEVICE_INFO_SERVICE = formatUuid("");
    public static final String FIRMWARE_CHAR = formatUuid("");
    public static final String HARDWARE_CHAR = formatUuid("");
    public static final String MANUFACTURER_CHAR = formatUuid("");

    public static final String BATTERY_SERVICE = formatUuid("");
    public static final String BATTERY_CHAR = formatUuid("");

    public static final String ALERT_SERVICE = formatUuid("");
    public static final String ALERT_CHAR_A;
    public static final String ALERT_CHAR_B;
    public static final String ALERT_CHAR_C;

    public static final String DFU_SERVICE;
    public static final String DFU_CHAR;

    public static final String CUSTOM_CHAR_C;

    static {
        formatUuid("");
        ALERT_CHAR_A = formatUuid("");
        ALERT_CHAR_B = formatUuid("");
        ALERT_CHAR_C = formatUuid("");
        DFU_SERVICE = formatUuid("");
        DFU_CHAR = formatUuid("");
        CUSTOM_CHAR_C = formatUuid("");
    }

    public static String formatUuid(String uuid) {
        return String.format("", uuid);
    }

    public static String extractUuidSegment(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }

        try {
            return uuid.substring(4, 8);
        } catch (Exception e) {
            return "";
        }
    }
}
