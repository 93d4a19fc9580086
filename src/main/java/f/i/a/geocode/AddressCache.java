/*
 * Stores GeoAddress objects as Gson JSON in a private preferences file, one entry per
 * caller-chosen key, and reads them back. A null context makes save do nothing and load return
 * null.
 */
package f.i.a.geocode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.JsonUtils;

public class AddressCache {

    public static void saveAddress(Context context, String addressKey, GeoAddress address) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        String addressJson = JsonUtils.getGson().toJson(address);
        editor.putString(addressKey, addressJson);
        // commit() writes to disk synchronously and blocks the calling thread until it is done.
        editor.commit();
    }

    public static GeoAddress loadAddress(Context context, String addressKey) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = getPreferences(context);
        final String json = prefs.getString(addressKey, "");
        // A missing key yields the empty default and therefore null, the same as a stored empty
        // string.
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, GeoAddress.class);
        }
        return null;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("nut_disconnect_address", Context.MODE_PRIVATE);
    }
}
