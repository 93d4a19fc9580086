/*
 * Receives a notify command's result code and each payload it delivers.
 */
package app.ble.command;

public interface NotifyCallback {
	void onNotifyResult(NotifyCommand command, int resultCode);

	void onNotifyData(NotifyCommand command, byte[] data);
}
