package com.zenranor.blehunter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.ble.BLEService;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.service.NutTrackerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ble.auth.GattDataCodec;
import app.common.JsonUtils;
import app.data.DeviceRepository;
import app.common.model.UserManager;
import app.data.UserDao;
import stub.tag.StandInTag;

/**
 * The tests' phone for a tag's screens: a signed-in user, Bluetooth on, BLEService bound by the
 * screens, the catalogue's model 1, and (once a tag is bound) the tracker service handing it on.
 */
public final class NutSettingTestPhone {
    public static final String MAC = "C0:11:22:33:44:77";
    public static final String DEVICE_ID = GattDataCodec.encodeDeviceId(MAC);

    public final NutTrackerApplication app;
    public final User user = new User();
    public final ServiceController<BLEService> ble;
    private ServiceController<NutTrackerService> tracker;
    public StandInTag tag;

    /** Room's queries run on the calling thread and its LiveData posts to the main looper. */
    public static void runDatabaseOnCallingThread() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.myLooper() == Looper.getMainLooper();
            }
        });
    }

    /** A phone with the catalogue given as feature list JSON; null keeps the shipped one. */
    public NutSettingTestPhone(String featureList) {
        NutSettingTestPhone.runDatabaseOnCallingThread();
        AppDatabase.sInstance = null;
        UserDao.instance = null;
        // UserManager keeps the user of an earlier test (its silence, say) otherwise.
        UserManager.instance = null;
        DeviceRepository.instance = null;
        app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        user.uuid = "u1";
        user.uid = "10001";
        user.token = "0123456789abcdef0123";
        user.accessToken = "a1";
        user.globalPwdMsb = "0123456789abcdef";
        user.globalPwdLsb = "fedcba9876543210";
        UserDao.getInstance().saveUser(user);
        DeviceRepository.getInstance().configs = JsonUtils.parseFeatureList(featureList);

        ble = Robolectric.buildService(BLEService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLEService.class), ble.get().onBind(null));
    }

    /** A tag bound to this user, stored, switched on and linked; returns its stored row. */
    public Nut boundTag(Nut nut) {
        nut.deviceId = DEVICE_ID;
        nut.deviceName = 1;
        nut.isMine = true;
        nut.devicePwMsb = user.globalPwdMsb;
        nut.devicePwLsb = user.globalPwdLsb;
        app.getDatabase().getNutDao().insert(nut);
        tag = new StandInTag(MAC);
        tag.key = GattDataCodec.buildPassword(user.globalPwdMsb, user.globalPwdLsb);
        tag.powerOn(app);
        tracker = Robolectric.buildService(NutTrackerService.class).create();
        if (!runUntil(() -> tag.authenticated, 30)) {
            throw new AssertionError("the tag did not link");
        }
        return app.getDatabase().getNutDao().findByDeviceId(DEVICE_ID);
    }

    /** Lets the main looper run, in 100 ms steps of its clock, until the condition holds. */
    public boolean runUntil(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Downloads and BLEService's scheduler run on other threads.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    public void shutDown() {
        if (tracker != null) {
            tracker.destroy();
        }
        ble.destroy();
        app.getDatabase().close();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }
}
