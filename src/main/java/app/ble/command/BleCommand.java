/*
 * Describes one GATT operation by command id, device MAC and service and characteristic UUIDs,
 * with helpers that format it for logs.
 */
package app.ble.command;

public class BleCommand {

    public int cmdId;
    public String mac;
    public String serviceUuid;
    public String charUuid;
    public String description;

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    @Override
    public String toString() {
        // Falls back to a generic label when no description is set, and prints only the short UUID
        // form.
        String tip = isEmpty(description) ? "Device BLECommand" : description;
        String service = shortUuid(serviceUuid);
        String charact = shortUuid(charUuid);
        return String.format("\n%s: CmdID: %d  Mac: %s\nService: %s Charact: %s  ",
                tip, cmdId, mac, service, charact);
    }

    /**
     * Two lowercase hex digits per byte, each preceded by a space: {0x02, 0xAB} gives " 02 ab";
     * null gives an empty string.
     */
    public String toHexString(final byte[] bytes) {
        String result = "";
        if (bytes == null) return result;
        for (int i = 0; i < bytes.length; i++) {
            int val = bytes[i] & 0xFF;
            String text = Integer.toHexString(val);
            if (text.length() == 1) {
                text = "0" + text;
            }
            result = result + " " + text;
        }
        return result;
    }

    /**
     * Characters 4 to 7, the 16-bit part of a UUID built on the Bluetooth base UUID; too short or
     * empty gives "null".
     */
    public String shortUuid(final String uuid) {
        if (isEmpty(uuid)) return "null";
        try {
            return uuid.substring(4, 8);
        } catch (Exception ex) {
            return "null";
        }
    }
}
