/*
 * Receives a write command's result code; callers here treat 0 as success.
 */
package app.ble.command;

public interface WriteCallback {
	void onWriteResult(WriteCommand command, int resultCode);
}
