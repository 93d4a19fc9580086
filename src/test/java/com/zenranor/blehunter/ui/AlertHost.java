package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.ble.BLEService;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.service.NutTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ble.auth.GattDataCodec;
import app.common.model.UserManager;
import app.data.DeviceRepository;
import app.data.UserDao;
import app.repository.NutRepository;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.tag.StandInTag;

/**
 * The phone for the alert tests: a signed-in user, the app's services watching one bound tag
 * ("Keys") played by the stand-in tag, and the alert sounds playable.
 */
final class AlertHost {
    static final String ADDRESS = "C0:11:22:33:44:66";
    static final String DEVICE_ID = GattDataCodec.encodeDeviceId(ADDRESS);

    final NutTrackerApplication app;
    StandInTag tag;
    ServiceController<BLEService> ble;
    ServiceController<NutTrackerService> tracker;

    AlertHost() {
        NutSettingTestPhone.runDatabaseOnCallingThread();
        // Singletons keep the Context of an earlier test's Application.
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
        User user = new User();
        user.uuid = "u1";
        user.accessToken = "t1";
        user.globalPwdMsb = "0123456789abcdef";
        user.globalPwdLsb = "fedcba9876543210";
        UserManager.getInstance().saveUser(user);
    }

    void close() {
        if (tracker != null) {
            tracker.destroy();
        }
        if (ble != null) {
            ble.destroy();
        }
        app.getDatabase().close();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    static Nut keys(int status) {
        Nut nut = new Nut();
        nut.deviceId = DEVICE_ID;
        nut.itemName = "Keys";
        nut.deviceName = 1;
        nut.disconnectRemind = 1;
        nut.nutStatus = status;
        return nut;
    }

    /** The services watch the bound tag, switched on beside the phone, until it is linked. */
    void watch(Nut nut, int battery) {
        User user = UserManager.getInstance().getUser();
        nut.devicePwMsb = user.globalPwdMsb;
        nut.devicePwLsb = user.globalPwdLsb;
        app.getDatabase().getNutDao().insert(nut);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        tag = new StandInTag(ADDRESS);
        tag.key = GattDataCodec.buildPassword(user.globalPwdMsb, user.globalPwdLsb);
        tag.battery = battery;
        tag.powerOn(app);
        startBle();
        tracker = Robolectric.buildService(NutTrackerService.class).create();
        assertTrue(runUntil(() -> tag.authenticated, 30));
        // The disconnect check runs one second after the link drops.
        ble.get().getDeviceManager().getDevice(ADDRESS).setDisconnectDelay(1);
    }

    /** BLEService, which the screens and the tracker service bind. */
    void startBle() {
        ble = Robolectric.buildService(BLEService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLEService.class), ble.get().onBind(null));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run, in 100 ms steps of its clock, until the condition holds. */
    static boolean runUntil(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // BLEService's disconnect check runs on a scheduler on the wall clock.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The alert dialog the service opens within 20 s, or null. */
    Intent nextDialog() {
        Intent[] seen = new Intent[1];
        runUntil(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && DialogContainerActivity.class.getName()
                    .equals(intent.getComponent().getClassName())) {
                seen[0] = intent;
            }
            return seen[0] != null;
        }, 20);
        return seen[0];
    }

    /** The next alert dialog, which must be of this type. */
    Intent nextDialog(int type) {
        Intent intent = nextDialog();
        assertEquals(type, intent == null ? 0 : intent.getIntExtra("type", 0));
        return intent;
    }
}
