/*
 * Keeps users in the provider's user table as a uuid column plus the whole User serialized to JSON
 * in user_info. Every read goes through parseUser, which rebuilds the User from that JSON and then
 * the nested silence-time object. It also copies the access token from the raw JSON when Gson left
 * it empty. saveUser works as an upsert keyed by uuid: a lookup decides between insert and update.
 * One lazily created instance is shared.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.common.JsonUtils;

import com.zenranor.blehunter.entity.SilenceTime;
import com.zenranor.blehunter.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDao extends BaseDao {
    public static UserDao instance;

    public static final String[] PROJECTION = {
            "uuid",
            "user_info"
    };

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance.
     */
    public synchronized static UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    @Override
    public Uri getContentUri() {
        return NutContract.UserColumns.USER_URI;
    }

    public void deleteAll() {
        delete(null, null);
    }

    /**
     * Applies no selection and no sort, so it returns whichever row the provider yields first.
     * Returns null when the table is empty or there is no context.
     */
    public synchronized User getUser() {
        Cursor cursor = query(PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return parseUser(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A null or empty uuid returns null without querying the provider.
     */
    public User findByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        String selection = "uuid = ? ";
        String[] selectionArgs = { uuid };
        Cursor cursor = query(PROJECTION, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return parseUser(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * When user.uuid is null, findByUuid returns null and a new row is inserted. Otherwise the
     * lookup and the write are two separate provider calls, and the update rewrites both columns
     * of every row with that uuid.
     */
    public void saveUser(User user) {
        User oldUser = findByUuid(user.uuid);
        if (oldUser == null) {
            insert(toContentValues(user));
        } else {
            String selection = "uuid = ? ";
            String[] selectionArgs = { user.uuid };
            update(toContentValues(user), selection, selectionArgs);
        }
    }

    public User parseUser(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("user_info");
        String userInfo = cursor.getString(columnIndex);
        if (!TextUtils.isEmpty(userInfo)) {
            User user = JsonUtils.fromJson(userInfo, User.class);
            // silenceTime is not read straight from the JSON; it is rebuilt from the
            // silenceTimeJson string field stored inside it.
            user.silenceTime = JsonUtils.fromJson(user.silenceTimeJson, SilenceTime.class);
            // Fall back to the raw "accessToken" key when the parsed user has no token
            if (!TextUtils.isEmpty(user.uuid) && TextUtils.isEmpty(user.accessToken)) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    // getString throws JSONException when the key is absent; that is caught and
                    // logged, and the user is returned with its token still empty.
                    user.accessToken = jsonObject.getString("accessToken");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return user;
        }
        // A null or empty user_info column yields null rather than an empty User.
        return null;
    }

    public ContentValues toContentValues(User user) {
        ContentValues values = new ContentValues();
        values.put("uuid", user.uuid);
        // Serializes the entire User with the shared Gson instance, so parseUser can restore every
        // field from this single column.
        values.put("user_info", JsonUtils.getGson().toJson(user));
        return values;
    }
}
