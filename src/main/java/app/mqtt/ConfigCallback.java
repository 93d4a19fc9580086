/*
 * Callback that receives configuration delivered as a ReceivedMessage through onConfigReceived.
 */
package app.mqtt;

public interface ConfigCallback {
    void onConfigReceived(ReceivedMessage message);
}
