package app.repository.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import b.u.l_2;
import b.w.a.f_2;

import com.zenranor.blehunter.db.entity.LocationFinder;
import com.zenranor.blehunter.db.entity.LocationRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationRecordDaoImpl implements LocationRecordDao {
  public final RoomDatabase __db;

  public final b.u.c_2<LocationRecord> __insertionAdapterOfLocationRecord;

  public LocationRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationRecord = new b.u.c_2<LocationRecord>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `location_record` (`id`,`device_id`,`type`,`longitude`,`latitude`,`create_time`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void a(f_2 stmt, LocationRecord value) {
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
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfLocationRecord.a(locationRecords);
      __db.m();
    } finally {
      __db.e();
    }
  }

  @Override
  public LiveData<List<LocationRecord>> observeByDeviceId(final String deviceId) {
    final l_2 _statement = l_2.b("SELECT * FROM location_record WHERE device_id=? ORDER BY create_time DESC", 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    return __db.g().a(new String[]{"location_record"}, false, new Callable<List<LocationRecord>>() {
      @Override
      public List<LocationRecord> call() throws Exception {
        final Cursor _cursor = b.u.s.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.u.s.b_2.a(_cursor, "id");
          final int _cursorIndexOfDeviceId = b.u.s.b_2.a(_cursor, "device_id");
          final int _cursorIndexOfType = b.u.s.b_2.a(_cursor, "type");
          final int _cursorIndexOfLongitude = b.u.s.b_2.a(_cursor, "longitude");
          final int _cursorIndexOfLatitude = b.u.s.b_2.a(_cursor, "latitude");
          final int _cursorIndexOfCreateTime = b.u.s.b_2.a(_cursor, "create_time");
          final int _cursorIndexOfUser = b.u.s.b_2.a(_cursor, "uuid");
          final List<LocationRecord> _result = new ArrayList<LocationRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocationRecord _item;
            final LocationFinder _tmpUser;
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
        _statement.b();
      }
    });
  }

  public static RoomDatabase getDatabase(LocationRecordDaoImpl impl) {
    return impl.__db;
  }
}
