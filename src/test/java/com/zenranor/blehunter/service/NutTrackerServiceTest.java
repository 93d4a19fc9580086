package com.zenranor.blehunter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.auth.GattDataCodec;
import app.common.model.UserManager;
import app.data.UserDao;
import app.repository.NutRepository;
import app.util.LogFileUtil;
import ble.tracker.CommandFactory;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.ble.BLEService;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.NutSettingTestPhone;
import com.zenranor.blehunter.ui.LocationListActivity;
import com.zenranor.blehunter.ui.MainActivity;
import com.zenranor.blehunter.ui.NutSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.tag.StandInTag;

/**
 * The tracker service with BLEService and a stand-in tag: a bound tag connects, authenticates and
 * reports its battery, takes a ring command, asks for the phone, and raises the alarm when lost;
 * where the phone was when the tag was lost and when it came back is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class NutTrackerServiceTest {
    /**
     * The tag row's deviceId is encoded from this address, and the replies and alarmed set are
     * keyed by it.
     */
    private static final String MAC = "C0:11:22:33:44:55";

    private NutTrackerApplication app;
    private StandInTag tag;
    private ServiceController<BLEService> ble;
    private ServiceController<NutTrackerService> tracker;
    /**
     * Filled on the main looper by the reply handler, read by reply, and cleared during the
     * alarm-delay test.
     */
    private final List<Message> replies = new ArrayList<>();

    @Before
    public void setUp() throws RemoteException {
        // Pairs with setDelegate(null) in tearDown.
        NutSettingTestPhone.runDatabaseOnCallingThread();
        AppDatabase.sInstance = null;
        UserDao.instance = null;
        // Cleared so the user saved below is the one that this test's service reads.
        UserManager.instance = null;
        app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();

        User user = new User();
        user.uuid = "u1";
        user.accessToken = "token";
        user.globalPwdMsb = "0123456789abcdef";
        user.globalPwdLsb = "fedcba9876543210";
        UserDao.getInstance().saveUser(user);
        Nut nut = new Nut();
        nut.deviceId = GattDataCodec.encodeDeviceId(MAC);
        nut.itemName = "Keys";
        nut.deviceName = 1;
        // Set to 1 so the phone raises the disconnect alarm; thePhonesAlarmFollows... shows that 0
        // suppresses it.
        nut.disconnectRemind = 1;
        // 1 is what a returned tag reads back in the records test, and a lost tag reads 0.
        nut.nutStatus = 1;
        nut.devicePwMsb = user.globalPwdMsb;
        nut.devicePwLsb = user.globalPwdLsb;
        app.getDatabase().getNutDao().insert(nut);

        tag = new StandInTag(MAC);
        tag.key = GattDataCodec.buildPassword(user.globalPwdMsb, user.globalPwdLsb);
        tag.powerOn(app);

        ble = Robolectric.buildService(BLEService.class).create();
        // From here on, a bindService for BLEService gets this instance's binder, so the tracker
        // created below talks to the same BLEService the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLEService.class), ble.get().onBind(null));
        Message register = Message.obtain(null, 1);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is stored because the handled Message is recycled after handleMessage
                // returns.
                replies.add(Message.obtain(msg));
            }
        });
        ble.get().messenger.send(register);
        // Created after the binder mapping, so its bind to BLEService resolves.
        tracker = Robolectric.buildService(NutTrackerService.class).create();

        // 30 means 300 steps of 100 ms of looper time.
        assertTrue("the tag connects and authenticates", runUntil(() -> tag.authenticated, 30));
    }

    @After
    public void tearDown() {
        tracker.destroy();
        ble.destroy();
        app.getDatabase().close();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** Lets the main looper run, in 100 ms steps of its clock, until the condition holds. */
    private boolean runUntil(BooleanSupplier condition, int seconds) {
        // Each step advances the looper 100 ms and sleeps 5 ms for real, so 10 seconds is at most
        // 100 steps. Because the result is evaluated once more at the end, runUntil(() -> false,
        // n) just lets n seconds of looper time pass.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // BLEService's disconnect check runs on a scheduler on the wall clock.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and carries on polling.
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Returns the earliest reply with that code, or null.
     */
    private Message reply(int what) {
        for (Message msg : replies) {
            if (msg.what == what) {
                return msg;
            }
        }
        return null;
    }

    private boolean notified(String text) {
        return notification(text) != null;
    }

    private Notification notification(String text) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Bundle extras = notification.extras;
            // String.valueOf turns a missing extra into the text null instead of failing the
            // comparison.
            if (text.equals(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void aBoundTagConnectsAuthenticatesAndReportsItsBattery() {
        assertTrue(runUntil(() -> reply(34) != null, 10));
        Message battery = reply(34);
        assertEquals(MAC, battery.getData().getString("device_address"));
        assertEquals(87, battery.getData().getInt("bluetooth_service_extra_value"));
        // The service's status notification stays while it runs.
        assertTrue((shadowOf(tracker.get()).getLastForegroundNotification().flags
                & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void aRingCommandReachesTheTag() throws RemoteException {
        Message ring = Message.obtain(null, 60);
        // The command bundle is addressed by the encoded device id, as the tag row is.
        ring.setData(CommandFactory.newCode3Command(GattDataCodec.encodeDeviceId(MAC), true));
        ble.get().messenger.send(ring);

        assertTrue(runUntil(() -> tag.ringing, 10));
    }

    @Test
    public void theTagsButtonRaisesTheFindPhoneAlert() throws IOException {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The alarm stream starts at 2, so the test can check below that it is raised to the
        // maximum and later put back.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        DataSource sound = DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alert1s));
        // A sound that fails to load plays nothing and leaves the next alert free to play.
        ShadowMediaPlayer.addException(sound, new IOException("unreadable"));
        runUntil(() -> false, 1);
        // The press comes while the only loadable sound throws, so the alert is expected as a
        // notification with no repeats left.
        tag.pressButton();
        assertTrue(runUntil(() -> notified("Keys is looking for this phone"), 5));
        assertEquals(0, tracker.get().alertPlayer.repeatsLeft);

        // Clearing the exception and giving the sound a 1000 ms duration lets the next alert play.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
        tag.pressButton();
        // A count above 0 means the sound is playing, and the alarm volume has been raised to the
        // maximum.
        assertTrue(runUntil(() -> tracker.get().alertPlayer.repeatsLeft > 0, 5));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // A second press while it rings, then the sound is stopped: the alarm volume is back.
        tag.pressButton();
        runUntil(() -> false, 1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(NutTrackerService.ACTION_STOP_SOUND));
        // Stopping the sound clears the player and puts the alarm volume back to the 2 set at the
        // start.
        assertTrue(runUntil(() -> tracker.get().alertPlayer.alertPlayer == null, 5));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void losingTheTagRaisesTheDisconnectAlarm() {
        assertTrue(runUntil(() -> reply(34) != null, 10));
        // A disconnect delay of 1 shortens how long BLEService waits before treating the tag as
        // gone.
        ble.get().getDeviceManager().getDevice(MAC).setDisconnectDelay(1);
        tag.walkAway();

        assertTrue(runUntil(() -> notified("Keys was left behind"), 20));
        // The alarmed set holds the address while the alarm is raised.
        assertTrue(tracker.get().alarmed.contains(MAC));
        // Tapping the alarm's notification opens the app.
        assertEquals(MainActivity.class.getName(), shadowOf(notification("Keys was left behind")
                .contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmWaitsTheAlarmDelayAndNotForATagBackBeforeThen() {
        User user = UserManager.getInstance().getUser();
        // With a 10 s delay counted from the disconnect reply (code 26), nothing is raised during
        // the first 9 s, and the alarm appears within the next 2 s.
        user.alarmDelay = 10;
        UserManager.getInstance().saveUser(user);
        assertTrue(runUntil(() -> reply(34) != null, 10));
        ble.get().getDeviceManager().getDevice(MAC).setDisconnectDelay(1);
        tag.walkAway();
        assertTrue(runUntil(() -> reply(26) != null, 20));
        runUntil(() -> false, 9);
        assertFalse(notified("Keys was left behind"));
        assertTrue(runUntil(() -> notified("Keys was left behind"), 2));

        tag.comeBack();
        // A tag that comes back is removed from alarmed.
        assertTrue(runUntil(() -> !tracker.get().alarmed.contains(MAC), 30));
        // Notifications and replies are cleared so the second round sees only its own.
        app.getSystemService(NotificationManager.class).cancelAll();
        replies.clear();
        ble.get().getDeviceManager().getDevice(MAC).setDisconnectDelay(1);
        tag.walkAway();
        assertTrue(runUntil(() -> reply(26) != null, 20));
        // Back right after the disconnect reply; 12 s later, past the 10 s delay, no alarm may
        // have appeared.
        tag.comeBack();
        runUntil(() -> false, 12);
        assertFalse("back within the delay, no alarm", notified("Keys was left behind"));
    }

    @Test
    public void thePhonesAlarmFollowsThePhoneAlertSwitchNotTheTags() {
        Nut nut = app.getDatabase().getNutDao().findByDeviceId(GattDataCodec.encodeDeviceId(MAC));
        // The phone alert is switched off while the tag's two-way setting is on. Inserting with
        // the same deviceId replaces the row before the alarm is raised directly.
        nut.disconnectRemind = 0;
        nut.twoWayAntiLost = 1;
        app.getDatabase().getNutDao().insert(nut);
        tracker.get().raiseDisconnectAlarm(MAC, nut.deviceId, 0);

        assertFalse(tracker.get().alarmed.contains(MAC));
        assertFalse(notified("Keys was left behind"));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void whereTheTagWasLostAndCameBackIsListedNewestFirst() {
        assertTrue(runUntil(() -> reply(34) != null, 10));
        LocationManager locations = app.getSystemService(LocationManager.class);
        // This is the position the phone reports when the tag leaves, so the lost record should
        // carry 31.23, 121.47.
        shadowOf(locations).simulateLocation(at(31.23, 121.47));
        ble.get().getDeviceManager().getDevice(MAC).setDisconnectDelay(1);
        tag.walkAway();
        assertTrue(runUntil(() -> tracker.get().alarmed.contains(MAC), 20));
        // The first activity started after the loss is the alert dialog, whose nut has the lost
        // position and status 0.
        Nut lost = shadowOf(app).getNextStartedActivity().getParcelableExtra("nut");
        assertEquals("the alert dialog has where it was lost", 31.23, lost.lastPositionRecord.latitude, 0);
        assertEquals(0, lost.nutStatus);
        // A new position is reported before the return, so the back record should carry 31.25,
        // 121.5.
        shadowOf(locations).simulateLocation(at(31.25, 121.5));
        tag.comeBack();
        assertTrue(runUntil(() -> !tracker.get().alarmed.contains(MAC), 30));

        String deviceId = GattDataCodec.encodeDeviceId(MAC);
        // Cleared so the screens opened below build their repository anew on the current database.
        NutRepository.sInstance = null;
        // The tag's settings open its records.
        Nut nut = app.getDatabase().getNutDao().findByDeviceId(deviceId);
        NutSettingActivity settings = Robolectric.buildActivity(NutSettingActivity.class,
                new Intent(app, NutSettingActivity.class).putExtra("nut", nut)).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_location_record);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LocationListActivity.class.getName(), next.getComponent().getClassName());
        LocationListActivity list = Robolectric.buildActivity(LocationListActivity.class, next).setup().get();
        // The return (type 1, at 31.25) comes first as the newer record, and the loss (type 0, at
        // 121.47) second.
        assertTrue(runUntil(() -> list.records.size() == 2, 2));
        assertEquals(1, list.records.get(0).type);
        assertEquals(31.25, list.records.get(0).latitude, 0);
        assertEquals(0, list.records.get(1).type);
        assertEquals(121.47, list.records.get(1).longitude, 0);
        // The row read back after the return has the back position and status 1.
        assertEquals(31.25, nut.lastPositionRecord.latitude, 0);
        assertEquals(1, nut.nutStatus);
        assertEquals("BLEService has the position (55)", 31.25,
                ble.get().getDeviceManager().getDevice(MAC).latitude, 0);
        // The daily log line has the form deviceId type 0 at latitude,longitude for the loss.
        assertTrue("Settings → Logs has it", LogFileUtil.readDailyLog(app, "location_update_record")
                .contains(deviceId + " type 0 at 31.23,121.47"));
    }
}
