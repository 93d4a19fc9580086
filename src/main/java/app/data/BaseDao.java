/*
 * Wraps a ContentResolver around one content URI that each subclass supplies. The application
 * context is taken from the application singleton, both in the constructor and again on demand.
 * getContext retries the lookup when the constructor ran before that singleton existed. Each of
 * query, insert, update and delete goes through getContentResolver. When no context can be found
 * they return null or 0 instead of calling the provider, so subclasses only have to pick the URI.
 */
package app.data;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenranor.blehunter.NutTrackerApplication;

public abstract class BaseDao {
    public Context context;

    public BaseDao() {
        Application application = NutTrackerApplication.getInstance();
        if (application != null) {
            context = application.getApplicationContext();
        }
    }

    public final ContentResolver getContentResolver() {
        Context context = getContext();
        if (context != null) {
            return context.getContentResolver();
        }
        return null;
    }

    /**
     * Caches the context on the first successful lookup, so later calls reuse it; it stays null
     * only while the application instance is unavailable.
     */
    public Context getContext() {
        if (context == null) {
            Application application = NutTrackerApplication.getInstance();
            if (application != null) {
                context = application.getApplicationContext();
            }
        }
        return context;
    }

    public abstract Uri getContentUri();

    /**
     * Returns null when there is no resolver, so callers must check for null before reading the
     * cursor and must close it.
     */
    public final Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return null;
        }

        return contentResolver.query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    public final Uri insert(ContentValues values) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return null;
        }

        return contentResolver.insert(getContentUri(), values);
    }

    /**
     * A result of 0 means either that no rows matched or that no context was available; callers
     * cannot tell these apart.
     */
    public final int update(ContentValues values, String selection, String[] selectionArgs) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return 0;
        }

        return contentResolver.update(getContentUri(), values, selection, selectionArgs);
    }

    public final int delete(String selection, String[] selectionArgs) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return 0;
        }

        return contentResolver.delete(getContentUri(), selection, selectionArgs);
    }
}
