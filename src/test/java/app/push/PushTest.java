/*
 * Tests of push with a fresh ApiServer per test. They check that the chosen provider's token
 * reaches the server and that PushProviderFactory checks the manifest's UMENG_CHANNEL before the
 * device brand. A found push reaches a tag's dialog by way of the Umeng intent service, and by way
 * of Firebase broadcasts on the googleplay channel. bindAndListen inserts the tag and registers
 * PushMessageReceiver on the LocalBroadcastManager, which is where the push handling delivers.
 * Without that receiver no dialog opens.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.push.receiver.UmengPushIntentService;
import com.zenranor.blehunter.ui.DialogContainerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;


import app.push.provider.DefaultPushProvider;
import app.push.provider.NoOpPushProvider;
import app.push.provider.XiaomiPushProvider;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private NutTrackerApplication app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        // Started on a free port for each test and stopped in tearDown.
        server = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTokenOfTheChannelsProviderReachesTheServer() throws Exception {
        TestHost.signIn(app, server, "13800000001");
        // Once the user is known, the main screen starts the push client again.
        app.startPushClient();

        // pushToken returns the provider name and the token last sent for that account, or null
        // until one arrives.
        String[] sent = TestHost.waitFor(() -> server.pushToken(TestHost.COUNTRY, "13800000001"));
        assertEquals("umeng", sent[0]);
        assertEquals(app.mPushClient.getSavedToken(app), sent[1]);
        // The sync state is saved only after the upload, so it is polled separately.
        TestHost.waitFor(() -> app.mPushClient.isSyncStateSaved(app) ? true : null);
    }

    @Test
    public void theChannelComesBeforeTheDeviceMaker() throws Exception {
        // The shadow package info's metadata bundle is the one the factory reads, so later puts
        // into it change what the factory returns.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // With no channel set and Robolectric's default brand, the default provider is chosen.
        assertTrue(PushProviderFactory.getPushProvider(app) instanceof DefaultPushProvider);
        ShadowBuild.setBrand("Xiaomi");
        // The Xiaomi brand alone switches to the Xiaomi provider.
        assertTrue(PushProviderFactory.getPushProvider(app) instanceof XiaomiPushProvider);
        meta.putString("UMENG_CHANNEL", "googleplay");
        // The googleplay channel wins over the Xiaomi brand that is still set and gives the no-op
        // provider.
        assertTrue(PushProviderFactory.getPushProvider(app) instanceof NoOpPushProvider);
    }

    /** A bound tag, and the push receiver registered as the tracker service registers it. */
    private void bindAndListen(String deviceId, String itemName) {
        Nut nut = new Nut();
        nut.deviceId = deviceId;
        nut.itemName = itemName;
        app.getDatabase().getNutDao().insert(nut);
        // A new receiver is registered on each call, and it only listens for
        // PushMessageReceiver.ACTION.
        LocalBroadcastManager.getInstance(app).registerReceiver(new PushMessageReceiver(),
                new IntentFilter(PushMessageReceiver.ACTION));
    }

    @Test
    public void aFoundMessageOpensThePushFoundDialogForTheTag() throws Exception {
        TestHost.signIn(app, server, "13800000002");
        bindAndListen("2001", "Keys");

        // The custom field is a JSON string nested inside the body JSON, which is itself a string
        // extra.
        String custom = new JSONObject().put("type", "found").put("deviceId", "2001").toString();
        Intent push = new Intent(app, UmengPushIntentService.class).putExtra("body",
                new JSONObject().put("body", new JSONObject().put("custom", custom)).toString());
        // create and then startCommand deliver the intent as a started service would receive it.
        Robolectric.buildService(UmengPushIntentService.class, push).create().startCommand(0, 1);

        // The first activity started after the push is taken as the dialog.
        Intent dialog = TestHost.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(DialogContainerActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(8, dialog.getIntExtra("type", 0));
        assertEquals("Keys", ((Nut) dialog.getParcelableExtra("nut")).itemName);
    }

    @Test
    public void theGooglePlayBuildTakesItsTokenAndMessagesFromFirebase() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "googleplay");
        // Clearing the client makes startPushClient build a new one under the googleplay channel
        // set just above.
        app.mPushClient = null;
        app.startPushClient();
        TestHost.signIn(app, server, "13800000004");
        bindAndListen("2002", "Bag");

        // Both reach Firebase's receiver, as its token sync and Play services send them.
        app.sendBroadcast(new Intent(app, FirebaseInstanceIdReceiver.class).setAction("com.google.firebase.MESSAGING_EVENT")
                .putExtra("wrapped_intent", new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1")));
        // Polls until the server holds the token t-1, because a different token may have been sent
        // before it.
        String[] sent = TestHost.waitFor(() -> {
            String[] last = server.pushToken(TestHost.COUNTRY, "13800000004");
            return last != null && last[1].equals("t-1") ? last : null;
        });
        // The provider name recorded with the token is fcm.
        assertEquals("fcm", sent[0]);

        // The Firebase message carries its fields as flat string extras, not as nested JSON as on
        // the Umeng path. The note holds quotes and a slash.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "found").putExtra("deviceId", "2002").putExtra("note", "a \"b\" c/d"));
        Intent dialog = TestHost.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("Bag", ((Nut) dialog.getParcelableExtra("nut")).itemName);
    }
}
