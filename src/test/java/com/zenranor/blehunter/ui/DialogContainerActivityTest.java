package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.fragment.app.Fragment;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.service.NutTrackerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ble.auth.GattDataCodec;
import app.common.model.UserManager;
import app.data.DeviceRepository;
import app.data.UserDao;
import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.UserRatingDialog;
import app.map.DefaultMapProvider;
import app.repository.NutRepository;

/**
 * Issue 8: the service's alerts open DialogContainerActivity, which shows the dialog of each type,
 * stops the sound, opens the map and the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogContainerActivityTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private static final String DEVICE_ID = GattDataCodec.encodeDeviceId(ADDRESS);

    private NutTrackerApplication app;
    private NutTrackerService service;

    @Before
    public void setUp() {
        // Room's queries and LiveData run on the calling thread.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        AppDatabase.sInstance = null;
        NutRepository.sInstance = null;
        UserManager.instance = null;
        UserDao.instance = null;
        DeviceRepository.instance = null;
        app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        for (int sound : new int[]{R.raw.alert1s, R.raw.reconnect}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(
                    "android.resource://" + app.getPackageName() + "/" + sound)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void tearDown() {
        app.getDatabase().close();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static Nut keys(int status) {
        Nut nut = new Nut();
        nut.deviceId = DEVICE_ID;
        nut.itemName = "Keys";
        nut.twoWayAntiLost = 1;
        nut.nutStatus = status;
        nut.deviceName = 5;
        return nut;
    }

    private void startService(Nut nut) {
        app.getDatabase().getNutDao().insert(nut);
        service = Robolectric.buildService(NutTrackerService.class).create().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What BLEService sends its clients about the tag. */
    private void deliver(int what, Bundle data) throws Exception {
        data.putString("device_address", ADDRESS);
        data.putString("device_id", DEVICE_ID);
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        service.replyMessenger.send(msg);
        idle();
    }

    private static Bundle value(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else {
            bundle.putBoolean(key, (Boolean) value);
        }
        return bundle;
    }

    /** The dialog the service asked for; its type. */
    private Intent nextDialog(int type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        return intent;
    }

    private static BaseDialog dialogOf(DialogContainerActivity activity) {
        idle();
        return (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag(DEVICE_ID);
    }

    private static String titleOf(BaseDialog dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    private static DialogContainerActivity open(int type, Nut nut) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogContainerActivity.class)
                .putExtra("type", type).putExtra("nut", nut);
        return Robolectric.buildActivity(DialogContainerActivity.class, intent).setup().get();
    }

    @Test
    public void lostTagShowsItsDialogRingsAndNotifiesAndIKnowStopsTheSound() throws Exception {
        startService(keys(0));
        deliver(26, value("bluetooth_service_extra_value", 0));

        assertTrue(service.alertPlayer.alertPlayer.isPlaying());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean posted = false;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            posted |= "Keys was left behind".equals(String.valueOf(
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(posted);

        Intent intent = nextDialog(2);
        DialogContainerActivity activity = Robolectric.buildActivity(DialogContainerActivity.class, intent)
                .setup().get();
        BaseDialog dialog = dialogOf(activity);
        assertEquals("Keys was left behind", titleOf(dialog));
        assertEquals("I know", dialog.negativeButton.getText().toString());

        dialog.negativeButton.performClick();
        idle();
        assertNull(service.alertPlayer.alertPlayer);
        assertEquals(0, service.alertPlayer.repeatsLeft);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foundLowBatteryAndButtonPressOpenTheirDialogs() throws Exception {
        // A tag declared lost; its kind warns of a low battery.
        DeviceRepository.getInstance().saveFeatureList("[{\"name\":5,\"lowBatteryAlert\":1}]");
        startService(keys(2));
        deliver(26, value("bluetooth_service_extra_value", 0));
        nextDialog(2);

        deliver(20, value("bluetooth_service_extra_result", true));
        nextDialog(4);
        assertNull(service.alertPlayer.alertPlayer);

        deliver(34, value("bluetooth_service_extra_value", 60));
        assertNull(shadowOf(app).getNextStartedActivity());
        deliver(34, value("bluetooth_service_extra_value", 15));
        nextDialog(5);

        // The tag's button rings the phone.
        deliver(50, new Bundle());
        nextDialog(6);
        assertTrue(service.alertPlayer.alertPlayer.isPlaying());
    }

    @Test
    public void typeChoosesTheDialogAndAnUnknownTypeEndsTheScreen() {
        String[] messages = {null, "Keys is connected again", "Keys was left behind",
                "Keys is out of range", "Keys has been found", "The battery of Keys is low",
                "Keys is looking for this phone", "Keys was disconnected in a trusted place",
                "Someone has just seen Keys"};
        for (int type = 1; type <= 8; type++) {
            DialogContainerActivity activity = open(type, keys(0));
            assertEquals(messages[type], titleOf(dialogOf(activity)));
            assertFalse(activity.isFinishing());
        }
        assertTrue(open(9, keys(0)).isFinishing());
    }

    @Test
    public void disconnectDialogOpensTheMapAtTheLastPosition() {
        Nut nut = keys(0);
        nut.lastPositionRecord = new PositionRecord();
        nut.lastPositionRecord.latitude = 31.2;
        nut.lastPositionRecord.longitude = 121.5;
        nut.lastPositionRecord.createTime = 1_700_000_000_000L;
        DialogContainerActivity activity = open(2, nut);
        dialogOf(activity).positiveButton.performClick();

        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(MapLocationActivity.class.getName(), map.getComponent().getClassName());
        MapLocationActivity location = Robolectric.buildActivity(MapLocationActivity.class, map)
                .setup().get();
        idle();
        assertEquals("Keys", ((TextView) location.findViewById(R.id.tv_name)).getText().toString());
        DefaultMapProvider provider = (DefaultMapProvider) location.mapFragment;
        assertEquals(1, provider.markers.size());
        assertEquals(31.2, provider.markers.values().iterator().next().getPosition().latitude, 0.01);
    }

    @Test
    public void firstFoundAcknowledgedOpensTheRatingPromptOnGooglePlayBuilds() throws Exception {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData.putString("UMENG_CHANNEL", "googleplay");

        dialogOf(open(4, keys(2))).negativeButton.performClick();
        Intent rating = shadowOf(app).getNextStartedActivity();
        assertEquals(UserRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(3, rating.getIntExtra("type", 0));
        assertEquals("Keys", rating.getStringExtra("name"));

        UserRatingActivity host = Robolectric.buildActivity(UserRatingActivity.class, rating).setup().get();
        idle();
        Fragment prompt = host.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        assertTrue(prompt instanceof UserRatingDialog);
        TextView hint = prompt.getView().findViewById(R.id.tv_user_rating_hint);
        assertEquals("Glad Keys is back. Did the alarm help?", hint.getText().toString());
        prompt.getView().findViewById(R.id.tv_user_rating_cancel).performClick();
        idle();
        assertTrue(host.isFinishing());

        // Only the first acknowledgement prompts.
        dialogOf(open(4, keys(2))).negativeButton.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
