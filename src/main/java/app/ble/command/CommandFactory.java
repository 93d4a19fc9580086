/*
 * Builds the BLE commands sent to a device, each with a fixed command id, MAC, service and
 * characteristic. The generic creators reject a null or empty MAC with IllegalArgumentException,
 * and the named builders add a payload and a log description.
 */
package app.ble.command;

import app.ble.device.BleUuids;

public class CommandFactory {
    public static NotifyCommand createNotifyCommand(int cmdId, String mac, String serviceUuid, String charUuid) {
        if (BleCommand.isEmpty(mac))
            throw new IllegalArgumentException("Create notify command exception, device is null.");
        return new NotifyCommand(cmdId, mac, serviceUuid, charUuid);
    }

    public static ReadCommand createReadCommand(int cmdId, String mac, String serviceUuid, String charUuid) {
        if (BleCommand.isEmpty(mac))
            throw new IllegalArgumentException("Create read command exception, device is null.");
        return new ReadCommand(cmdId, mac, serviceUuid, charUuid);
    }


    /**
     * Command id 2, subscribing to ALERT_CHAR_B, where OAuthHandler receives nonces and verdicts.
     */
    public static NotifyCommand createNordicNotify(final String mac) {
        NotifyCommand cmd = createNotifyCommand(2, mac, BleUuids.ALERT_SERVICE,
                BleUuids.ALERT_CHAR_B);
        cmd.description = "Device notify about nordic oauth";
        return cmd;
    }



    /**
     * Command id 16 on the battery characteristic.
     */
    public static ReadCommand createBatteryRead(final String mac) {
        ReadCommand cmd = createReadCommand(16, mac, BleUuids.BATTERY_SERVICE,
                BleUuids.BATTERY_CHAR);
        cmd.description = "Device read battery";
        return cmd;
    }



    public static WriteCommand createWriteCommand(int cmdId, String mac, String serviceUuid, String charUuid, byte[] data) {
        if (BleCommand.isEmpty(mac))
            throw new IllegalArgumentException("Create write command exception, device is null.");
        return new WriteCommand(cmdId, mac, serviceUuid, charUuid, data);
    }


    /**
     * Command id 32; legacy devices use ALERT_CHAR_C on the alert service, others CONTROL_CHAR on
     * the control service. The one-byte payload is 1 to enable, 0 to disable.
     */
    public static WriteCommand createDisconnectAlert(final String mac, boolean legacy, boolean enabled) {
        WriteCommand cmd = createWriteCommand(32, mac, legacy ?
                        BleUuids.ALERT_SERVICE : BleUuids.CONTROL_SERVICE, legacy ? BleUuids.ALERT_CHAR_C :
                        BleUuids.CONTROL_CHAR, new byte[]{(byte) (enabled ? 1 : 0)});
        cmd.description = enabled ? "Device disconnect alert On" : "Device disconnect alert Off";
        return cmd;
    }

   

    /**
     * Command id 34 with the same characteristic choice; payload 2 starts the call alert and 3
     * stops it.
     */
    public static WriteCommand createCallCommand(final String mac, boolean legacy, boolean start) {
        WriteCommand cmd = createWriteCommand(34, mac, legacy ? BleUuids.ALERT_SERVICE :
                BleUuids.CONTROL_SERVICE, legacy ? BleUuids.ALERT_CHAR_C : BleUuids.CONTROL_CHAR, new byte[]{(byte) (start ? 2 : 3)});
        cmd.description = start ? "Device call Start" : "Device call Stop ";
        return cmd;
    }

    /**
     * 写入oauth密码
     */
    public static WriteCommand createOAuthPasswordWrite(String mac,  byte[] data){
        // Opcode 4 then exactly the first 16 bytes of data, as command 38; extra bytes are dropped
        // and fewer than 16 make arraycopy throw.
        byte[] newData = new byte[17];
        newData[0] = 4;
        System.arraycopy(data, 0,  newData,
                1, 16);
        WriteCommand cmd =  CommandFactory.createWriteCommand(38,mac,
                BleUuids.ALERT_SERVICE, BleUuids.ALERT_CHAR_A,newData);
        cmd.description = "Device write oauth password";
        return cmd;
    }

}
