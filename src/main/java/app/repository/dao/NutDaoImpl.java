/*
 * Maps rows of the SQLite table nuts to Nut objects and back through Room. Writes go through two
 * adapters and one shared statement built once in the constructor. Each write is wrapped in a
 * begin, setTransactionSuccessful and end bracket on the single RoomDatabase held in __db. Reads
 * either run at once on the caller's thread (getPending, findByDeviceId, findByUuid) or are
 * wrapped in a Callable that a LiveData or a Maybe runs later. All seven readers repeat the same
 * column-to-field mapping, so a column added to the table must be added to the insert SQL, to
 * bind() and to every reader, or its field is never written or never read.
 */
package app.repository.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.repository.convert.ShareUserInfoConverter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no mutable state of its own. The four final fields are set once in the constructor, and
 * every method works through them, so the object's behaviour depends only on the database it was
 * given.
 */
public final class NutDaoImpl implements NutDao {
  /**
   * Every adapter, shared statement and query in this class runs against this one database. The
   * transaction calls in insert, insertAll, delete and deleteAll all bracket work on it, and the
   * LiveData readers get their invalidation tracker from it.
   */
  public final RoomDatabase __db;

  /**
   * Reused by both insert and insertAll rather than built per call. Its SQL and its bind() each
   * cover the same 39 columns, from id through createTime.
   */
  public final EntityInsertionAdapter<Nut> __insertionAdapterOfNut;

  /**
   * Used only by delete. It matches rows by id alone, so every other field of the Nut passed in is
   * ignored: two Nut objects with the same id delete the same row.
   */
  public final EntityDeletionOrUpdateAdapter<Nut> __deletionAdapterOfNut;

  /**
   * Backs deleteAll. The SharedSQLiteStatement hands out its compiled statement through acquire()
   * and takes it back through release(), so repeated deleteAll calls reuse one statement instead
   * of compiling the SQL each time.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Runs no SQL. It only builds the three helpers, each of which keeps __db and supplies its SQL
   * through createQuery() when a write later needs it.
   */
  public NutDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Writes one Nut per execution. createQuery() gives the statement text and bind() fills its 39
    // placeholders from the object's fields. insert(T) and insert(List) on this adapter both drive
    // it.
    this.__insertionAdapterOfNut = new EntityInsertionAdapter<Nut>(__db) {
      // The column order in this SQL fixes the bind positions in bind(): position n binds the nth
      // listed column. Reordering only one side writes values into the wrong columns without any
      // error. OR REPLACE makes a row that clashes on a key replace the stored one instead of
      // failing the insert.
      @Override
      public String createQuery() {
        // An id of 0 is stored as NULL so that SQLite assigns a new row id
        return "INSERT OR REPLACE INTO `nuts` (`id`,`isMine`,`uuid`,`tag_id`,`device_id`,`name`,`description`,`status`,`avatar`,`device_name`,`mode`,`latitude`,`longitude`,`device_pw_msb`,`device_pw_lsb`,`firmware`,`hardware`,`article_shares`,`create_time`,`update_time`,`manufacture_name`,`two_way_anti_Lost`,`disconnect_remind`,`disconnect_repeat_remind`,`reremind`,`remind_time`,`ble_device_alert_time`,`disconnect_ringtone`,`nut_status`,`sync_state`,`rf_config`,`new_found_location`,`temp_silent_time`,`position_uuid`,`articleStatus`,`position_longitude`,`position_latitude`,`height`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills positions 1 to 39 from one Nut. Text fields are bound as NULL when the reference is
      // null. Primitive fields are always bound as numbers, so a zero value is stored as 0 and not
      // NULL; id is the exception, handled by nullif in the SQL.
      @Override
      public void bind(SupportSQLiteStatement stmt, Nut value) {
        stmt.bindLong(1, value.id);
        // Stored as 1 for true and 0 for false. The readers turn any non-zero value back into
        // true, so this pairing holds only while nothing else writes other numbers into isMine.
        stmt.bindLong(2, value.isMine ? 1L : 0L);
        if (value.uuid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uuid);
        }
        if (value.tagId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.tagId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.deviceId);
        }
        if (value.itemName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.itemName);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        if (value.status == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.status);
        }
        if (value.avatar == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.avatar);
        }
        // device_name holds a number here, not text: it is bound with bindLong and read back with
        // getInt in every reader.
        stmt.bindLong(10, value.deviceName);
        stmt.bindLong(11, value.mode);
        // These two columns always receive a value. A Nut whose latitude and longitude were never
        // set keeps 0.0 in both, and reads back as 0.0 rather than as a missing value.
        stmt.bindDouble(12, value.latitude);
        stmt.bindDouble(13, value.longitude);
        if (value.devicePwMsb == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.devicePwMsb);
        }
        if (value.devicePwLsb == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.devicePwLsb);
        }
        if (value.firmware == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.firmware);
        }
        if (value.hardware == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.hardware);
        }
        // articleShares is stored as the text from ShareUserInfoConverter.toJson and read back
        // with fromJson, so the two must stay inverse. A null result from toJson is stored as
        // NULL.
        final String _tmp;
        _tmp = ShareUserInfoConverter.toJson(value.articleShares);
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp);
        }
        // Both timestamps are stored exactly as held by the Nut. Nothing here fills in the current
        // time, so a Nut with createTime 0 is stored with create_time 0.
        stmt.bindLong(19, value.createTime);
        stmt.bindLong(20, value.updateTime);
        if (value.manufactureName == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.manufactureName);
        }
        // Positions 22 to 30 are nine integer settings and states written unchanged. Position 30,
        // sync_state, is the column the pending and synced queries filter on, so whatever value
        // the caller leaves in syncState decides which of those queries return this row.
        stmt.bindLong(22, value.twoWayAntiLost);
        stmt.bindLong(23, value.disconnectRemind);
        stmt.bindLong(24, value.disconnectRepeatRemind);
        stmt.bindLong(25, value.reremind);
        stmt.bindLong(26, value.remindTime);
        stmt.bindLong(27, value.bleDeviceAlertTime);
        stmt.bindLong(28, value.disconnectRingtone);
        stmt.bindLong(29, value.nutStatus);
        stmt.bindLong(30, value.syncState);
        if (value.rfConfig == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.rfConfig);
        }
        final int _tmp_1;
        // Same 1/0 encoding as isMine, read back with != 0 into newFoundLocation.
        _tmp_1 = value.newFoundLocation ? 1 : 0;
        stmt.bindLong(32, _tmp_1);
        stmt.bindLong(33, value.tempSilentTime);
        // The embedded position record fills the last six positions, 34 to 39. This branch decides
        // whether they get the record's values or all NULLs.
        final PositionRecord _tmpPositionRecord = value.lastPositionRecord;
        if (_tmpPositionRecord != null) {
          // Inside a present record, uuid and articleStatus can still be NULL on their own, while
          // the four numeric fields always get values. For example, a record with both strings
          // null still writes numbers at 36 to 39, so the readers see non-null columns and rebuild
          // a non-null PositionRecord.
          if (_tmpPositionRecord.uuid == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindString(34, _tmpPositionRecord.uuid);
          }
          if (_tmpPositionRecord.articleStatus == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmpPositionRecord.articleStatus);
          }
          // Longitude is bound before latitude here (36 then 37), the reverse of the Nut's own
          // pair at 12 and 13. This matches the column list, where position_longitude precedes
          // position_latitude.
          stmt.bindDouble(36, _tmpPositionRecord.longitude);
          stmt.bindDouble(37, _tmpPositionRecord.latitude);
          stmt.bindLong(38, _tmpPositionRecord.height);
          stmt.bindLong(39, _tmpPositionRecord.createTime);
        } else {
          // With no position, all six position columns are set to NULL. That is exactly the case
          // the readers turn back into a null lastPositionRecord.
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
        }
      }
    };
    // Deletes by primary column only. The SQL has a single placeholder, which bind() fills with
    // the Nut's id.
    this.__deletionAdapterOfNut = new EntityDeletionOrUpdateAdapter<Nut>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `nuts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Nut value) {
        // A Nut whose id matches no row deletes nothing and raises no error. An id of 0 is bound
        // as 0 here, with no nullif, so it matches only a row actually stored with id 0.
        stmt.bindLong(1, value.id);
      }
    };
    // Empties the whole table. The SQL has no WHERE clause and no placeholders, so deleteAll can
    // execute the acquired statement without binding anything.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM nuts";
        return _query;
      }
    };
  }

  /**
   * Writes one Nut. setTransactionSuccessful() is reached only if the adapter call returns without throwing. endTransaction() runs in
   * every case, including after an exception.
   */
  @Override
  public void insert(final Nut nut) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds through bind() and executes the INSERT OR REPLACE once. No row id comes
      // back and nut.id is not updated here, so a Nut inserted with id 0 still holds 0 afterwards,
      // even though SQLite gave the row a real id.
      __insertionAdapterOfNut.insert(nut);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a LiveData whose value is every row with sync_state other than 1. No query runs when
   * this method is called. call() runs when the LiveData becomes active, and again each time the
   * invalidation tracker reports a change to nuts.
   */
  @Override
  public LiveData<List<Nut>> observePending() {
    // != 1 excludes only rows equal to 1. With rows stored at sync_state 0, 1 and 2, the list
    // holds the 0 and 2 rows.
    final String _sql = "SELECT * FROM nuts WHERE sync_state!=1";
    // Taken from Room's statement pool with zero argument slots, since the SQL has no placeholders
    // and nothing needs binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array is what the tracker watches: any committed change to nuts, to any row,
    // triggers a rerun. The false argument means call() is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nuts"}, false, new Callable<List<Nut>>() {
      @Override
      public List<Nut> call() throws Exception {
        // maybeCopy false hands back the database cursor directly, and the null argument means no
        // cancellation signal is attached. The cursor must therefore be closed in the finally
        // below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name once per call, so the mapping does not depend on the
          // column order SELECT * returns. A column missing from the result throws here, before
          // any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfDevicePwMsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_msb");
          final int _cursorIndexOfDevicePwLsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_lsb");
          final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
          final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
          final int _cursorIndexOfArticleShares = CursorUtil.getColumnIndexOrThrow(_cursor, "article_shares");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfManufactureName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture_name");
          final int _cursorIndexOfTwoWayAntiLost = CursorUtil.getColumnIndexOrThrow(_cursor, "two_way_anti_Lost");
          final int _cursorIndexOfDisconnectRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_remind");
          final int _cursorIndexOfDisconnectRepeatRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_repeat_remind");
          final int _cursorIndexOfReremind = CursorUtil.getColumnIndexOrThrow(_cursor, "reremind");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_time");
          final int _cursorIndexOfBleDeviceAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_alert_time");
          final int _cursorIndexOfDisconnectRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_ringtone");
          final int _cursorIndexOfNutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "nut_status");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "rf_config");
          final int _cursorIndexOfNewFoundLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "new_found_location");
          final int _cursorIndexOfTempSilentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_silent_time");
          // The _1 suffix marks the embedded position's columns. They pair with Nut field names
          // such as uuid, longitude, latitude and createTime, but read distinct columns:
          // position_uuid, position_longitude, position_latitude and createTime as opposed to
          // create_time.
          final int _cursorIndexOfUuid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_uuid");
          final int _cursorIndexOfArticleStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "articleStatus");
          final int _cursorIndexOfLongitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
          final int _cursorIndexOfLatitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfCreateTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // getCount() only presizes the list. An empty table gives an empty list, never null.
          final List<Nut> _result = new ArrayList<Nut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PositionRecord _tmpPositionRecord;
            // The embedded position stays null when all of its columns are null
            if (!(_cursor.isNull(_cursorIndexOfUuid_1) && _cursor.isNull(_cursorIndexOfArticleStatus_1) && _cursor.isNull(_cursorIndexOfLongitude_1) && _cursor.isNull(_cursorIndexOfLatitude_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfCreateTime_1))) {
              _tmpPositionRecord = new PositionRecord();
              _tmpPositionRecord.uuid = _cursor.getString(_cursorIndexOfUuid_1);
              _tmpPositionRecord.articleStatus = _cursor.getString(_cursorIndexOfArticleStatus_1);
              _tmpPositionRecord.longitude = _cursor.getDouble(_cursorIndexOfLongitude_1);
              _tmpPositionRecord.latitude = _cursor.getDouble(_cursorIndexOfLatitude_1);
              _tmpPositionRecord.height = _cursor.getInt(_cursorIndexOfHeight);
              _tmpPositionRecord.createTime = _cursor.getLong(_cursorIndexOfCreateTime_1);
            }  else  {
              _tmpPositionRecord = null;
            }
            final Nut _item;
            _item = new Nut();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMine);
            // Any non-zero stored value reads as true. For example, 1 and 2 both give isMine true,
            // and only 0 gives false.
            _item.isMine = _tmp != 0;
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.tagId = _cursor.getString(_cursorIndexOfTagId);
            _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _item.itemName = _cursor.getString(_cursorIndexOfName);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.status = _cursor.getString(_cursorIndexOfStatus);
            _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.deviceName = _cursor.getInt(_cursorIndexOfDeviceName);
            _item.mode = _cursor.getInt(_cursorIndexOfMode);
            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.devicePwMsb = _cursor.getString(_cursorIndexOfDevicePwMsb);
            _item.devicePwLsb = _cursor.getString(_cursorIndexOfDevicePwLsb);
            _item.firmware = _cursor.getString(_cursorIndexOfFirmware);
            _item.hardware = _cursor.getString(_cursorIndexOfHardware);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfArticleShares);
            // fromJson receives the column text as it is, including null when article_shares is
            // NULL. What it returns for null is up to the converter.
            _item.articleShares = ShareUserInfoConverter.fromJson(_tmp_1);
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.manufactureName = _cursor.getString(_cursorIndexOfManufactureName);
            _item.twoWayAntiLost = _cursor.getInt(_cursorIndexOfTwoWayAntiLost);
            _item.disconnectRemind = _cursor.getInt(_cursorIndexOfDisconnectRemind);
            _item.disconnectRepeatRemind = _cursor.getInt(_cursorIndexOfDisconnectRepeatRemind);
            _item.reremind = _cursor.getInt(_cursorIndexOfReremind);
            _item.remindTime = _cursor.getInt(_cursorIndexOfRemindTime);
            _item.bleDeviceAlertTime = _cursor.getInt(_cursorIndexOfBleDeviceAlertTime);
            _item.disconnectRingtone = _cursor.getInt(_cursorIndexOfDisconnectRingtone);
            _item.nutStatus = _cursor.getInt(_cursorIndexOfNutStatus);
            _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
            _item.rfConfig = _cursor.getString(_cursorIndexOfRfConfig);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNewFoundLocation);
            _item.newFoundLocation = _tmp_2 != 0;
            _item.tempSilentTime = _cursor.getLong(_cursorIndexOfTempSilentTime);
            // The position built or left null above is attached last. Both the Nut fields and the
            // position fields come from the same cursor row, so one row always yields one Nut with
            // at most one position.
            _item.lastPositionRecord = _tmpPositionRecord;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or the converter throws
          // partway through the rows. In that case the partly filled list is dropped.
          _cursor.close();
        }
      }

      // call() never touches the statement after closing its cursor, so every call() reuses the
      // same bound statement. The statement is passed to release() only when this object is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Selects rows with sync_state other than 0, so this filter is not the complement of the pending
   * one. A row with sync_state 2 appears both here and in observePending. Maybe.fromCallable runs
   * call() on each subscription rather than now, and emits the list through onSuccess.
   */
  @Override
  public Maybe<List<Nut>> observeSyncedRx() {
    // != 0 keeps every row except those equal to 0. With rows at 0, 1 and 2, the 1 and 2 rows come
    // back.
    final String _sql = "SELECT * FROM nuts WHERE sync_state!=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // call() always returns a list, so the Maybe never completes empty. An empty table produces
    // onSuccess with an empty list, and a query or mapping exception reaches the subscriber as
    // onError.
    return Maybe.fromCallable(new Callable<List<Nut>>() {
      @Override
      public List<Nut> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfDevicePwMsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_msb");
          final int _cursorIndexOfDevicePwLsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_lsb");
          final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
          final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
          final int _cursorIndexOfArticleShares = CursorUtil.getColumnIndexOrThrow(_cursor, "article_shares");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfManufactureName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture_name");
          final int _cursorIndexOfTwoWayAntiLost = CursorUtil.getColumnIndexOrThrow(_cursor, "two_way_anti_Lost");
          final int _cursorIndexOfDisconnectRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_remind");
          final int _cursorIndexOfDisconnectRepeatRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_repeat_remind");
          final int _cursorIndexOfReremind = CursorUtil.getColumnIndexOrThrow(_cursor, "reremind");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_time");
          final int _cursorIndexOfBleDeviceAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_alert_time");
          final int _cursorIndexOfDisconnectRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_ringtone");
          final int _cursorIndexOfNutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "nut_status");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "rf_config");
          final int _cursorIndexOfNewFoundLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "new_found_location");
          final int _cursorIndexOfTempSilentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_silent_time");
          final int _cursorIndexOfUuid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_uuid");
          final int _cursorIndexOfArticleStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "articleStatus");
          final int _cursorIndexOfLongitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
          final int _cursorIndexOfLatitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfCreateTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // From here the mapping matches observePending line for line. A change to how one reader
          // builds a Nut has to be repeated in all seven readers, or the same row reads
          // differently depending on which method fetched it.
          final List<Nut> _result = new ArrayList<Nut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PositionRecord _tmpPositionRecord;
            if (!(_cursor.isNull(_cursorIndexOfUuid_1) && _cursor.isNull(_cursorIndexOfArticleStatus_1) && _cursor.isNull(_cursorIndexOfLongitude_1) && _cursor.isNull(_cursorIndexOfLatitude_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfCreateTime_1))) {
              _tmpPositionRecord = new PositionRecord();
              _tmpPositionRecord.uuid = _cursor.getString(_cursorIndexOfUuid_1);
              _tmpPositionRecord.articleStatus = _cursor.getString(_cursorIndexOfArticleStatus_1);
              _tmpPositionRecord.longitude = _cursor.getDouble(_cursorIndexOfLongitude_1);
              _tmpPositionRecord.latitude = _cursor.getDouble(_cursorIndexOfLatitude_1);
              _tmpPositionRecord.height = _cursor.getInt(_cursorIndexOfHeight);
              _tmpPositionRecord.createTime = _cursor.getLong(_cursorIndexOfCreateTime_1);
            }  else  {
              _tmpPositionRecord = null;
            }
            final Nut _item;
            _item = new Nut();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMine);
            _item.isMine = _tmp != 0;
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.tagId = _cursor.getString(_cursorIndexOfTagId);
            _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _item.itemName = _cursor.getString(_cursorIndexOfName);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.status = _cursor.getString(_cursorIndexOfStatus);
            _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.deviceName = _cursor.getInt(_cursorIndexOfDeviceName);
            _item.mode = _cursor.getInt(_cursorIndexOfMode);
            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.devicePwMsb = _cursor.getString(_cursorIndexOfDevicePwMsb);
            _item.devicePwLsb = _cursor.getString(_cursorIndexOfDevicePwLsb);
            _item.firmware = _cursor.getString(_cursorIndexOfFirmware);
            _item.hardware = _cursor.getString(_cursorIndexOfHardware);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfArticleShares);
            _item.articleShares = ShareUserInfoConverter.fromJson(_tmp_1);
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.manufactureName = _cursor.getString(_cursorIndexOfManufactureName);
            _item.twoWayAntiLost = _cursor.getInt(_cursorIndexOfTwoWayAntiLost);
            _item.disconnectRemind = _cursor.getInt(_cursorIndexOfDisconnectRemind);
            _item.disconnectRepeatRemind = _cursor.getInt(_cursorIndexOfDisconnectRepeatRemind);
            _item.reremind = _cursor.getInt(_cursorIndexOfReremind);
            _item.remindTime = _cursor.getInt(_cursorIndexOfRemindTime);
            _item.bleDeviceAlertTime = _cursor.getInt(_cursorIndexOfBleDeviceAlertTime);
            _item.disconnectRingtone = _cursor.getInt(_cursorIndexOfDisconnectRingtone);
            _item.nutStatus = _cursor.getInt(_cursorIndexOfNutStatus);
            _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
            _item.rfConfig = _cursor.getString(_cursorIndexOfRfConfig);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNewFoundLocation);
            _item.newFoundLocation = _tmp_2 != 0;
            _item.tempSilentTime = _cursor.getLong(_cursorIndexOfTempSilentTime);
            _item.lastPositionRecord = _tmpPositionRecord;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every subscription to the returned Maybe calls call() again on this one Callable.
      // Releasing in call()'s finally would leave later subscribers with a released statement, so
      // the release waits for finalize.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the pending query at once on the calling thread and returns a plain list, a snapshot that
   * does not update. The statement is used exactly once, so it is released right after its cursor
   * closes, unlike the observable readers that keep theirs.
   */
  @Override
  public List<Nut> getPending() {
    // Same filter as observePending: every row except those with sync_state equal to 1.
    final String _sql = "SELECT * FROM nuts WHERE sync_state!=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDevicePwMsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_msb");
      final int _cursorIndexOfDevicePwLsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_lsb");
      final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
      final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
      final int _cursorIndexOfArticleShares = CursorUtil.getColumnIndexOrThrow(_cursor, "article_shares");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfManufactureName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture_name");
      final int _cursorIndexOfTwoWayAntiLost = CursorUtil.getColumnIndexOrThrow(_cursor, "two_way_anti_Lost");
      final int _cursorIndexOfDisconnectRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_remind");
      final int _cursorIndexOfDisconnectRepeatRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_repeat_remind");
      final int _cursorIndexOfReremind = CursorUtil.getColumnIndexOrThrow(_cursor, "reremind");
      final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_time");
      final int _cursorIndexOfBleDeviceAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_alert_time");
      final int _cursorIndexOfDisconnectRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_ringtone");
      final int _cursorIndexOfNutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "nut_status");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final int _cursorIndexOfRfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "rf_config");
      final int _cursorIndexOfNewFoundLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "new_found_location");
      final int _cursorIndexOfTempSilentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_silent_time");
      final int _cursorIndexOfUuid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_uuid");
      final int _cursorIndexOfArticleStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "articleStatus");
      final int _cursorIndexOfLongitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
      final int _cursorIndexOfLatitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfCreateTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final List<Nut> _result = new ArrayList<Nut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PositionRecord _tmpPositionRecord;
        if (!(_cursor.isNull(_cursorIndexOfUuid_1) && _cursor.isNull(_cursorIndexOfArticleStatus_1) && _cursor.isNull(_cursorIndexOfLongitude_1) && _cursor.isNull(_cursorIndexOfLatitude_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfCreateTime_1))) {
          _tmpPositionRecord = new PositionRecord();
          _tmpPositionRecord.uuid = _cursor.getString(_cursorIndexOfUuid_1);
          _tmpPositionRecord.articleStatus = _cursor.getString(_cursorIndexOfArticleStatus_1);
          _tmpPositionRecord.longitude = _cursor.getDouble(_cursorIndexOfLongitude_1);
          _tmpPositionRecord.latitude = _cursor.getDouble(_cursorIndexOfLatitude_1);
          _tmpPositionRecord.height = _cursor.getInt(_cursorIndexOfHeight);
          _tmpPositionRecord.createTime = _cursor.getLong(_cursorIndexOfCreateTime_1);
        }  else  {
          _tmpPositionRecord = null;
        }
        final Nut _item;
        _item = new Nut();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        _item.isMine = _tmp != 0;
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.tagId = _cursor.getString(_cursorIndexOfTagId);
        _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.itemName = _cursor.getString(_cursorIndexOfName);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.deviceName = _cursor.getInt(_cursorIndexOfDeviceName);
        _item.mode = _cursor.getInt(_cursorIndexOfMode);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.devicePwMsb = _cursor.getString(_cursorIndexOfDevicePwMsb);
        _item.devicePwLsb = _cursor.getString(_cursorIndexOfDevicePwLsb);
        _item.firmware = _cursor.getString(_cursorIndexOfFirmware);
        _item.hardware = _cursor.getString(_cursorIndexOfHardware);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfArticleShares);
        _item.articleShares = ShareUserInfoConverter.fromJson(_tmp_1);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.manufactureName = _cursor.getString(_cursorIndexOfManufactureName);
        _item.twoWayAntiLost = _cursor.getInt(_cursorIndexOfTwoWayAntiLost);
        _item.disconnectRemind = _cursor.getInt(_cursorIndexOfDisconnectRemind);
        _item.disconnectRepeatRemind = _cursor.getInt(_cursorIndexOfDisconnectRepeatRemind);
        _item.reremind = _cursor.getInt(_cursorIndexOfReremind);
        _item.remindTime = _cursor.getInt(_cursorIndexOfRemindTime);
        _item.bleDeviceAlertTime = _cursor.getInt(_cursorIndexOfBleDeviceAlertTime);
        _item.disconnectRingtone = _cursor.getInt(_cursorIndexOfDisconnectRingtone);
        _item.nutStatus = _cursor.getInt(_cursorIndexOfNutStatus);
        _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.rfConfig = _cursor.getString(_cursorIndexOfRfConfig);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNewFoundLocation);
        _item.newFoundLocation = _tmp_2 != 0;
        _item.tempSilentTime = _cursor.getLong(_cursorIndexOfTempSilentTime);
        _item.lastPositionRecord = _tmpPositionRecord;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement is given back, so the statement is released
      // only after the cursor reading from it is done. Both run even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as insert, but the whole list goes through a single begin/setSuccessful/end bracket rather than one
   * bracket per element. If any element throws, setTransactionSuccessful() is skipped for the whole call.
   */
  @Override
  public void insertAll(final List<Nut> nuts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert(List) binds and executes the same statement once per element, in list order. If two
      // Nuts in the list clash on a key, the one later in the list is what remains. An empty list
      // opens and commits a transaction that writes nothing.
      __insertionAdapterOfNut.insert(nuts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first row whose device_id equals deviceId, or null when none matches. Extra
   * matches are ignored, and with no ORDER BY, which one comes first is up to SQLite. A null
   * deviceId is bound as NULL, and device_id=NULL is never true in SQL, so a null argument always
   * returns null.
   */
  @Override
  public Nut findByDeviceId(String deviceId) {
    final String _sql = "SELECT * FROM nuts WHERE device_id=?";
    // One argument slot is reserved, and _argIndex 1 is that slot: SQLite numbers placeholders
    // from 1, not 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDevicePwMsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_msb");
      final int _cursorIndexOfDevicePwLsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_lsb");
      final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
      final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
      final int _cursorIndexOfArticleShares = CursorUtil.getColumnIndexOrThrow(_cursor, "article_shares");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfManufactureName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture_name");
      final int _cursorIndexOfTwoWayAntiLost = CursorUtil.getColumnIndexOrThrow(_cursor, "two_way_anti_Lost");
      final int _cursorIndexOfDisconnectRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_remind");
      final int _cursorIndexOfDisconnectRepeatRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_repeat_remind");
      final int _cursorIndexOfReremind = CursorUtil.getColumnIndexOrThrow(_cursor, "reremind");
      final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_time");
      final int _cursorIndexOfBleDeviceAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_alert_time");
      final int _cursorIndexOfDisconnectRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_ringtone");
      final int _cursorIndexOfNutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "nut_status");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final int _cursorIndexOfRfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "rf_config");
      final int _cursorIndexOfNewFoundLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "new_found_location");
      final int _cursorIndexOfTempSilentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_silent_time");
      final int _cursorIndexOfUuid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_uuid");
      final int _cursorIndexOfArticleStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "articleStatus");
      final int _cursorIndexOfLongitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
      final int _cursorIndexOfLatitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfCreateTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final Nut _result;
      // moveToFirst() is false on an empty result, which sends control to the else branch and a
      // null return. Any further matching rows are never visited.
      if (_cursor.moveToFirst()) {
        final PositionRecord _tmpPositionRecord;
        if (!(_cursor.isNull(_cursorIndexOfUuid_1) && _cursor.isNull(_cursorIndexOfArticleStatus_1) && _cursor.isNull(_cursorIndexOfLongitude_1) && _cursor.isNull(_cursorIndexOfLatitude_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfCreateTime_1))) {
          _tmpPositionRecord = new PositionRecord();
          _tmpPositionRecord.uuid = _cursor.getString(_cursorIndexOfUuid_1);
          _tmpPositionRecord.articleStatus = _cursor.getString(_cursorIndexOfArticleStatus_1);
          _tmpPositionRecord.longitude = _cursor.getDouble(_cursorIndexOfLongitude_1);
          _tmpPositionRecord.latitude = _cursor.getDouble(_cursorIndexOfLatitude_1);
          _tmpPositionRecord.height = _cursor.getInt(_cursorIndexOfHeight);
          _tmpPositionRecord.createTime = _cursor.getLong(_cursorIndexOfCreateTime_1);
        }  else  {
          _tmpPositionRecord = null;
        }
        _result = new Nut();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        _result.isMine = _tmp != 0;
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.tagId = _cursor.getString(_cursorIndexOfTagId);
        _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.itemName = _cursor.getString(_cursorIndexOfName);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.deviceName = _cursor.getInt(_cursorIndexOfDeviceName);
        _result.mode = _cursor.getInt(_cursorIndexOfMode);
        _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.devicePwMsb = _cursor.getString(_cursorIndexOfDevicePwMsb);
        _result.devicePwLsb = _cursor.getString(_cursorIndexOfDevicePwLsb);
        _result.firmware = _cursor.getString(_cursorIndexOfFirmware);
        _result.hardware = _cursor.getString(_cursorIndexOfHardware);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfArticleShares);
        _result.articleShares = ShareUserInfoConverter.fromJson(_tmp_1);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.manufactureName = _cursor.getString(_cursorIndexOfManufactureName);
        _result.twoWayAntiLost = _cursor.getInt(_cursorIndexOfTwoWayAntiLost);
        _result.disconnectRemind = _cursor.getInt(_cursorIndexOfDisconnectRemind);
        _result.disconnectRepeatRemind = _cursor.getInt(_cursorIndexOfDisconnectRepeatRemind);
        _result.reremind = _cursor.getInt(_cursorIndexOfReremind);
        _result.remindTime = _cursor.getInt(_cursorIndexOfRemindTime);
        _result.bleDeviceAlertTime = _cursor.getInt(_cursorIndexOfBleDeviceAlertTime);
        _result.disconnectRingtone = _cursor.getInt(_cursorIndexOfDisconnectRingtone);
        _result.nutStatus = _cursor.getInt(_cursorIndexOfNutStatus);
        _result.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _result.rfConfig = _cursor.getString(_cursorIndexOfRfConfig);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNewFoundLocation);
        _result.newFoundLocation = _tmp_2 != 0;
        _result.tempSilentTime = _cursor.getLong(_cursorIndexOfTempSilentTime);
        _result.lastPositionRecord = _tmpPositionRecord;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released in that order on every path, including the
      // null result and a throwing lookup.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same pending filter as observePending (sync_state != 1), but returned through Maybe instead of
   * LiveData. Otherwise the mapping is identical.
   */
  @Override
  public Maybe<List<Nut>> observePendingRx() {
    // Identical SQL to observePending and getPending. Keeping the three strings equal keeps the
    // three pending views in agreement.
    final String _sql = "SELECT * FROM nuts WHERE sync_state!=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing runs until subscription. Each subscriber reruns the query and gets its own fresh
    // list, built from the table as it is at that moment.
    return Maybe.fromCallable(new Callable<List<Nut>>() {
      @Override
      public List<Nut> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfDevicePwMsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_msb");
          final int _cursorIndexOfDevicePwLsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_lsb");
          final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
          final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
          final int _cursorIndexOfArticleShares = CursorUtil.getColumnIndexOrThrow(_cursor, "article_shares");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfManufactureName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture_name");
          final int _cursorIndexOfTwoWayAntiLost = CursorUtil.getColumnIndexOrThrow(_cursor, "two_way_anti_Lost");
          final int _cursorIndexOfDisconnectRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_remind");
          final int _cursorIndexOfDisconnectRepeatRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_repeat_remind");
          final int _cursorIndexOfReremind = CursorUtil.getColumnIndexOrThrow(_cursor, "reremind");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_time");
          final int _cursorIndexOfBleDeviceAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_alert_time");
          final int _cursorIndexOfDisconnectRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_ringtone");
          final int _cursorIndexOfNutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "nut_status");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "rf_config");
          final int _cursorIndexOfNewFoundLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "new_found_location");
          final int _cursorIndexOfTempSilentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_silent_time");
          final int _cursorIndexOfUuid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_uuid");
          final int _cursorIndexOfArticleStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "articleStatus");
          final int _cursorIndexOfLongitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
          final int _cursorIndexOfLatitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfCreateTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // An empty result still succeeds, with an empty list; the caller sees onSuccess, not
          // onComplete.
          final List<Nut> _result = new ArrayList<Nut>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PositionRecord _tmpPositionRecord;
            if (!(_cursor.isNull(_cursorIndexOfUuid_1) && _cursor.isNull(_cursorIndexOfArticleStatus_1) && _cursor.isNull(_cursorIndexOfLongitude_1) && _cursor.isNull(_cursorIndexOfLatitude_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfCreateTime_1))) {
              _tmpPositionRecord = new PositionRecord();
              _tmpPositionRecord.uuid = _cursor.getString(_cursorIndexOfUuid_1);
              _tmpPositionRecord.articleStatus = _cursor.getString(_cursorIndexOfArticleStatus_1);
              _tmpPositionRecord.longitude = _cursor.getDouble(_cursorIndexOfLongitude_1);
              _tmpPositionRecord.latitude = _cursor.getDouble(_cursorIndexOfLatitude_1);
              _tmpPositionRecord.height = _cursor.getInt(_cursorIndexOfHeight);
              _tmpPositionRecord.createTime = _cursor.getLong(_cursorIndexOfCreateTime_1);
            }  else  {
              _tmpPositionRecord = null;
            }
            final Nut _item;
            _item = new Nut();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMine);
            _item.isMine = _tmp != 0;
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.tagId = _cursor.getString(_cursorIndexOfTagId);
            _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _item.itemName = _cursor.getString(_cursorIndexOfName);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.status = _cursor.getString(_cursorIndexOfStatus);
            _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.deviceName = _cursor.getInt(_cursorIndexOfDeviceName);
            _item.mode = _cursor.getInt(_cursorIndexOfMode);
            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.devicePwMsb = _cursor.getString(_cursorIndexOfDevicePwMsb);
            _item.devicePwLsb = _cursor.getString(_cursorIndexOfDevicePwLsb);
            _item.firmware = _cursor.getString(_cursorIndexOfFirmware);
            _item.hardware = _cursor.getString(_cursorIndexOfHardware);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfArticleShares);
            _item.articleShares = ShareUserInfoConverter.fromJson(_tmp_1);
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.manufactureName = _cursor.getString(_cursorIndexOfManufactureName);
            _item.twoWayAntiLost = _cursor.getInt(_cursorIndexOfTwoWayAntiLost);
            _item.disconnectRemind = _cursor.getInt(_cursorIndexOfDisconnectRemind);
            _item.disconnectRepeatRemind = _cursor.getInt(_cursorIndexOfDisconnectRepeatRemind);
            _item.reremind = _cursor.getInt(_cursorIndexOfReremind);
            _item.remindTime = _cursor.getInt(_cursorIndexOfRemindTime);
            _item.bleDeviceAlertTime = _cursor.getInt(_cursorIndexOfBleDeviceAlertTime);
            _item.disconnectRingtone = _cursor.getInt(_cursorIndexOfDisconnectRingtone);
            _item.nutStatus = _cursor.getInt(_cursorIndexOfNutStatus);
            _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
            _item.rfConfig = _cursor.getString(_cursorIndexOfRfConfig);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNewFoundLocation);
            _item.newFoundLocation = _tmp_2 != 0;
            _item.tempSilentTime = _cursor.getLong(_cursorIndexOfTempSilentTime);
            _item.lastPositionRecord = _tmpPositionRecord;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // As in observeSyncedRx, the statement stays bound for repeated subscriptions and is
        // returned to the pool only once this Callable is finalized.
        _statement.release();
      }
    });
  }

  /**
   * Removes the row whose id equals nut.id. It uses the same setTransactionSuccessful()/endTransaction() pattern as insert, so a
   * throwing delete skips setTransactionSuccessful() but still reaches endTransaction().
   */
  @Override
  public void delete(final Nut nut) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds nut.id and runs the DELETE. Its count of removed rows is dropped, so the
      // caller cannot tell a removed row from an id that matched nothing.
      __deletionAdapterOfNut.handle(nut);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same lookup as findByDeviceId, but keyed on the Nut's own uuid column, not on position_uuid. A
   * null uuid returns null for the same reason as before: uuid=NULL matches nothing, even rows
   * whose uuid is NULL.
   */
  @Override
  public Nut findByUuid(String uuid) {
    final String _sql = "SELECT * FROM nuts WHERE uuid=?";
    // One slot for the single placeholder, bound with either NULL or the uuid text before the
    // query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDevicePwMsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_msb");
      final int _cursorIndexOfDevicePwLsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_lsb");
      final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
      final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
      final int _cursorIndexOfArticleShares = CursorUtil.getColumnIndexOrThrow(_cursor, "article_shares");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfManufactureName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture_name");
      final int _cursorIndexOfTwoWayAntiLost = CursorUtil.getColumnIndexOrThrow(_cursor, "two_way_anti_Lost");
      final int _cursorIndexOfDisconnectRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_remind");
      final int _cursorIndexOfDisconnectRepeatRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_repeat_remind");
      final int _cursorIndexOfReremind = CursorUtil.getColumnIndexOrThrow(_cursor, "reremind");
      final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_time");
      final int _cursorIndexOfBleDeviceAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_alert_time");
      final int _cursorIndexOfDisconnectRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_ringtone");
      final int _cursorIndexOfNutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "nut_status");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
      final int _cursorIndexOfRfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "rf_config");
      final int _cursorIndexOfNewFoundLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "new_found_location");
      final int _cursorIndexOfTempSilentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_silent_time");
      final int _cursorIndexOfUuid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_uuid");
      final int _cursorIndexOfArticleStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "articleStatus");
      final int _cursorIndexOfLongitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
      final int _cursorIndexOfLatitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfCreateTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final Nut _result;
      // Only the first matching row is mapped. If two rows share a uuid, the other is never seen,
      // and which one comes first is not fixed by the SQL.
      if (_cursor.moveToFirst()) {
        final PositionRecord _tmpPositionRecord;
        if (!(_cursor.isNull(_cursorIndexOfUuid_1) && _cursor.isNull(_cursorIndexOfArticleStatus_1) && _cursor.isNull(_cursorIndexOfLongitude_1) && _cursor.isNull(_cursorIndexOfLatitude_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfCreateTime_1))) {
          _tmpPositionRecord = new PositionRecord();
          _tmpPositionRecord.uuid = _cursor.getString(_cursorIndexOfUuid_1);
          _tmpPositionRecord.articleStatus = _cursor.getString(_cursorIndexOfArticleStatus_1);
          _tmpPositionRecord.longitude = _cursor.getDouble(_cursorIndexOfLongitude_1);
          _tmpPositionRecord.latitude = _cursor.getDouble(_cursorIndexOfLatitude_1);
          _tmpPositionRecord.height = _cursor.getInt(_cursorIndexOfHeight);
          _tmpPositionRecord.createTime = _cursor.getLong(_cursorIndexOfCreateTime_1);
        }  else  {
          _tmpPositionRecord = null;
        }
        _result = new Nut();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        _result.isMine = _tmp != 0;
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.tagId = _cursor.getString(_cursorIndexOfTagId);
        _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.itemName = _cursor.getString(_cursorIndexOfName);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.deviceName = _cursor.getInt(_cursorIndexOfDeviceName);
        _result.mode = _cursor.getInt(_cursorIndexOfMode);
        _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.devicePwMsb = _cursor.getString(_cursorIndexOfDevicePwMsb);
        _result.devicePwLsb = _cursor.getString(_cursorIndexOfDevicePwLsb);
        _result.firmware = _cursor.getString(_cursorIndexOfFirmware);
        _result.hardware = _cursor.getString(_cursorIndexOfHardware);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfArticleShares);
        _result.articleShares = ShareUserInfoConverter.fromJson(_tmp_1);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.manufactureName = _cursor.getString(_cursorIndexOfManufactureName);
        _result.twoWayAntiLost = _cursor.getInt(_cursorIndexOfTwoWayAntiLost);
        _result.disconnectRemind = _cursor.getInt(_cursorIndexOfDisconnectRemind);
        _result.disconnectRepeatRemind = _cursor.getInt(_cursorIndexOfDisconnectRepeatRemind);
        _result.reremind = _cursor.getInt(_cursorIndexOfReremind);
        _result.remindTime = _cursor.getInt(_cursorIndexOfRemindTime);
        _result.bleDeviceAlertTime = _cursor.getInt(_cursorIndexOfBleDeviceAlertTime);
        _result.disconnectRingtone = _cursor.getInt(_cursorIndexOfDisconnectRingtone);
        _result.nutStatus = _cursor.getInt(_cursorIndexOfNutStatus);
        _result.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _result.rfConfig = _cursor.getString(_cursorIndexOfRfConfig);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNewFoundLocation);
        _result.newFoundLocation = _tmp_2 != 0;
        _result.tempSilentTime = _cursor.getLong(_cursorIndexOfTempSilentTime);
        _result.lastPositionRecord = _tmpPositionRecord;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empties nuts in one transaction. Once it commits, the invalidation tracker sees a change to
   * nuts, so the LiveData readers rerun their queries and observeByDeviceId then emits null.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and given back in the finally after endTransaction(). It is returned
    // even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Also runs without error on an already empty table, removing 0 rows. The row count it
      // returns is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * LiveData form of findByDeviceId. deviceId is bound once, when this method is called, and every
   * later recomputation queries with that same value. The value is null while no row matches and
   * becomes the Nut once a row with that device_id is written, because any change to nuts reruns
   * call().
   */
  @Override
  public LiveData<Nut> observeByDeviceId(String deviceId) {
    final String _sql = "SELECT * FROM nuts WHERE device_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    // Because the whole nuts table is watched, a write to an unrelated row also reruns this
    // single-row query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"nuts"}, false, new Callable<Nut>() {
      @Override
      public Nut call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfDevicePwMsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_msb");
          final int _cursorIndexOfDevicePwLsb = CursorUtil.getColumnIndexOrThrow(_cursor, "device_pw_lsb");
          final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
          final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
          final int _cursorIndexOfArticleShares = CursorUtil.getColumnIndexOrThrow(_cursor, "article_shares");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfManufactureName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture_name");
          final int _cursorIndexOfTwoWayAntiLost = CursorUtil.getColumnIndexOrThrow(_cursor, "two_way_anti_Lost");
          final int _cursorIndexOfDisconnectRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_remind");
          final int _cursorIndexOfDisconnectRepeatRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_repeat_remind");
          final int _cursorIndexOfReremind = CursorUtil.getColumnIndexOrThrow(_cursor, "reremind");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_time");
          final int _cursorIndexOfBleDeviceAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_device_alert_time");
          final int _cursorIndexOfDisconnectRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_ringtone");
          final int _cursorIndexOfNutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "nut_status");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfRfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "rf_config");
          final int _cursorIndexOfNewFoundLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "new_found_location");
          final int _cursorIndexOfTempSilentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_silent_time");
          final int _cursorIndexOfUuid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_uuid");
          final int _cursorIndexOfArticleStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "articleStatus");
          final int _cursorIndexOfLongitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
          final int _cursorIndexOfLatitude_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfCreateTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final Nut _result;
          // An empty result gives null, so observers have to handle a null value, including on the
          // first emission when the device has no row yet.
          if (_cursor.moveToFirst()) {
            final PositionRecord _tmpPositionRecord;
            if (!(_cursor.isNull(_cursorIndexOfUuid_1) && _cursor.isNull(_cursorIndexOfArticleStatus_1) && _cursor.isNull(_cursorIndexOfLongitude_1) && _cursor.isNull(_cursorIndexOfLatitude_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfCreateTime_1))) {
              _tmpPositionRecord = new PositionRecord();
              _tmpPositionRecord.uuid = _cursor.getString(_cursorIndexOfUuid_1);
              _tmpPositionRecord.articleStatus = _cursor.getString(_cursorIndexOfArticleStatus_1);
              _tmpPositionRecord.longitude = _cursor.getDouble(_cursorIndexOfLongitude_1);
              _tmpPositionRecord.latitude = _cursor.getDouble(_cursorIndexOfLatitude_1);
              _tmpPositionRecord.height = _cursor.getInt(_cursorIndexOfHeight);
              _tmpPositionRecord.createTime = _cursor.getLong(_cursorIndexOfCreateTime_1);
            }  else  {
              _tmpPositionRecord = null;
            }
            _result = new Nut();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMine);
            _result.isMine = _tmp != 0;
            _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            _result.tagId = _cursor.getString(_cursorIndexOfTagId);
            _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _result.itemName = _cursor.getString(_cursorIndexOfName);
            _result.description = _cursor.getString(_cursorIndexOfDescription);
            _result.status = _cursor.getString(_cursorIndexOfStatus);
            _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _result.deviceName = _cursor.getInt(_cursorIndexOfDeviceName);
            _result.mode = _cursor.getInt(_cursorIndexOfMode);
            _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _result.devicePwMsb = _cursor.getString(_cursorIndexOfDevicePwMsb);
            _result.devicePwLsb = _cursor.getString(_cursorIndexOfDevicePwLsb);
            _result.firmware = _cursor.getString(_cursorIndexOfFirmware);
            _result.hardware = _cursor.getString(_cursorIndexOfHardware);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfArticleShares);
            _result.articleShares = ShareUserInfoConverter.fromJson(_tmp_1);
            _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.manufactureName = _cursor.getString(_cursorIndexOfManufactureName);
            _result.twoWayAntiLost = _cursor.getInt(_cursorIndexOfTwoWayAntiLost);
            _result.disconnectRemind = _cursor.getInt(_cursorIndexOfDisconnectRemind);
            _result.disconnectRepeatRemind = _cursor.getInt(_cursorIndexOfDisconnectRepeatRemind);
            _result.reremind = _cursor.getInt(_cursorIndexOfReremind);
            _result.remindTime = _cursor.getInt(_cursorIndexOfRemindTime);
            _result.bleDeviceAlertTime = _cursor.getInt(_cursorIndexOfBleDeviceAlertTime);
            _result.disconnectRingtone = _cursor.getInt(_cursorIndexOfDisconnectRingtone);
            _result.nutStatus = _cursor.getInt(_cursorIndexOfNutStatus);
            _result.syncState = _cursor.getInt(_cursorIndexOfSyncState);
            _result.rfConfig = _cursor.getString(_cursorIndexOfRfConfig);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNewFoundLocation);
            _result.newFoundLocation = _tmp_2 != 0;
            _result.tempSilentTime = _cursor.getLong(_cursorIndexOfTempSilentTime);
            _result.lastPositionRecord = _tmpPositionRecord;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement bound with deviceId has to remain usable
          // because the tracker may rerun call() after any later write to nuts.
          _cursor.close();
        }
      }

      // The statement bound with deviceId is kept across calls and passed to release() only here.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
