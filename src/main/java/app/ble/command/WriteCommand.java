/*
 * A BLE command carrying the bytes to write; toString adds them as spaced two-digit hex after the
 * base description.
 */
package app.ble.command;

public class WriteCommand extends BleCommand {
	public byte[] data;

	public WriteCommand(int cmdId,final String mac, final String serviceUUID, final String charUUID, byte[] data) {
		this.cmdId = cmdId;
		this.mac = mac;
		this.serviceUuid = serviceUUID;
		this.charUuid = charUUID;
		this.data = data;
	}
	
	@Override
	public String toString() {
		String data = String.format("WriteDate:%s ", toHexString(this.data));
		return super.toString() + data;
	}
}
