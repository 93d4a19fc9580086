/*
 * Each call first resolves its table through URI_MATCHER, so an unknown path throws before the
 * database is opened. Writes then notify the same URI, which query registers on the cursors it
 * returns, so those cursors see later changes.
 */
package app.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the tables that NutContract names (user, product) from one SQLite file. Each path maps
 * to the table of the same name; selections and their arguments go straight to SQLite.
 */
public class NutProvider extends ContentProvider {
    public static final String DATABASE_NAME = "nut_provider.db";
    public static final int DATABASE_VERSION = 1;

    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = NutContract.BASE_URI.getAuthority();
        // Codes 1 and 2 are what getTable switches on; a new table needs a code here and a case
        // there.
        URI_MATCHER.addURI(authority, "user", 1);
        URI_MATCHER.addURI(authority, "product", 2);
    }

    public DatabaseHelper helper;

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // uuid is UNIQUE, so inserting a second user row with the same uuid fails and insert
            // returns null.
            db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE, user_info TEXT)");
            db.execSQL("CREATE TABLE product (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_info TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static String getTable(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 1:
                return "user";
            case 2:
                return "product";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // The helper does not open the database here; it opens on the first getReadableDatabase or
        // getWritableDatabase call.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets the notifyChange calls in insert, delete and update
        // reach observers of this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type, e.g. "vnd.android.cursor.dir/user" for the
        // user path.
        return "vnd.android.cursor.dir/" + getTable(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(getTable(uri), null, values);
        // SQLite returns -1 when the row was not inserted, and no change is notified then.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended, e.g. product row 3 gives the product URI plus "/3".
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row, and observers are notified even when count is 0.
        int count = helper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
