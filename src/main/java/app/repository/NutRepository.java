/*
 * Gives process-wide access to the Room database for nut and location-record queries. Each query
 * is returned as LiveData that updates as its table changes.
 */
package app.repository;

import androidx.lifecycle.LiveData;

import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.LocationRecord;
import com.zenranor.blehunter.db.entity.Nut;

import java.util.List;

public class NutRepository {
    public static NutRepository sInstance;
    public final AppDatabase database;

    public NutRepository(AppDatabase database) {
        this.database = database;
    }

    /**
     * Double-checked creation under the class lock builds a single instance. The database passed
     * on later calls is ignored.
     */
    public static NutRepository getInstance(AppDatabase database) {
        if (sInstance == null) {
            synchronized (NutRepository.class) {
                if (sInstance == null) {
                    sInstance = new NutRepository(database);
                }
            }
        }
        return sInstance;
    }

    public LiveData<Nut> observeNut(final String deviceId) {
        return database.getNutDao().observeByDeviceId(deviceId);
    }

    public LiveData<List<LocationRecord>> observeLocationRecords( final String deviceId) {
        return database.getLocationRecordDao().observeByDeviceId(deviceId);
    }

    /**
     * Returns only rows whose sync_state isn't 1, the same set as NutDao.observePending.
     */
    public LiveData<List<Nut>> observeAllNuts() {
        return database.getNutDao().observePending();
    }
}
