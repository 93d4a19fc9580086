package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.entity.User;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.model.UserManager;
import app.data.UserDao;
import app.repository.NutRepository;

/** What the hub's tests share: a fresh app state, a signed-in user, the BLE service's side. */
final class HubTests {
    private HubTests() {
    }

    /** Singletons keep the Context of an earlier test's Application. */
    static NutTrackerApplication freshApp() {
        // Room's queries off the disk-IO thread, so closing the database waits on none.
        NutSettingTestPhone.runDatabaseOnCallingThread();
        UserManager.instance = null;
        UserDao.instance = null;
        AppDatabase.sInstance = null;
        NutRepository.sInstance = null;
        return (NutTrackerApplication) RuntimeEnvironment.getApplication();
    }

    static User signIn() {
        User user = new User();
        user.id = "10001";
        user.uid = "10001";
        user.uuid = "u-10001";
        user.userName = "5550100";
        user.name = "Ann";
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** Lets the main looper and its clock run until the condition holds (replies come from other threads). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * BLEService's side of the Messenger link, as the screens bind it: keeps what it is sent and
     * answers the last client that wrote.
     */
    static final class BleServiceSide {
        final List<Message> received = new ArrayList<>();
        Messenger client;
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
                client = msg.replyTo;
            }
        });

        static BleServiceSide bind(NutTrackerApplication app) {
            BleServiceSide side = new BleServiceSide();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, "com.zenranor.blehunter.ble.BLEService"),
                    side.messenger.getBinder());
            return side;
        }

        boolean got(int what) {
            for (Message msg : received) {
                if (msg.what == what) {
                    return true;
                }
            }
            return false;
        }

        Message last(int what) {
            Message found = null;
            for (Message msg : received) {
                if (msg.what == what) {
                    found = msg;
                }
            }
            return found;
        }

        void reply(Message msg) throws RemoteException {
            client.send(msg);
        }
    }
}
