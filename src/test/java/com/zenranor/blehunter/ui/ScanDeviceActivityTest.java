/*
 * Runs ScanDeviceActivity against a BLEService bound through the application and a StandInTag that
 * is powered on once the intro screen returns. setUp resets the database, user DAO and user
 * manager singletons and saves a user whose key is split into two halves. It also registers the
 * service's binder so the activity's bind reaches it, and tearDown closes the screen and then the
 * service and database. Each test waits with runUntil for the scan list, taps the first entry, and
 * checks either the stored row and the tag's key or the refusal status.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.ble.BLEService;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.ble.auth.GattDataCodec;
import app.common.model.UserManager;
import app.data.UserDao;
import stub.tag.StandInTag;

/**
 * Adding a tag with BLEService and a stand-in tag: the user frees the tag, the scan lists it, a
 * tap binds it with this account's key, and it is stored; a tag that refuses the phone is not.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest {
    private static final String MAC = "C0:11:22:33:44:66";

    private NutTrackerApplication app;
    private User user;
    private ServiceController<BLEService> ble;
    /**
     * Set by openAndFreeTheTag; it stays null when a test never opens the screen, which tearDown
     * checks.
     */
    private ActivityController<ScanDeviceActivity> screen;

    @Before
    public void setUp() {
        // Room work runs on the test thread and LiveData posts to the main looper, so runUntil's
        // looper steps deliver both.
        NutSettingTestPhone.runDatabaseOnCallingThread();
        // Clearing these singletons makes the next access build them anew, so no row or user
        // carries over from another test.
        AppDatabase.sInstance = null;
        UserDao.instance = null;
        UserManager.instance = null;
        app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        user = new User();
        user.uuid = "u1";
        user.uid = "10001";
        user.accessToken = "a1";
        user.globalPwdMsb = "0123456789abcdef";
        user.globalPwdLsb = "fedcba9876543210";
        UserDao.getInstance().saveUser(user);

        ble = Robolectric.buildService(BLEService.class).create();
        // Any bindService call for BLEService then connects to this created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLEService.class), ble.get().onBind(null));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ble.destroy();
        app.getDatabase().close();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private boolean runUntil(BooleanSupplier condition, int seconds) {
        // Runs up to seconds × 10 steps of 100 ms of looper time (30 gives 300 steps); unlike the
        // phone helper, it does not sleep between steps.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    /** The scan screen opened from the list with the tags already bound; the user frees the tag. */
    private ScanDeviceActivity openAndFreeTheTag(StandInTag tag) {
        Intent intent = new Intent(app, ScanDeviceActivity.class)
                .putParcelableArrayListExtra("nuts", new ArrayList<Nut>());
        screen = Robolectric.buildActivity(ScanDeviceActivity.class, intent).setup();
        ScanDeviceActivity activity = screen.get();
        // The screen first opens BindAnimationPaperActivity for a result, and the scan is expected
        // only after RESULT_OK comes back.
        ShadowActivity.IntentForResult paper = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindAnimationPaperActivity.class.getName(), paper.intent.getComponent().getClassName());
        // Powered on before the result is delivered, so the tag is present when the scan begins.
        tag.powerOn(app);
        shadowOf(activity).receiveResult(paper.intent, Activity.RESULT_OK, null);
        return activity;
    }

    private String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_scan_status)).getText().toString();
    }

    @Test
    public void aNewTagIsFoundBoundAndStored() {
        StandInTag tag = new StandInTag(MAC);
        // Model 2 is what the tag advertises, and the stored row must take it as deviceName.
        tag.modelId = 2;
        ScanDeviceActivity activity = openAndFreeTheTag(tag);
        ViewGroup found = activity.findViewById(R.id.ll_scan_result);
        // Up to 30 s of looper time for the first result view, whose text must be the tag's MAC.
        assertTrue("the scan lists the tag", runUntil(() -> found.getChildCount() > 0, 30));
        assertEquals(MAC, ((TextView) found.getChildAt(0)).getText().toString());

        found.getChildAt(0).performClick();
        // Finishing marks the bind as done; the row, the key and the next screen are checked after
        // it.
        assertTrue("bound", runUntil(activity::isFinishing, 30));

        String deviceId = GattDataCodec.encodeDeviceId(MAC);
        Nut stored = app.getDatabase().getNutDao().findByDeviceId(deviceId);
        assertNotNull(stored);
        assertTrue(stored.isMine);
        assertEquals("the model the tag advertised", 2, stored.deviceName);
        // The tag's key must equal the one built from the user's two password halves, which shows
        // the phone wrote this account's key into it.
        assertArrayEquals("the tag took this account's key",
                GattDataCodec.buildPassword(user.globalPwdMsb, user.globalPwdLsb), tag.key);
        assertEquals("the app answers the tag with it later", user.globalPwdLsb, stored.devicePwLsb);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.nutspace.action.resume.main", next.getAction());
        // MainActivity is resumed with the new tag under show_nut_detail.
        assertEquals(deviceId, ((Nut) next.getParcelableExtra("show_nut_detail")).deviceId);
    }

    @Test
    public void aTagThatRefusesThePhoneIsNotBound() {
        StandInTag tag = new StandInTag(MAC);
        // Bound to another account: it answers to another key.
        tag.key = GattDataCodec.buildPassword("aaaaaaaaaaaaaaaa", "bbbbbbbbbbbbbbbb");
        ScanDeviceActivity activity = openAndFreeTheTag(tag);
        ViewGroup found = activity.findViewById(R.id.ll_scan_result);
        assertTrue(runUntil(() -> found.getChildCount() > 0, 30));

        found.getChildAt(0).performClick();
        String refused = activity.getString(R.string.dmsg_bind_oauth_error);
        // The status line must show the bind error string; a refused tag leaves no stored row and
        // shows the retry button.
        assertTrue(runUntil(() -> refused.equals(status(activity)), 30));
        assertNull(app.getDatabase().getNutDao().findByDeviceId(GattDataCodec.encodeDeviceId(MAC)));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.btn_scan_retry).getVisibility());
    }
}
