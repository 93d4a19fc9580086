/*
 * Wraps one client connection to an MQTT broker. A ConnectOptions set through setConfig is copied
 * into a ConnectionModel, turned into a Connection that carries Paho MqttConnectOptions, and then
 * connected. setConfig must come before connect, because buildModel rejects a null config. While
 * no connection exists, subscribe and publish only log an error and setCallback does nothing. Each
 * client call passes the Paho client an MqttActionListener tagged with an action type and a text
 * id, so results arrive through that listener rather than as return values. Incoming messages and
 * connection loss reach the current connection through MqttCallbackHandler, and library traces go
 * to AppLogger.
 */
package app.mqtt;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenranor.blehunter.mqtt.Connection;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import app.log.AppLogger;

import org.eclipse.paho.android.service.MqttTraceHandler;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttManager {
    public Context context;
    public ConnectOptions config;
    /**
     * Replaced by each connect call. The inner callback handler reads it through getConnection, so
     * received messages always go to whichever connection is current.
     */
    public Connection connection;

    public MqttManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can be chained after construction, as in new
     * MqttManager(ctx).setConfig(options).
     */
    public MqttManager setConfig(ConnectOptions config) {
        this.config = config;
        return this;
    }

    /**
     * Returns false before the first connect, because connection is still null.
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * Builds a new Connection on every call. Throws IllegalArgumentException from buildModel when
     * config, its clientId or its host is null. The listener is registered before connecting so it
     * receives the status changes that follow.
     */
    public void connect(@NonNull PropertyChangeListener listener) {
        ConnectionModel model = buildModel(config);
        Connection tempConnection = createConnection(context, model);
        tempConnection.registerChangeListener(listener);
        // A null or empty subscription list leaves the Connection's subscriptions untouched.
        if (config.subscriptions != null && config.subscriptions.size() > 0) {
            tempConnection.setSubscriptions(config.subscriptions);
        }
        // Assigned before connectClient so that messageArrived and connectionLost, which read this
        // field, find the new connection.
        connection = tempConnection;
        connectClient(connection);
    }

    public void disconnect() {
        // Does nothing unless the client reports itself connected.
        if (isConnected()) {
            disconnectClient(connection);
        }
    }

    //断开连接
    public final void disconnectClient(Connection connection) {
        // Example id: "Disconnect ID:abc Host:broker.local".
        String actionId = String.format("Disconnect ID:%s Host:%s", connection.getId(), connection.getHostName());
        MqttActionListener listener = new MqttActionListener(connection, MqttActionListener.ActionType.DISCONNECT, actionId);
        try {
            AppLogger.debug("MQTT disconnect client=%s %s", connection.getHostName(), connection.getPort());
            // Asynchronous: the user context is null and the outcome is reported to the
            // MqttActionListener, so a return from this call does not mean the disconnect has
            // finished.
            connection.getClient().disconnect(null, listener);
        } catch (MqttException | IllegalArgumentException | NullPointerException e) {
            AppLogger.error("MqttException occurred during disconnect: " + e.getMessage());
        }
    }

    /**
     * Forces the status to DISCONNECTED right after requesting the disconnect, without waiting for
     * it to complete, and then closes the underlying client. Any exception thrown along the way is
     * swallowed, so close never throws.
     */
    public void close() {
        try {
            disconnect();
            connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            connection.getClient().close();
        } catch (Exception ignored) {
        }
    }

    public void subscribe(String topic, int qos) {
        if (connection != null) {
            subscribeClient(connection, topic, qos);
        } else {
            AppLogger.error("Subscribe failure, connection is null.");
        }
    }

    public void setCallback(ConfigCallback callback) {
        if (connection != null) {
            connection.setCallback(callback);
        }
    }

    public void publish(String topic, String message) {
        // Uses QoS 1 and retain false through the overload chain below.
        publish(topic, message, 1);
    }

    public void publish(String topic, String message, int qos) {
        publish(topic, message, qos, false);
    }

    public void publish(String topic, String message, int qos, boolean retain) {
        if (connection != null) {
            publishClient(connection, topic, message, qos, retain);
        } else {
            AppLogger.error("Publish failure, connection is null.");
        }
    }

    //持有连接相关的上下基本需求对象
    public final ConnectionModel buildModel(ConnectOptions config) {
        // clientHandle may be null, but clientId and host are required. Every other ConnectOptions
        // field is copied as-is.
        if (config == null || config.clientId == null || config.host == null)
            throw new IllegalArgumentException("Create connection model fail, parameter is null.");
        ConnectionModel model = new ConnectionModel();
        model.setClientHandle(config.clientHandle);
        model.setClientId(config.clientId);
        model.setServerHostName(config.host);
        model.setServerPort(config.port);
        model.setUsername(config.username);
        model.setPassword(config.password);
        model.setPasswordChars(config.passwordChars);
        model.setNameSuffix(config.nameSuffix);
        model.setTimeout(config.connectTimeout);
        model.setKeepAlive(config.keepAlive);
        model.setCleanSession(config.cleanSession);
        // The last-will topic and message are always empty, so toConnectOptions never attaches a
        // will message to the connection.
        model.setLwtTopic("");
        model.setLwtMessage("");
        model.setLwtQos(0);
        model.setLwtRetain(false);
        return model;
    }

    //创建连接
    public final Connection createConnection(Context context, ConnectionModel model) {
        // The factory receives only identity and address. The TLS choice comes from the model's
        // isTlsConnection, and the remaining settings are attached afterwards through
        // addConnectionOptions.
        Connection connection = Connection.createConnection(context, model.getClientHandle(),
                model.getClientId(), model.getServerHostName(), model.getServerPort(), model.isTlsConnection()
        );

        // Sets the initial status from the client's real state, so listeners see CONNECTED or
        // CONNECTING before the connect call is made.
        if (connection.isConnected()) {
            connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
        } else {
            connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING);
        }

        // connectClient reads these options back later through getConnectionOptions.
        connection.addConnectionOptions(toConnectOptions(model));
        return connection;
    }

    //连接
    public final void connectClient(Connection connection) {
        // A null connection is skipped without any log entry.
        if (connection != null) {
            String actionId = String.format("Connect %s:%s", connection.getHostName(), connection.getPort());
            MqttActionListener listener = new MqttActionListener(connection, MqttActionListener.ActionType.CONNECT, actionId);
            // Installs the message and trace handlers before connect, so no early message or trace
            // is missed. A new handler pair is created for every connect.
            connection.getClient().setCallback(new MqttCallbackHandler());
            connection.getClient().setTraceCallback(new MqttTraceCallback());
            try {
                AppLogger.debug("MQTT connect client= %s %s", connection.getHostName(), connection.getPort());
                // Asynchronous: success or failure reaches the CONNECT listener. Only errors that
                // Paho throws immediately are caught and logged here.
                connection.getClient().connect(connection.getConnectionOptions(), null, listener);
            } catch (MqttException e) {
                AppLogger.error("MqttException occurred: " + e.getMessage());
            }
        }
    }

    //订阅
    public final void subscribeClient(Connection connection, String topic, int qos) {
        // Example id: "subscribe a/b qos=1".
        String actionId = String.format("subscribe %s qos=%d", topic, qos);
        MqttActionListener listener = new MqttActionListener(connection, MqttActionListener.ActionType.SUBSCRIBE, actionId);
        try {
            connection.getClient().subscribe(topic, qos, null, listener);
        } catch (MqttException | IllegalArgumentException | NullPointerException e) {
            AppLogger.error("MqttException subscribe error: %s", e.getMessage());
        }
    }

    //发布
    public final void publishClient(Connection connection, String topic, String message, int qos, boolean retained) {
        // The id embeds the full message text, so large payloads produce long action entries.
        String actionId = String.format("publish to %s qos=%d retain=%s msg= %s", topic, qos, retained, message);
        MqttActionListener listener = new MqttActionListener(connection, MqttActionListener.ActionType.PUBLISH, actionId);
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            connection.getClient().publish(topic, message.getBytes(), qos, retained, null, listener);
        } catch (MqttException | IllegalArgumentException | NullPointerException e) {
            AppLogger.error("MqttException publish error: %s", e.getMessage());
        }
    }

    /**
     * An empty string means "not set". Username and password are applied only when non-empty, and
     * a will only when both its topic and its message are non-empty. Example: username "" with
     * password "pw" sends a password and no username.
     */
    public final MqttConnectOptions toConnectOptions(ConnectionModel model) {
        final MqttConnectOptions connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(model.isCleanSession());
        // Paho takes both the timeout and the keep-alive in seconds.
        connectOptions.setConnectionTimeout(model.getTimeout());
        connectOptions.setKeepAliveInterval(model.getKeepAlive());

        if (!model.getUsername().equals("")) {
            connectOptions.setUserName(model.getUsername());
        }
        if (!model.getPassword().equals("")) {
            connectOptions.setPassword(model.getPassword().toCharArray());
        }
        if (!model.getLwtTopic().equals("") && !model.getLwtMessage().equals("")) {
            connectOptions.setWill(model.getLwtTopic(), model.getLwtMessage().getBytes(), model.getLwtQos(), model.isLwtRetain());
        }
        return connectOptions;
    }

    //json->MQTT连接参数
    public static class ConnectOptions {
        /**
         * clientId and host start as null and must be set before buildModel. Port 1883 is the
         * standard unencrypted MQTT port. keepAlive 60 and connectTimeout 30 are seconds once
         * handed to Paho.
         */
        public String clientHandle = null;
        public String clientId = null;
        public String host = null;
        public int port = 1883;
        public String username = "";
        public String password = "";
        /**
         * Neither field has a setter here; both reach the model unchanged.
         */
        public String passwordChars = "";
        public String nameSuffix = "";
        public int keepAlive = 60;
        public int connectTimeout = 30;
        public boolean cleanSession = true;
        /**
         * addSubscriptions appends to this list, so repeated calls accumulate entries, duplicates
         * included.
         */
        public List<Subscription> subscriptions = new ArrayList<>();

        public void setClientHandle(String clientHandle) {
            this.clientHandle = clientHandle;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setCleanSession(boolean cleanSession) {
            this.cleanSession = cleanSession;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public void setKeepAlive(int keepAlive) {
            this.keepAlive = keepAlive;
        }

        /**
         * Appends rather than replaces. A null or empty argument is ignored.
         */
        public void addSubscriptions(List<Subscription> subscriptions) {
            if (subscriptions != null && subscriptions.size() > 0) {
                this.subscriptions.addAll(subscriptions);
            }
        }
    }

    /**
     * Used by the inner handlers to reach the outer instance's current connection field.
     */
    public static Connection getConnection(MqttManager client) {
        return client.connection;
    }

    //mqtt回调
    public class MqttCallbackHandler implements MqttCallback {
        //连接断开
        @Override
        public void connectionLost(Throwable cause) {
            // When cause is null, nothing is logged and the status is not changed.
            if (cause != null) {
                AppLogger.debug("MQTT Connection Lost: " + cause.getMessage());
                if (getConnection(MqttManager.this) != null) {
                    getConnection(MqttManager.this).addAction("Connection Lost");
                    getConnection(MqttManager.this).changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
                }
            }
        }

        //收到消息
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // Messages are dropped while the connection field is null. Otherwise the payload is
            // decoded with the default charset only for logging, and the original MqttMessage is
            // stored under its topic.
            if (getConnection(MqttManager.this) != null) {
                String messageString = new String(message.getPayload());
                String id = String.format("Received: %s Topic: %s", messageString, topic);
                AppLogger.info(id);
                getConnection(MqttManager.this).addReceivedMessage(topic, message);
                getConnection(MqttManager.this).addAction(id);
            }
        }

        //发布完成
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    //mqtt跟踪回调
    public class MqttTraceCallback implements MqttTraceHandler {
        /**
         * Exceptions and error traces are logged at error level.
         */
        @Override
        public void traceException(String arg0, String arg1, Exception arg2) {
            AppLogger.error("MQTT TraceCallback arg0=%s arg1=%s arg2=%s", arg0, arg1, arg2);
        }

        /**
         * Debug traces are logged at info level.
         */
        @Override
        public void traceDebug(String arg0, String arg1) {
            AppLogger.info("MQTT TraceCallback arg0=%s arg1=%s", arg0, arg1);
        }

        @Override
        public void traceError(String arg0, String arg1) {
            AppLogger.error("MQTT TraceCallback arg0=%s arg1=%s", arg0, arg1);
        }
    }
}
