/*
 * Implements LocationRecordDao on a RoomDatabase. Inserts go through one prepared
 * insert-or-replace statement inside a transaction. The device query is wrapped in LiveData from
 * the invalidation tracker, which re-reads the rows whenever location_record changes. Each
 * record's user is kept only as its uuid column.
 */
package app.repository.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenranor.blehunter.db.entity.LocationFinder;
import com.zenranor.blehunter.db.entity.LocationRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationRecordDaoImpl implements LocationRecordDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LocationRecord> __insertionAdapterOfLocationRecord;

  public LocationRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationRecord = new EntityInsertionAdapter<LocationRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the id column's own key generation picks the
        // value. A record with id 5 instead replaces row 5.
        return "INSERT OR REPLACE INTO `location_record` (`id`,`device_id`,`type`,`longitude`,`latitude`,`create_time`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        stmt.bindLong(3, value.type);
        stmt.bindDouble(4, value.longitude);
        stmt.bindDouble(5, value.latitude);
        stmt.bindLong(6, value.createTime);
        // Only the user's uuid is stored. A null user and a null uuid both write NULL.
        if (value.user != null) {
          final String _tmpUuid = value.user.uuid;
          if (_tmpUuid == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpUuid);
          }
        } else {
          stmt.bindNull(7);
        }
      }
    };
  }

  @Override
  public void insertAll(List<LocationRecord> locationRecords) {
    __db.assertNotSuspendingTransaction();
    // The whole list is one transaction. If any insert throws, endTransaction runs without
    // setTransactionSuccessful and every row of the batch is rolled back. An empty list commits
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationRecord.insert(locationRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<LocationRecord>> observeByDeviceId(final String deviceId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM location_record WHERE device_id=? ORDER BY create_time DESC", 1);
    int _argIndex = 1;
    // A null deviceId binds NULL. In SQL, device_id = NULL is never true, so the result is an
    // empty list.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    // The callable re-runs on each change to location_record. The false argument means it isn't
    // run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"location_record"}, false, new Callable<List<LocationRecord>>() {
      @Override
      public List<LocationRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run and throw if a column is missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final List<LocationRecord> _result = new ArrayList<LocationRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocationRecord _item;
            final LocationFinder _tmpUser;
            // A LocationFinder is rebuilt only from uuid, with its other fields left at their
            // defaults. A NULL uuid gives a null user.
            if (! _cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = new LocationFinder();
              _tmpUser.uuid = _cursor.getString(_cursorIndexOfUser);
            } else {
              _tmpUser = null;
            }
            _item = new LocationRecord();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.user = _tmpUser;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  public static RoomDatabase getDatabase(LocationRecordDaoImpl impl) {
    return impl.__db;
  }
}
