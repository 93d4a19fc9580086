/*
 * Declares the Room database of nut and location-record tables, with version 9 and destructive
 * migration, and hands out one shared instance. It also reports through a LiveData when the
 * database can be used. That flag is posted either right after the instance is built, when the
 * file already exists on disk, or from Room's creation callback when the file is new.
 */
package com.zenranor.blehunter.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.common.AppExecutors;
import app.repository.convert.ShareUserInfoConverter;
import app.repository.dao.LocationRecordDao;
import app.repository.dao.NutDao;

import com.zenranor.blehunter.db.entity.LocationRecord;
import com.zenranor.blehunter.db.entity.Nut;

@Database(entities = {
        Nut.class,
        LocationRecord.class
}, exportSchema = false, version = 9)
@TypeConverters(ShareUserInfoConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    // Only ever posted true and never reset, and it stays unset until one of the two paths marks
    // the database ready.
    public final MutableLiveData<Boolean> mReady = new MutableLiveData<>();
    public static volatile AppDatabase sInstance;

    // Uses double-checked locking on the volatile field so that only one instance is built, and
    // passes the application context so that no activity is held.
    public static AppDatabase getDatabase(final Context context, final AppExecutors appExecutors) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = buildDatabase(context.getApplicationContext(), appExecutors);
                    // The file check runs right after build and before Room opens the file, so a
                    // database from an earlier run is marked ready at once.
                    sInstance.markReadyIfExists(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public LiveData<Boolean> getReady() {
        return mReady;
    }

    public final void setReady() {
        // Uses postValue so that it is safe to call from the background executor as well as from
        // the main thread.
        mReady.postValue(true);
    }

    /**
     * Builds the Room database and marks it ready once it has been created.
     *
     * @return The Room database.
     */
    public static AppDatabase buildDatabase(final Context context, final AppExecutors appExecutors) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, "nut_tracker.db");
        builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);
                // Mark the new database as ready on a background executor.
                appExecutors.getBackgroundExecutor().execute(
                        () -> markReady(AppDatabase.getDatabase(context, appExecutors)));
            }
        });
        // When the stored version differs and no migration exists, Room drops and recreates the
        // tables and loses their rows, and onCreate then posts ready again.
        builder.fallbackToDestructiveMigration();
        builder.allowMainThreadQueries();
        return builder.build();
    }

    public static void markReady(AppDatabase database) {
        database.setReady();
    }

    public final void markReadyIfExists(Context context) {
        if (context.getDatabasePath("nut_tracker.db").exists()) {
            setReady();
        }
    }

    public abstract LocationRecordDao getLocationRecordDao();

    public abstract NutDao getNutDao();
}
