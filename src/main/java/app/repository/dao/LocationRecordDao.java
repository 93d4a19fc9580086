/*
 * Room DAO for location_record. It returns a device's records as LiveData with the newest
 * create_time first, and does batch inserts in which a row with a clashing key replaces the old
 * one.
 */
package app.repository.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zenranor.blehunter.db.entity.LocationRecord;

import java.util.List;

@Dao
public interface LocationRecordDao {

    @Query("SELECT * FROM location_record WHERE device_id=:deviceId ORDER BY create_time DESC")
    LiveData<List<LocationRecord>> observeByDeviceId(final String deviceId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<LocationRecord> locationRecords);
}
