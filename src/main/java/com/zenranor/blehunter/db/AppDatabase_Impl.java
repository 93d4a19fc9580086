/*
 * Implements AppDatabase on top of Room's runtime classes. createOpenHelper supplies a
 * RoomOpenHelper whose delegate creates both tables and their unique indexes on a fresh file,
 * drops them on destructive migration, and checks on each open that the live schema matches the
 * expected columns and indexes. The delegate passes create and open events on to the callbacks
 * registered on the database, which is how the callback set up in AppDatabase.buildDatabase sees
 * the creation. The class also provides the invalidation tracker for the two tables, a
 * transactional clear of all rows, and lazily created DAO singletons.
 */
package com.zenranor.blehunter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.repository.dao.LocationRecordDaoImpl;
import app.repository.dao.LocationRecordDao;
import app.repository.dao.NutDao;
import app.repository.dao.NutDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked first check in getLocationRecordDao sees an instance that is
     * fully built.
     */
    public volatile LocationRecordDao locationRecordDao;

    public volatile NutDao nutDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version given here matches the version in the @Database annotation, and Room
        // compares it with the version stored in the file to decide whether to migrate.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every NOT NULL column here must be marked not-null in onValidateSchema,
                // otherwise the schema check fails on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `nuts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isMine` INTEGER NOT NULL, `uuid` TEXT, `tag_id` TEXT, `device_id` TEXT, `name` TEXT, `description` TEXT, `status` TEXT, `avatar` TEXT, `device_name` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `device_pw_msb` TEXT, `device_pw_lsb` TEXT, `firmware` TEXT, `hardware` TEXT, `article_shares` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `manufacture_name` TEXT, `two_way_anti_Lost` INTEGER NOT NULL, `disconnect_remind` INTEGER NOT NULL, `disconnect_repeat_remind` INTEGER NOT NULL, `reremind` INTEGER NOT NULL, `remind_time` INTEGER NOT NULL, `ble_device_alert_time` INTEGER NOT NULL, `disconnect_ringtone` INTEGER NOT NULL, `nut_status` INTEGER NOT NULL, `sync_state` INTEGER NOT NULL, `rf_config` TEXT, `new_found_location` INTEGER NOT NULL, `temp_silent_time` INTEGER NOT NULL, `position_uuid` TEXT, `articleStatus` TEXT, `position_longitude` REAL, `position_latitude` REAL, `height` INTEGER, `createTime` INTEGER)");
                // Two rows cannot share the same non-null device_id, while SQLite allows any
                // number of rows with a null device_id.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_nuts_device_id` ON `nuts` (`device_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `location_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_id` TEXT, `type` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `create_time` INTEGER NOT NULL, `uuid` TEXT)");
                // Two rows cannot share the same pair of device_id and create_time, so a second
                // record for the same device and time is rejected.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_location_record_device_id_create_time` ON `location_record` (`device_id`, `create_time`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash in the row with id 42, and on each open
                // RoomOpenHelper compares it with the first hash passed to the constructor.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b8c4877b156e2d889f708364d8571f62')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `nuts`");
                db.execSQL("DROP TABLE IF EXISTS `location_record`");
                // Runs when fallbackToDestructiveMigration drops the tables, and gives each
                // registered callback the chance to react before the tables are recreated.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // RoomOpenHelper calls this after createAllTables on a new file, so the callback
                // from buildDatabase runs here and posts ready.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database handle and the invalidation tracker are set up before the user
                // callbacks, so those callbacks can already run queries.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS content-sync triggers before any migration, although this
                // schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The initial capacity of 39 equals the number of columns in nuts, and each Column
                // gives the name, type, whether it is not-null, its primary-key position (1 for
                // id, 0 otherwise), and no default value.
                final HashMap<String, TableInfo.Column> _columnsNuts = new HashMap<String, TableInfo.Column>(39);
                _columnsNuts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsNuts.put("isMine", new TableInfo.Column("isMine", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                _columnsNuts.put("tag_id", new TableInfo.Column("tag_id", "TEXT", false, 0, null, 1));
                _columnsNuts.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
                _columnsNuts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsNuts.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsNuts.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsNuts.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
                _columnsNuts.put("device_name", new TableInfo.Column("device_name", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsNuts.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsNuts.put("device_pw_msb", new TableInfo.Column("device_pw_msb", "TEXT", false, 0, null, 1));
                _columnsNuts.put("device_pw_lsb", new TableInfo.Column("device_pw_lsb", "TEXT", false, 0, null, 1));
                _columnsNuts.put("firmware", new TableInfo.Column("firmware", "TEXT", false, 0, null, 1));
                _columnsNuts.put("hardware", new TableInfo.Column("hardware", "TEXT", false, 0, null, 1));
                _columnsNuts.put("article_shares", new TableInfo.Column("article_shares", "TEXT", false, 0, null, 1));
                _columnsNuts.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("manufacture_name", new TableInfo.Column("manufacture_name", "TEXT", false, 0, null, 1));
                _columnsNuts.put("two_way_anti_Lost", new TableInfo.Column("two_way_anti_Lost", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("disconnect_remind", new TableInfo.Column("disconnect_remind", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("disconnect_repeat_remind", new TableInfo.Column("disconnect_repeat_remind", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("reremind", new TableInfo.Column("reremind", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("remind_time", new TableInfo.Column("remind_time", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("ble_device_alert_time", new TableInfo.Column("ble_device_alert_time", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("disconnect_ringtone", new TableInfo.Column("disconnect_ringtone", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("nut_status", new TableInfo.Column("nut_status", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("rf_config", new TableInfo.Column("rf_config", "TEXT", false, 0, null, 1));
                _columnsNuts.put("new_found_location", new TableInfo.Column("new_found_location", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("temp_silent_time", new TableInfo.Column("temp_silent_time", "INTEGER", true, 0, null, 1));
                _columnsNuts.put("position_uuid", new TableInfo.Column("position_uuid", "TEXT", false, 0, null, 1));
                _columnsNuts.put("articleStatus", new TableInfo.Column("articleStatus", "TEXT", false, 0, null, 1));
                _columnsNuts.put("position_longitude", new TableInfo.Column("position_longitude", "REAL", false, 0, null, 1));
                _columnsNuts.put("position_latitude", new TableInfo.Column("position_latitude", "REAL", false, 0, null, 1));
                _columnsNuts.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsNuts.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNuts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNuts = new HashSet<TableInfo.Index>(1);
                _indicesNuts.add(new TableInfo.Index("index_nuts_device_id", true, Arrays.asList("device_id")));
                final TableInfo _infoNuts = new TableInfo("nuts", _columnsNuts, _foreignKeysNuts, _indicesNuts);
                // Reads the actual columns, foreign keys and indexes of the table from the open
                // database for comparison.
                final TableInfo _existingNuts = TableInfo.read(db, "nuts");
                // Any difference fails validation: a column added to the CREATE statement but not
                // to this map is one example, and Room then refuses to open the database.
                if (! _infoNuts.equals(_existingNuts)) {
                    return new RoomOpenHelper.ValidationResult(false, "nuts(com.zenranor.blehunter.db.entity.Nut).\n"
                            + " Expected:\n" + _infoNuts + "\n"
                            + " Found:\n" + _existingNuts);
                }
                // The location_record check follows the same pattern, with 7 columns and one
                // unique index over two columns.
                final HashMap<String, TableInfo.Column> _columnsLocationRecord = new HashMap<String, TableInfo.Column>(7);
                _columnsLocationRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLocationRecord.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
                _columnsLocationRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsLocationRecord.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsLocationRecord.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsLocationRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                _columnsLocationRecord.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocationRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocationRecord = new HashSet<TableInfo.Index>(1);
                _indicesLocationRecord.add(new TableInfo.Index("index_location_record_device_id_create_time", true, Arrays.asList("device_id","create_time")));
                final TableInfo _infoLocationRecord = new TableInfo("location_record", _columnsLocationRecord, _foreignKeysLocationRecord, _indicesLocationRecord);
                final TableInfo _existingLocationRecord = TableInfo.read(db, "location_record");
                if (! _infoLocationRecord.equals(_existingLocationRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "location_record(com.zenranor.blehunter.db.entity.LocationRecord).\n"
                            + " Expected:\n" + _infoLocationRecord + "\n"
                            + " Found:\n" + _existingLocationRecord);
                }
                // Both tables matched, so the database can be used.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b8c4877b156e2d889f708364d8571f62", "f0d0f0088699207de7ecd03b7b372844");
        // The file name comes from the configuration, which is nut_tracker.db as set in
        // buildDatabase.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables and no views, so changes to nuts and location_record are the
        // only ones that make LiveData queries run again.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "nuts","location_record");
    }

    @Override
    public void clearAllTables() {
        // Room skips this check when main-thread queries are allowed, as buildDatabase sets them
        // up.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction, so either every row is removed or none is.
            beginTransaction();
            _db.execSQL("DELETE FROM `nuts`");
            _db.execSQL("DELETE FROM `location_record`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs in finally so that the write-ahead log is checkpointed even when a delete
            // throws.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped when a caller's
            // outer transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LocationRecordDao getLocationRecordDao() {
        // Double-checked locking on this instance creates at most one DAO per database, and later
        // calls read the volatile field without taking the lock.
        if (locationRecordDao != null) {
            return locationRecordDao;
        } else {
            synchronized(this) {
                if(locationRecordDao == null) {
                    locationRecordDao = new LocationRecordDaoImpl(this);
                }
                return locationRecordDao;
            }
        }
    }

    @Override
    public NutDao getNutDao() {
        // Uses the same lazy double-checked pattern as getLocationRecordDao, giving one NutDaoImpl
        // per database.
        if (nutDao != null) {
            return nutDao;
        } else {
            synchronized(this) {
                if(nutDao == null) {
                    nutDao = new NutDaoImpl(this);
                }
                return nutDao;
            }
        }
    }
}
