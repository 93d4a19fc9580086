/*
 * Paho async callback for one MQTT operation. Each listener is built with a Connection, an
 * ActionType and a description. onSuccess and onFailure dispatch on the type to a handler that
 * appends an entry to the connection's action log, and for connect and disconnect it also changes
 * the connection status. A successful connect resubscribes to every subscription the connection
 * holds, using its client. With a null connection, every handler does nothing and only the log
 * lines are written.
 */
package app.mqtt;

import com.zenranor.blehunter.mqtt.Connection;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import timber.log.Timber;

public class MqttActionListener implements IMqttActionListener {

    /**
     * Operation the tracked token belongs to; it selects the handler in onSuccess and onFailure.
     */
    public enum ActionType {
        CONNECT,
        DISCONNECT,
        SUBSCRIBE,
        UNSUBSCRIBE,
        PUBLISH;
    }

    public final Connection connection;
    public final String description;
    public final ActionType action;

    public MqttActionListener(Connection connection, ActionType action, String description) {
        this.connection = connection;
        this.action = action;
        this.description = description;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // Every enum value has its own handler. The completion line is logged after any of them
        // runs, including when the connection is null.
        switch (this.action) {
            case CONNECT:
                handleConnect();
                break;
            case DISCONNECT:
                handleDisconnect();
                break;
            case SUBSCRIBE:
                handleSubscribe();
                break;
            case UNSUBSCRIBE:
                handleUnsubscribe();
                break;
            case PUBLISH:
                handlePublish();
                break;
            default:
                break;
        }
        Timber.d("MQTT Action Finish: %s", this.description);
    }

    /**
     * Marks the connection DISCONNECTED and records the event before logging its id.
     */
    public final void handleDisconnect() {
        if (this.connection != null) {
            this.connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            this.connection.addAction("Disconnected");
            Timber.i("MQTT %s disconnected.", this.connection.getId());
        }
    }

    public final void handlePublish() {
        // For example, description "publish status" is recorded as "Action Finish: publish
        // status". The subscribe and unsubscribe handlers below use the same format.
        String description = String.format("Action Finish: %s", this.description);
        if (this.connection != null) {
            this.connection.addAction(description);
        }
    }

    public final void handleSubscribe() {
        String description = String.format("Action Finish: %s", this.description);
        if (this.connection != null) {
            this.connection.addAction(description);
        }
    }

    public final void handleUnsubscribe() {
        String description = String.format("Action Finish: %s", this.description);
        if (this.connection != null) {
            this.connection.addAction(description);
        }
    }

    /**
     * The exception is not used here. Its message is logged once in onFailure, and the action log
     * receives only "Action Failure: " plus the description.
     */
    public final void handlePublishFailure(Throwable exception) {
        String description = String.format("Action Failure: %s", this.description);
        if (this.connection != null) {
            this.connection.addAction(description);
        }
    }

    public final void handleSubscribeFailure(Throwable exception) {
        String description = String.format("Action Failure: %s", this.description);
        if (this.connection != null) {
            this.connection.addAction(description);
        }
    }

    public final void handleUnsubscribeFailure(Throwable exception) {
        String description = String.format("Action Failure: %s", this.description);
        if (this.connection != null) {
            this.connection.addAction(description);
        }
    }

    /**
     * A failed disconnect still sets the status to DISCONNECTED, unlike a failed connect, which
     * sets ERROR.
     */
    public final void handleDisconnectFailure(Throwable exception) {
        String description = String.format("Action Failure: %s", this.description);
        if (this.connection != null) {
            this.connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            this.connection.addAction(description);
        }
    }

    public final void handleConnect() {
        if (this.connection != null) {
            // Status and log entry are updated before any resubscribing, so they reflect the
            // connection even if a subscribe call throws.
            this.connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
            this.connection.addAction("Client Connected");
            Timber.i("MQTT %s connected.", this.connection.getId());

            // One try wraps the whole loop, so the first exception ends it and later subscriptions
            // are not attempted in this pass. The error is logged and not rethrown.
            try {
                for (Subscription subscription : connection.getSubscriptions()) {
                    Timber.i("MQTT Auto-Subscribe: " + subscription.getTopic() + " QOS: " + subscription.getQos());
                    connection.getClient().subscribe(subscription.getTopic(), subscription.getQos());
                }
            } catch (MqttException | IllegalArgumentException | NullPointerException e) {
                Timber.e("MQTT Failed to Auto-Subscribe: " + e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        switch (this.action) {
            case CONNECT:
                handleConnectFailure(exception);
                break;
            case DISCONNECT:
                handleDisconnectFailure(exception);
                break;
            case SUBSCRIBE:
                handleSubscribeFailure(exception);
                break;
            case UNSUBSCRIBE:
                handleUnsubscribeFailure(exception);
                break;
            case PUBLISH:
                handlePublishFailure(exception);
                break;
        }

        // A null exception is logged as "nothing", so the error line is written in every case.
        String message = exception == null ? "nothing" : exception.getMessage();
        Timber.e("MQTT Action error action=%s error=%s", this.description, message);
    }

    public final void handleConnectFailure(Throwable exception) {
        String description = String.format("Action Failure: %s", this.description);
        if (this.connection != null) {
            // A failed connect marks the connection ERROR and records the failure text.
            this.connection.changeConnectionStatus(Connection.ConnectionStatus.ERROR);
            this.connection.addAction(description);
        }
    }
}
