/*
 * Room tests in which the arch executors run disk work and main-thread posts inline on the test
 * thread. The database and repository singletons are cleared so each test gets a new database,
 * which tearDown closes before restoring the default executor. observe subscribes forever and
 * drains the looper. The list it returns is refilled on each emission, so later writes show up in
 * it after another idle. The tests cover the tag list's syncState filter, replacing a row with the
 * same device id, and reading one device's location records newest first.
 */
package com.zenranor.blehunter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.repository.NutRepository;
import app.tracker.core.viewmodel.LocationRecordViewModel;
import app.viewmodel.NutListViewModel;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.LocationFinder;
import com.zenranor.blehunter.db.entity.LocationRecord;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tags and location records written through the Room DAOs and seen through the view models.
 */
@RunWith(RobolectricTestRunner.class)
public class NutDatabaseTest {
    private NutTrackerApplication app;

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
                // Reporting the test thread as the main thread lets LiveData's main-thread checks
                // pass without a real looper hop.
                return true;
            }
        });
        AppDatabase.sInstance = null;
        // The repository singleton is cleared as well, because it could otherwise keep serving the
        // previous test's database.
        NutRepository.sInstance = null;
        app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.getDatabase().close();
        // Restores the default executors so later tests do not run inline.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static <T> List<T> observe(LiveData<List<T>> liveData) {
        List<T> seen = new ArrayList<>();
        // The observer replaces the whole contents on each emission, so the returned list holds
        // only the latest result. It is never removed and lives for the rest of the test.
        Observer<List<T>> observer = list -> {
            seen.clear();
            seen.addAll(list);
        };
        liveData.observeForever(observer);
        // Delivers the first emission before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return seen;
    }

    private static Nut nut(String deviceId, String name, int syncState) {
        Nut nut = new Nut();
        nut.deviceId = deviceId;
        nut.itemName = name;
        nut.syncState = syncState;
        return nut;
    }

    @Test
    public void insertedTagsShowInTheListButNotThoseMarkedSynced() {
        Nut keys = nut("1", "Keys", 0);
        keys.isMine = true;
        keys.lastPositionRecord = new PositionRecord();
        keys.lastPositionRecord.latitude = 31.2;
        keys.lastPositionRecord.longitude = 121.5;
        app.getDatabase().getNutDao().insert(keys);
        // This row has syncState 1, which the list leaves out, so only Keys (syncState 0) is seen.
        app.getDatabase().getNutDao().insert(nut("2", "Gone", 1));

        List<Nut> seen = observe(new NutListViewModel(app).getNutList());
        assertEquals(1, seen.size());
        assertEquals("Keys", seen.get(0).itemName);
        assertTrue(seen.get(0).isMine);
        // A delta of 0 requires the nested position to come back exactly as stored.
        assertEquals(121.5, seen.get(0).lastPositionRecord.longitude, 0);

        // The same device id replaces its row, a new one is added, and the list follows.
        app.getDatabase().getNutDao().insertAll(Arrays.asList(nut("1", "Wallet", 2), nut("3", "Bag", 0)));
        // The new emission goes to the same list. It holds Wallet (syncState 2, replacing Keys)
        // and Bag, while Gone is still hidden: 2 rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        assertEquals("Wallet", app.getDatabase().getNutDao().findByDeviceId("1").itemName);
    }

    private static LocationRecord record(String deviceId, long createTime, String finder) {
        LocationRecord record = new LocationRecord();
        record.deviceId = deviceId;
        record.createTime = createTime;
        record.user = new LocationFinder();
        record.user.uuid = finder;
        return record;
    }

    @Test
    public void recordsOfOneDeviceComeNewestFirst() {
        // Device 1 has times 100, 300 and 200, and device 2 has one record at 400, which must not
        // appear.
        app.getDatabase().getLocationRecordDao().insertAll(Arrays.asList(
                record("1", 100, "a"), record("1", 300, "b"), record("2", 400, "c"), record("1", 200, "d")));

        List<LocationRecord> seen = observe(new LocationRecordViewModel.Factory(app, "1")
                .create(LocationRecordViewModel.class).getRecords());
        // Device 1's three records in the order 300, 200, 100. The finder object comes back too,
        // with uuid b on the newest.
        assertEquals(3, seen.size());
        assertEquals(300, seen.get(0).createTime);
        assertEquals("b", seen.get(0).user.uuid);
        assertEquals(100, seen.get(2).createTime);
    }
}
