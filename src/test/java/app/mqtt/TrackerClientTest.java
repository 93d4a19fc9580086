package app.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenranor.blehunter.NutTrackerApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.push.TestHost;
import app.util.SettingsStore;
import server.ApiServer;
import server.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class TrackerClientTest {

    @Test
    public void aTagsClientFetchesItsTokenConnectsAndReceivesWhatIsPublishedOnItsTopics() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        NutTrackerApplication app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        ApiServer server = ApiServer.start(0);
        MqttBroker broker = MqttBroker.start(0, server::checkMqttLogin);
        server.setMqttPort(broker.getPort());
        try {
            TestHost.signIn(app, server, "13800000003");
            TrackerClient client = new TrackerClient(app, "3001");
            List<ReceivedMessage> received = new ArrayList<>();
            client.connect(event -> {
                if (client.isConnected()) {
                    client.setCallback(received::add);
                }
            });
            TestHost.waitFor(() -> client.isConnected() ? true : null);

            // Published until the subscription made on connecting has reached the broker.
            ReceivedMessage message = TestHost.waitFor(() -> {
                if (received.isEmpty()) {
                    broker.publish("TRACKER/NUT/3001/W/FOUND", "{\"found\":1}");
                    return null;
                }
                return received.get(0);
            });
            assertEquals("TRACKER/NUT/3001/W/FOUND", message.getTopic());
            assertEquals("{\"found\":1}", new String(message.getMessage().getPayload()));
        } finally {
            broker.stop();
            server.stop();
        }
    }

    @Test
    public void aStoredTokenIsUsedOnlyWhileMoreThanADayIsLeft() throws Exception {
        NutTrackerApplication app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject().put("token", "t").put("client_id", "c").put("host", "127.0.0.1")
                .put("port", 1883);

        SettingsStore.setMqttTokenData(app, data.put("expire_time", now + 90000).toString());
        assertNotNull(new TrackerClient(app, "3002").mqttClient);

        SettingsStore.setMqttTokenData(app, data.put("expire_time", now + 80000).toString());
        assertNull(new TrackerClient(app, "3002").mqttClient);
    }
}
