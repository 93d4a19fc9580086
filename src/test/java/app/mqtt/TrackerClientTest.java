/*
 * Tests of TrackerClient and the tracker service against a local ApiServer and MqttBroker, both
 * started on free ports. The broker checks each login through the server, and the server is told
 * the broker's port so the MQTT token data it hands out points at that broker. The first test
 * connects and receives on the tag's topic, then reconnects and expects a new MqttManager while
 * the old one is disconnected. The second test has NutTrackerService turn a found message on the
 * phone's topic into a dialog. The third test covers when a stored token is reused without
 * fetching.
 */
package app.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.service.NutTrackerService;
import com.zenranor.blehunter.ui.DialogContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import app.push.TestHost;
import app.util.DeviceIdUtils;
import app.util.SettingsStore;
import server.ApiServer;
import server.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class TrackerClientTest {

    @Test
    public void aTagsClientFetchesItsTokenConnectsAndReceivesWhatIsPublishedOnItsTopics() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        NutTrackerApplication app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port; the broker is then wired to the server's login
        // check and its port is given back to the server.
        ApiServer server = ApiServer.start(0);
        MqttBroker broker = MqttBroker.start(0, server::checkMqttLogin);
        server.setMqttPort(broker.getPort());
        try {
            TestHost.signIn(app, server, "13800000003");
            TrackerClient client = new TrackerClient(app, "3001");
            List<ReceivedMessage> received = new ArrayList<>();
            // The listener is called on connect events, and the callback is only set once the
            // client reports itself connected.
            client.connect(event -> {
                if (client.isConnected()) {
                    client.setCallback(received::add);
                }
            });
            // waitFor only returns on a non-null value, so false is mapped to null to keep
            // polling.
            TestHost.waitFor(() -> client.isConnected() ? true : null);

            // Published until the subscription made on connecting has reached the broker.
            ReceivedMessage message = TestHost.waitFor(() -> {
                if (received.isEmpty()) {
                    // The message is published again on every poll until one arrives, because the
                    // subscription may not have reached the broker yet. Any duplicates are
                    // harmless, since only the first received message is checked.
                    broker.publish("TRACKER/NUT/3001/W/FOUND", "{\"found\":1}");
                    return null;
                }
                return received.get(0);
            });
            assertEquals("TRACKER/NUT/3001/W/FOUND", message.getTopic());
            assertEquals("{\"found\":1}", new String(message.getMessage().getPayload()));

            // Connecting again fetches a new token and closes the first connection.
            MqttManager first = client.mqttClient;
            client.connect(event -> {
                if (client.isConnected()) {
                    client.setCallback(received::add);
                }
            });
            // Waits for both a different MqttManager and a live connection; either one alone could
            // be true before the reconnect finishes.
            TestHost.waitFor(() -> client.mqttClient != first && client.isConnected() ? true : null);
            assertFalse(first.isConnected());
        } finally {
            // The broker is stopped before the server, even when an assertion has failed.
            broker.stop();
            server.stop();
        }
    }

    @Test
    public void theTrackerServiceActsOnAFoundMessageOnThePhonesTopic() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // Clearing the database singleton gives this test a fresh database, which the finally
        // block closes.
        AppDatabase.sInstance = null;
        NutTrackerApplication app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        ApiServer server = ApiServer.start(0);
        MqttBroker broker = MqttBroker.start(0, server::checkMqttLogin);
        server.setMqttPort(broker.getPort());
        ServiceController<NutTrackerService> tracker = null;
        try {
            TestHost.signIn(app, server, "13800000004");
            Nut nut = new Nut();
            nut.deviceId = "3003";
            nut.itemName = "Keys";
            // The tag row lets the service match the found message's deviceId 3003 to the item
            // name Keys that the dialog must carry.
            app.getDatabase().getNutDao().insert(nut);
            tracker = Robolectric.buildService(NutTrackerService.class).create();

            // Published until the service's client has subscribed and the dialog opens.
            String topic = "TRACKER/NUT/" + DeviceIdUtils.getDeviceId(app) + "/W/FOUND";
            Intent dialog = TestHost.waitFor(() -> {
                // Each poll drains every started activity, skips the ones that are not
                // DialogContainerActivity and returns the first dialog found.
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (DialogContainerActivity.class.getName().equals(i.getComponent().getClassName())) {
                        return i;
                    }
                }
                // The found message is published only while no dialog has been started, until the
                // service's subscription takes effect.
                broker.publish(topic, "{\"type\":\"found\",\"deviceId\":\"3003\"}");
                return null;
            });
            // 8 is the same dialog type that the push path in PushTest expects for a found
            // message.
            assertEquals(8, dialog.getIntExtra("type", 0));
            assertEquals("Keys", ((Nut) dialog.getParcelableExtra("nut")).itemName);
        } finally {
            if (tracker != null) {
                // tracker is still null if the test failed before the service was created.
                tracker.destroy();
            }
            app.getDatabase().close();
            broker.stop();
            server.stop();
        }
    }

    @Test
    public void aStoredTokenIsUsedOnlyWhileMoreThanADayIsLeft() throws Exception {
        NutTrackerApplication app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        // Seconds, not milliseconds, because expire_time is stored in seconds.
        long now = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject().put("token", "t").put("client_id", "c").put("host", "127.0.0.1")
                .put("port", 1883);

        // put changes the same JSONObject each time. 90000 s is 3600 s more than a day (86400 s),
        // so the constructor reuses the stored token and builds mqttClient at once.
        SettingsStore.setMqttTokenData(app, data.put("expire_time", now + 90000).toString());
        assertNotNull(new TrackerClient(app, "3002").mqttClient);

        // 80000 s is less than a day, so the stored token is not used and mqttClient stays null.
        SettingsStore.setMqttTokenData(app, data.put("expire_time", now + 80000).toString());
        assertNull(new TrackerClient(app, "3002").mqttClient);
    }
}
