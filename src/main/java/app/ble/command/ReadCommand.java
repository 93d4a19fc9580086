/*
 * A read command bound to one device address, service and characteristic; toString appends its
 * data bytes as hex to the base text.
 */
package app.ble.command;

public class ReadCommand extends BleCommand {
	public byte[] data;

	public ReadCommand(int cmdId, final String mac, final String serviceUUID, final String charUUID) {
		this.cmdId = cmdId;
		this.mac = mac;
		this.serviceUuid = serviceUUID;
		this.charUuid = charUUID;
	}

	@Override
	public String toString() {
		String data = String.format("ReadData:%s ", toHexString(this.data));
		return super.toString() + data;
	}
}
