/*
 * Stores settings and small counters in two private SharedPreferences files: the main file written
 * synchronously with commit, and a static-config file written asynchronously with apply. Typed get
 * and save wrappers sit under domain helpers for MQTT token data kept as a JSON string, per-place
 * and per-Wi-Fi alert counts kept as JSON maps, per-device last-found times, user-rating counters
 * and the timestamp that throttles the rating prompt. Each read-modify-write helper loads the
 * stored JSON, changes one key and writes the whole string back.
 */
package app.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.common.JsonUtils;
import app.log.AppLogger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore {

    /**
     * Returns the token only when expire_time lies more than 86400 seconds past
     * TimeUtil.currentTimeSeconds(), e.g. 90000 ahead returns it but 80000 ahead returns ""; empty
     * data or a missing field throws JSONException, which is logged before "" is returned.
     */
    public static String getMqttToken(Context context) {
        String token = "";
        try {
            String tokenData = SettingsStore.getMqttTokenData(context);
            JSONObject jsonObject = new JSONObject(tokenData);
            long expireTime = jsonObject.getLong("expire_time");
            long diff = expireTime - TimeUtil.currentTimeSeconds();
            if (diff > 24 * 60 * 60) {
                return jsonObject.getString("token");
            }
        } catch (JSONException e) {
            AppLogger.logException(e, "getMQTTToken");
        }
        return token;
    }

    public static void setMqttTokenData(final Context context, final String tokenData) {
        SettingsStore.saveString(context, "mqtt_token_data", tokenData);
    }

    public static String getMqttTokenData(Context context) {
        return SettingsStore.getString(context, "mqtt_token_data", "");
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("nut_tracker", Context.MODE_PRIVATE);
    }

    /**
     * Each save method in the main file uses commit, which writes before returning, unlike the
     * apply used by saveStaticString.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = SettingsStore.getPrefs(context).edit();
        editor.putBoolean(key, value);
        // Apply the edits!
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = SettingsStore.getPrefs(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = SettingsStore.getPrefs(context).edit();
        editor.putInt(key, value);
        // Apply the edits!
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = SettingsStore.getPrefs(context);
        return prefs.getInt(key, defaultValue);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = SettingsStore.getPrefs(context).edit();
        editor.putLong(key, value);
        // Apply the edits!
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = SettingsStore.getPrefs(context);
        return prefs.getLong(key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = SettingsStore.getPrefs(context).edit();
        editor.putString(key, value);
        // Apply the edits!
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = SettingsStore.getPrefs(context);
        return prefs.getString(key, defaultValue);
    }

    public static int getProductVersion(Context context) {
        return SettingsStore.getInt(context, "product_version", 0);
    }

    public static void setProductVersion(Context context, int value) {
        SettingsStore.saveInt(context, "product_version", value);
    }

    /**
     * Unlike getPrefs, this rejects a null context with IllegalArgumentException instead of
     * failing on the method call.
     */
    public static SharedPreferences getStaticConfigPrefs(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else {
            return context.getApplicationContext().getSharedPreferences("preference_static_config", Context.MODE_PRIVATE);
        }
    }

    public static void saveStaticString(Context context, String key, String value) {
        SharedPreferences.Editor editor = SettingsStore.getStaticConfigPrefs(context).edit();
        editor.putString(key, value);
        // apply returns before the write reaches disk, while reads in this process already see the
        // new value.
        editor.apply();
    }

    public static String getStaticString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = SettingsStore.getStaticConfigPrefs(context);
        return prefs.getString(key, defaultValue);
    }

    public static final String KEY_SMART_ALERT_LOCATION = "key_smart_alert_location";

    public static final String KEY_SMART_ALERT_WIFI = "key_smart_alert_wifi";

    /**
     * An empty stored string yields an empty HashMap; otherwise Gson parses the stored JSON object
     * into counts keyed by buildLocationKey strings.
     */
    public static Map<String, Integer> getSmartAlertLocation(Context context) {
        Map<String, Integer> map = new HashMap();
        String json = SettingsStore.getStaticString(context, KEY_SMART_ALERT_LOCATION, "");
        // The anonymous TypeToken subclass keeps the generic HashMap<String, Integer> type
        // available to Gson at runtime.
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        if (!TextUtils.isEmpty(json)) {
            map = JsonUtils.getGson().fromJson(json, type);
        }
        return map;
    }

    /**
     * Joins both rounded coordinates with an underscore, e.g. (31.23457, 121.47) gives
     * "31.2345_121.4700" in the default locale's number format.
     */
    public static String buildLocationKey(double latitude, double longitude) {
        String latRound = roundCoordinate(latitude);
        String lonRound = roundCoordinate(longitude);
        return String.format("%s_%s", latRound, lonRound);
    }

    public static Map<String, Integer> getSmartAlertWifi(Context context) {
        Map<String, Integer> map = new HashMap();
        String json = SettingsStore.getStaticString(context, KEY_SMART_ALERT_WIFI, "");
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        if (!TextUtils.isEmpty(json)) {
            map = JsonUtils.getGson().fromJson(json, type);
        }
        return map;
    }

    /**
     * A missing key counts from 1, since optInt returns 0 for absent names; the whole map is then
     * saved back as one JSON string.
     */
    public static void incrementSmartAlertLocation(Context context, double latitude, double longitude) {
        String key = buildLocationKey(latitude, longitude);
        try {
            Map<String, Integer> globalInfo = getSmartAlertLocation(context);
            JSONObject globalInfoObject;
            if (null == globalInfo || globalInfo.isEmpty()) {
                globalInfoObject = new JSONObject();
                globalInfoObject.putOpt(key, 1);
            } else {
                // Converting the Gson map to a JSONObject lets one key be bumped while every other
                // entry is kept.
                globalInfoObject = new JSONObject(globalInfo);
                globalInfoObject.putOpt(key, globalInfoObject.optInt(key) + 1);
            }
            SettingsStore.saveStaticString(context, KEY_SMART_ALERT_LOCATION, globalInfoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the same way as the location version but keys by the raw SSID; putOpt skips the write
     * when the name is null.
     */
    public static void incrementSmartAlertWifi(Context context, String ssid) {
        try {
            Map<String, Integer> globalInfo = getSmartAlertWifi(context);
            JSONObject globalInfoObject;
            if (null == globalInfo || globalInfo.isEmpty()) {
                globalInfoObject = new JSONObject();
                globalInfoObject.putOpt(ssid, 1);
            } else {
                globalInfoObject = new JSONObject(globalInfo);
                globalInfoObject.putOpt(ssid, globalInfoObject.optInt(ssid) + 1);
            }
            SettingsStore.saveStaticString(context, KEY_SMART_ALERT_WIFI, globalInfoObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups by the fourth decimal digit: 0 to 3 becomes 0, 4 to 6 becomes 5, and 7 to 9 rounds to
     * three decimals and appends 0, e.g. 31.23457 gives "31.2346" then "31.2345", and 31.23478
     * gives "31.2348" then "31.2350".
     */
    public static String roundCoordinate(double origin) {
        String s = String.format(Locale.getDefault(), "%.4f", origin);
        int length = s.length();
        String s1 = s.substring(0, length - 1);
        int val = Integer.valueOf(s.substring(length - 1, length));
        String value;
        if (val <= 3) {
            value = String.format("%s%s", s1, "0");
        } else if (val <= 6) {
            value = String.format("%s%s", s1, "5");
        } else {
            // Re-rounding at three decimals handles carries, e.g. 0.9998 gives "1.000" and then
            // "1.0000".
            s1 = String.format(Locale.getDefault(), "%.3f", origin);
            value = String.format("%s%s", s1, "0");
        }
        return value;
    }

    /**
     * Looks one MAC up in the JSON object under device_latest_found_time; a missing MAC, an empty
     * store or a logged parse failure all give 0.
     */
    public static long getDeviceLatestFoundTime(Context context, String mac) {
        try {
            String s = SettingsStore.getString(context, "device_latest_found_time", "");
            if (!TextUtils.isEmpty(s)) {
                JSONObject jsonObject = new JSONObject(s);
                return jsonObject.optLong(mac);
            }
        } catch (JSONException e) {
            AppLogger.logException(e, "getDeviceLatestFoundTime");
        }
        return 0;
    }

    public static void putDeviceLatestFoundTime(Context context, String mac, long foundTime) {
        try {
            String json = SettingsStore.getString(context, "device_latest_found_time", "");
            JSONObject jsonObject;
            if (TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(json);
            }
            // put replaces any earlier time for the same MAC, so the object keeps one entry per
            // device.
            jsonObject.put(mac, foundTime);
            SettingsStore.saveString(context, "device_latest_found_time", jsonObject.toString());
        } catch (JSONException e) {
            AppLogger.logException(e, "saveDeviceLatestFoundTime");
        }
    }

    /**
     * Stays true when the token data is empty, unparsable or lacks a "clean" flag, because the
     * exception leaves the initial value in place.
     */
    public static boolean isMqttCleanSession(Context context) {
        boolean clean = true;
        try {
            String tokenData = SettingsStore.getMqttTokenData(context);
            JSONObject jsonObject = new JSONObject(tokenData);
            clean = jsonObject.getBoolean("clean");
        } catch (JSONException e) {
            AppLogger.logException(e, "getMQTTCleanSession");
        }
        return clean;
    }

    private static final String KEY_USER_RATING_POP_TIME = "user_rating_pop_time";
    private static final String KEY_USER_RATING_CALL = "user_rating_call";
    private static final String KEY_USER_RATING_FIND = "user_rating_find";
    private static final String KEY_USER_RATING_RECONNECT = "user_rating_reconnect";
    private static final String KEY_USER_RATING_CANCEL = "user_rating_cancel";

    /**
     * Each rating counter reads the stored count (0 if unset), adds one, saves it and returns the
     * new value, so the first call returns 1.
     */
    public static int incrementUserRatingCall(Context context) {
        int userRatingCall = SettingsStore.getInt(context, KEY_USER_RATING_CALL, 0);
        userRatingCall++;
        SettingsStore.saveInt(context, KEY_USER_RATING_CALL, userRatingCall);
        return userRatingCall;
    }

    public static int incrementUserRatingFind(Context context) {
        int userRatingFind = SettingsStore.getInt(context, KEY_USER_RATING_FIND, 0);
        userRatingFind++;
        SettingsStore.saveInt(context, KEY_USER_RATING_FIND, userRatingFind);
        return userRatingFind;
    }

    public static int incrementUserRatingReconnect(Context context) {
        int userRatingReconnect = SettingsStore.getInt(context, KEY_USER_RATING_RECONNECT, 0);
        userRatingReconnect++;
        SettingsStore.saveInt(context, KEY_USER_RATING_RECONNECT, userRatingReconnect);
        return userRatingReconnect;
    }

    public static int incrementUserRatingCancel(Context context) {
        int count = SettingsStore.getInt(context, KEY_USER_RATING_CANCEL, 0);
        count++;
        SettingsStore.saveInt(context, KEY_USER_RATING_CANCEL, count);
        return count;
    }

    public static long getUserRatingPopTime(Context context) {
        return SettingsStore.getLong(context, KEY_USER_RATING_POP_TIME, 0L);
    }

    public static void setUserRatingPopTime(Context context, long millis) {
        SettingsStore.saveLong(context, KEY_USER_RATING_POP_TIME, millis);
    }

    /**
     * True only for builds whose manifest metadata channel equals "googleplay", and then at most
     * once per 7 * INTERVAL_DAY (604,800,000 ms); a true result also stores the current time, so
     * calling this counts as showing the prompt.
     */
    public static boolean shouldPromptUserRating(Context context) {
        boolean result = false;
        try {
            // Any failure here, including a missing metadata bundle or key that leads to a
            // NullPointerException, returns false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData.getString("UMENG_CHANNEL").equals("googleplay"))
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!result) {
            return result;
        }
        long timeLast = SettingsStore.getUserRatingPopTime(context);
        // Zero means no prompt has been recorded yet, so the first eligible call prompts at once
        // and starts the seven-day window.
        if (timeLast == 0L) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            SettingsStore.setUserRatingPopTime(context, currentTime);
            result = true;
        } else {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The check is strict, so exactly seven days after the last prompt still gives false.
            if (currentTime - timeLast > 7 * AlarmManager.INTERVAL_DAY) {
                SettingsStore.setUserRatingPopTime(context, currentTime);
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    private static final String KEY_SHOW_DFU = "is_show_dfu";

    public static boolean isShowDfu(Context context) {
        // Defaults to true until setShowDfu stores a value.
        return SettingsStore.getBoolean(context, KEY_SHOW_DFU, true);
    }

    public static void setShowDfu(Context context, boolean show) {
        SettingsStore.saveBoolean(context, KEY_SHOW_DFU, show);
    }
}
