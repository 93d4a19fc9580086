/*
 * Wraps one Paho MqttAndroidClient with its bookkeeping: status, connect options, subscription
 * list and an action log. The client is built once in createConnection from host, port and the TLS
 * flag, and is never replaced. Status starts at NONE and changes only through
 * changeConnectionStatus, which notifies the PropertyChangeListeners registered before it.
 * Incoming messages are wrapped with their topic and handed to the ConfigCallback set through
 * setCallback.
 */
package com.zenranor.blehunter.mqtt;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import app.mqtt.ConfigCallback;
import app.mqtt.ReceivedMessage;
import app.mqtt.Subscription;

/**
 * One MQTT connection: its Paho client, status, options, subscriptions and action history. Status
 * changes go to the registered listeners as a "connectionStatus" property change; received
 * messages go to the ConfigCallback.
 */
public class Connection {

    /**
     * isConnected is true only for CONNECTED; NONE is the value before any status has been set.
     */
    public enum ConnectionStatus {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        ERROR,
        NONE
    }

    private final String clientHandle;
    private final String clientId;
    private final String host;
    private final int port;
    private final MqttAndroidClient client;
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private final List<String> history = new ArrayList<>();
    private ConnectionStatus status = ConnectionStatus.NONE;
    /**
     * Replaced wholesale by setSubscriptions. getSubscriptions returns this list object itself, so
     * a caller's changes to it show here.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    private MqttConnectOptions connectOptions;
    private ConfigCallback callback;

    /**
     * Private, so instances come only from createConnection, which builds the client first.
     */
    private Connection(String clientHandle, String clientId, String host, int port, MqttAndroidClient client) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.client = client;
    }

    /**
     * The server URI is tcp://host:port, or ssl://host:port for a TLS connection.
     */
    public static Connection createConnection(Context context, String clientHandle, String clientId,
                                              String host, int port, boolean tlsConnection) {
        String uri = (tlsConnection ? "ssl://" : "tcp://") + host + ":" + port;
        // clientId is the identifier the broker sees for this client; host and port are kept
        // separately only for the getters.
        MqttAndroidClient client = new MqttAndroidClient(context, uri, clientId);
        return new Connection(clientHandle, clientId, host, port, client);
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public void changeConnectionStatus(ConnectionStatus connectionStatus) {
        // The old value is read first so listeners get both values. PropertyChangeSupport fires
        // nothing when old and new are equal and non-null, so setting the same status twice
        // notifies no one.
        ConnectionStatus old = status;
        status = connectionStatus;
        listeners.firePropertyChange("connectionStatus", old, connectionStatus);
    }

    public void addAction(String action) {
        history.add(action);
    }

    public String getId() {
        return clientId;
    }

    public String getHostName() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    /**
     * Register before any status change matters; earlier changes are not replayed to a new
     * listener.
     */
    public void registerChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public MqttConnectOptions getConnectionOptions() {
        return connectOptions;
    }

    /**
     * Only stores the options; connecting with them is left to whoever holds the client.
     */
    public void addConnectionOptions(MqttConnectOptions connectOptions) {
        this.connectOptions = connectOptions;
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * A message that arrives while no callback is set is discarded, not queued.
     */
    public void addReceivedMessage(String topic, MqttMessage message) {
        if (callback != null) {
            callback.onConfigReceived(new ReceivedMessage(topic, message));
        }
    }
}
