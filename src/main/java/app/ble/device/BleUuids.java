/*
 * Holds the GATT service and characteristic UUID strings used by the tag code, each built by
 * expanding a 16-bit id into the Bluetooth base UUID. extractUuidSegment turns such a full string
 * back into its short id.
 */
package app.ble.device;

import android.text.TextUtils;

public class BleUuids {
    public static final String CUSTOM_SERVICE = formatUuid("fff0");
    public static final String CUSTOM_CHAR_A = formatUuid("fff1");
    public static final String CUSTOM_CHAR_B = formatUuid("fff2");

    /**
     * 180a, 180f, 2a19, 2a26, 2a27 and 2a29 are the standard Device Information, Battery, Battery
     * Level, Firmware Revision, Hardware Revision and Manufacturer Name ids.
     */
    public static final String DEVICE_INFO_SERVICE = formatUuid("180a");
    public static final String FIRMWARE_CHAR = formatUuid("2a26");
    public static final String HARDWARE_CHAR = formatUuid("2a27");
    public static final String MANUFACTURER_CHAR = formatUuid("2a29");

    public static final String BATTERY_SERVICE = formatUuid("180f");
    public static final String BATTERY_CHAR = formatUuid("2a19");

    public static final String ALERT_SERVICE = formatUuid("ffe0");
    public static final String ALERT_CHAR_A;
    public static final String ALERT_CHAR_B;
    public static final String ALERT_CHAR_C;

    public static final String PHONE_ALERT_SERVICE;
    public static final String PHONE_ALERT_CHAR;

    public static final String CUSTOM_CHAR_C;

    /** The service a tag advertises, and the one it advertises while in firmware-update mode. */
    public static final String SERVICE_UUID = formatUuid("ffe0");
    public static final String DFU_SERVICE_UUID = formatUuid("fe59");

    /** Where a tag with the newer protocol takes its ring and disconnect-alert writes. */
    public static final String CONTROL_SERVICE = formatUuid("ffc0");
    public static final String CONTROL_CHAR = formatUuid("ffc1");

    static {
        ALERT_CHAR_A = formatUuid("ffe1");
        ALERT_CHAR_B = formatUuid("ffe2");
        ALERT_CHAR_C = formatUuid("ffe3");
        PHONE_ALERT_SERVICE = formatUuid("ffd0");
        PHONE_ALERT_CHAR = formatUuid("ffd1");
        CUSTOM_CHAR_C = formatUuid("fff3");
    }

    /**
     * Example: "180f" becomes "0000180f-0000-1000-8000-00805f9b34fb". The input is inserted
     * unchanged, with no length or case check.
     */
    public static String formatUuid(String uuid) {
        return String.format("0000%s-0000-1000-8000-00805f9b34fb", uuid);
    }

    /**
     * Inverse of formatUuid: characters 4 to 7 of a full UUID, so the example above yields "180f".
     * Null or empty input gives "", as does a string shorter than 8 characters, whose substring
     * exception is caught.
     */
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
