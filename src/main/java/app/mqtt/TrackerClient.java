/*
 * Manages the device's MQTT session using credentials fetched from a server API. Token data stored
 * in SettingsStore is parsed into MqttManager.ConnectOptions, and the resulting MqttManager does
 * the broker work. The constructor creates a client only when a token is already stored. Otherwise
 * connect first requests token data for the device's three topics, stores it, and then creates and
 * connects a new client. subscribe, publish, setCallback and disconnect forward to the client and
 * do nothing while it is null.
 */
package app.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.zenranor.blehunter.rxApi.model.ApiError;

import app.api.ApiClient;
import app.api.StringCallback;
import app.util.SettingsStore;

import java.beans.PropertyChangeListener;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerClient {

    public Context context;
    public MqttManager mqttClient;
    public String deviceId;
    /**
     * Read once in the constructor and not updated when connect later stores new token data.
     */
    public String token;

    public TrackerClient(Context context, String deviceId) {
        // Rejects a null or empty deviceId, since every topic name is built from it.
        if (TextUtils.isEmpty(deviceId)) {
            throw new InvalidParameterException("Device id is null");
        }
        this.context = context;
        this.deviceId = deviceId;
        this.token = SettingsStore.getMqttToken(context);
        if (!TextUtils.isEmpty(this.token)) {
            mqttClient = createMqttClient(this.context);
        }
    }

    //获取主机名
    public String getHost() {
        // Re-parses the stored token data on every call. Returns an empty string when parsing
        // throws JSONException.
        try {
            String tokenData = SettingsStore.getMqttTokenData(context);
            return new JSONObject(tokenData).getString("host");
        } catch (JSONException e) {
            AppLogger.exception(e, "getMQTTHost");
        }
        return "";
    }

    //获取端口号
    public int getPort() {
        // Falls back to 1883, the same value as the ConnectOptions default, when parsing fails.
        try {
            String tokenData = SettingsStore.getMqttTokenData(context);
            return new JSONObject(tokenData).getInt("port");
        } catch (JSONException e) {
            AppLogger.exception(e, "getMQTTPort");
        }
        return 1883;
    }

    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    public void disconnect() {
        if (mqttClient != null) {
            mqttClient.disconnect();
        }
    }

    /**
     * Clears only the stored token data. The token field and the current client keep their values.
     */
    public void clearToken(Context context) {
        SettingsStore.setMqttTokenData(context, "");
    }

    /**
     * buildOptions logs parse failures and still returns options. A failed parse therefore
     * surfaces later, when connect reaches buildModel with a null clientId or host.
     */
    public final MqttManager createMqttClient(Context context) {
        MqttManager client = new MqttManager(context);
        client.setConfig(buildOptions(SettingsStore.getMqttTokenData(context)));
        return client;
    }

    public void connect(PropertyChangeListener listener) {
        // token is set only in the constructor, so a client built without one fetches token data
        // on each call and replaces mqttClient, closing the old one. With a stored token, later
        // calls take the direct branch. API errors are only logged, and the listener is never
        // told.
        if (TextUtils.isEmpty(token) || mqttClient == null) {
            // The request body is {"topics": [...]}. For deviceId "d1" this is "TRACKER/NUT/d1/+",
            // "TRACKER/NUT/d1/W/FOUND" and "TRACKER/NUT/d1/app_test".
            HashMap<String, List<String>> model = new HashMap<>();
            model.put("topics", getSubscribeTopics());
            ApiClient.getService().getMQTTToken(model)
                    .enqueue(new StringCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // The data is stored before the token check, because createMqttClient
                            // reads its options back from SettingsStore.
                            SettingsStore.setMqttTokenData(context, data);
                            // When no token can be read from the new data, nothing is connected
                            // and the old client is left in place.
                            if (!TextUtils.isEmpty(SettingsStore.getMqttToken(context))) {
                                // Closes the previous client first so that two broker connections
                                // never coexist for this instance.
                                close();
                                mqttClient = createMqttClient(context);
                                mqttClient.connect(listener);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            AppLogger.error("Connect server failure, error=%s(%d)", error.errorMsg, error.errorCode);
                        }
                    });
        } else {
            mqttClient.connect(listener);
        }
    }

    public void close() {
        if (mqttClient != null) {
            // mqttClient is set to null afterwards, so forwarding calls become no-ops until
            // connect creates a new client.
            mqttClient.close();
            mqttClient = null;
        }
    }

    public void subscribe(String topic, int qos) {
        if (mqttClient != null) {
            mqttClient.subscribe(topic, qos);
        }
    }

    public void setCallback(ConfigCallback callback) {
        if (mqttClient != null) {
            mqttClient.setCallback(callback);
        }
    }

    public void publish(String topic, String payload) {
        if (mqttClient != null) {
            // Publishes with MqttManager's defaults of QoS 1 and no retain.
            mqttClient.publish(topic, payload);
        }
    }

    public final List<String> getSubscribeTopics() {
        List<String> topics = new ArrayList<>();
        // "+" matches exactly one level: it covers TRACKER/NUT/d1/W but not
        // TRACKER/NUT/d1/W/FOUND, which is why the found topic is listed separately.
        topics.add(getWildcardTopic());
        topics.add(getFoundTopic());
        topics.add(getAppTestTopic());
        return topics;
    }

    public String getWildcardTopic() {
        return "TRACKER/NUT/" + deviceId + "/+";
    }

    public String getFoundTopic() {
        return "TRACKER/NUT/" + deviceId + "/W/FOUND";
    }

    public String getAppTestTopic() {
        return "TRACKER/NUT/" + deviceId + "/app_test";
    }

    /**
     * Every key read here is required. A missing key or wrong type throws JSONException, which is
     * logged; fields set before the failure keep their values, and the rest keep their
     * ConnectOptions defaults. Subscriptions are added only when the whole array parses, because
     * addSubscriptions runs after the loop.
     */
    public final MqttManager.ConnectOptions buildOptions(String tokenData) {
        MqttManager.ConnectOptions builder = new MqttManager.ConnectOptions();
        try {
            JSONObject jo = new JSONObject(tokenData);
            String handle = "NutTrackerClientHandle";
            builder.setClientHandle(handle);
            builder.setClientId(jo.getString("client_id"));
            builder.setHost(jo.getString("host"));
            builder.setPort(jo.getInt("port"));
            builder.setUsername(jo.getString("username"));
            builder.setPassword(jo.getString("password"));
            builder.setKeepAlive(jo.getInt("keepalive"));
            builder.setConnectTimeout(jo.getInt("connect_timeout"));
            builder.setCleanSession(jo.getBoolean("clean"));
            JSONArray array = jo.getJSONArray("subscribe");
            List<Subscription> subscriptions = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject subscribe = (JSONObject) array.get(i);
                String topic = subscribe.getString("topic");
                int qos = subscribe.getInt("qos");
                // Each subscription carries the same handle that was set on the options.
                Subscription subscription = new Subscription(topic, qos, handle);
                subscriptions.add(subscription);
            }
            builder.addSubscriptions(subscriptions);
        } catch (JSONException e) {
            AppLogger.exception(e, "getBuilder");
        }
        return builder;
    }
}
