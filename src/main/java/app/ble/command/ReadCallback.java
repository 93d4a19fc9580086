/*
 * Receives the result code of a read command.
 */
package app.ble.command;

public interface ReadCallback {
	void onReadResult(ReadCommand command, int resultCode);
}
