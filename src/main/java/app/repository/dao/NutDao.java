/*
 * Room DAO for the nuts table. It selects pending and synced rows by sync_state as LiveData, Maybe
 * or a plain list, and offers single-row lookups, replace-on-conflict inserts and deletes.
 */
package app.repository.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zenranor.blehunter.db.entity.Nut;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface NutDao {

    @Query("SELECT * FROM nuts WHERE sync_state!=1")
    LiveData<List<Nut>> observePending();

    @Query("SELECT * FROM nuts WHERE sync_state!=1")
    Maybe<List<Nut>> observePendingRx();

    @Query("SELECT * FROM nuts WHERE sync_state!=1")
    List<Nut> getPending();

    /**
     * Pending means sync_state isn't 1 and synced means it isn't 0, so a row holding any other
     * value, such as 2, appears in both sets.
     */
    @Query("SELECT * FROM nuts WHERE sync_state!=0")
    Maybe<List<Nut>> observeSyncedRx();

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM nuts WHERE device_id=:deviceId")
    Nut findByDeviceId(String deviceId);

    @Query("SELECT * FROM nuts WHERE uuid=:uuid")
    Nut findByUuid(String uuid);

    @Query("SELECT * FROM nuts WHERE device_id=:deviceId")
    LiveData<Nut> observeByDeviceId(final String deviceId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Nut nut);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Nut> nuts);

    @Delete
    void delete(Nut nut);

    @Query("DELETE FROM nuts")
    void deleteAll();
}
