/*
 * Parses JSON strings into app entities with one shared Gson instance. Each parse helper returns
 * null for empty input. Otherwise it builds a generic list Type and passes it to fromJson, which
 * also returns null when the text is not valid JSON for that type. Callers must null-check every
 * result rather than expect an empty list.
 */
package app.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenranor.blehunter.db.entity.LocationRecord;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.ShareUserInfo;
import com.zenranor.blehunter.entity.CommonPushMsg;

import app.common.model.AppLink;
import app.common.model.DeviceConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description json处理集合类
 */

public class JsonUtils {

    public static Gson gson;

    /**
     * synchronized makes the lazy creation safe, so concurrent first calls do not build separate
     * instances.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    /**
     * 将Json数据转化为Location的List集合
     */
    public static List<LocationRecord> parseLocationRecords(String jsonData) {
        List<LocationRecord> locationRecords = null;
        if (TextUtils.isEmpty(jsonData)) {
            return locationRecords;
        }

        // The anonymous TypeToken subclass keeps the element type at runtime. Without it, Gson
        // would yield untyped maps instead of LocationRecord objects.
        Type jsonType = new TypeToken<List<LocationRecord>>() {
        }.getType();

        // Returns null for malformed JSON and for the literal text "null"; an input of "[]" gives
        // an empty list.
        locationRecords = fromJson(jsonData, jsonType);
        return locationRecords;
    }


    /**
     * 将Json数据转化为nut的List集合
     */
    public static List<Nut> parseNuts(String jsonData) {
        List<Nut> nuts = null;

        if (TextUtils.isEmpty(jsonData)) {
            return nuts;
        }

        // Same pattern as parseLocationRecords: each object in the JSON array maps to a Nut by
        // field name.
        Type jsonType = new TypeToken<List<Nut>>() {
        }.getType();

        nuts = fromJson(jsonData, jsonType);
        return nuts;
    }


    /**
     * 将jsonData数据转换为DeviceConfig集合
     */
    public static ArrayList<DeviceConfig> parseFeatureList(String jsonData) {
        ArrayList<DeviceConfig> featureList = null;

        if (TextUtils.isEmpty(jsonData)) {
            return featureList;
        }
        // Gson builds an ArrayList for a List type, which is what lets the result be returned as
        // ArrayList here.
        Type jsonType = new TypeToken<List<DeviceConfig>>() {
        }.getType();

        featureList = fromJson(jsonData, jsonType);
        return featureList;
    }


    /**
     * 将JSON数据转化为AppLink集合
     */
    public static List<AppLink> parseEntryList(String jsonData) {
        List<AppLink> entryList = null;

        if (TextUtils.isEmpty(jsonData)) {
            return entryList;
        }

        Type jsonType = new TypeToken<List<AppLink>>() {
        }.getType();

        entryList = fromJson(jsonData, jsonType);
        return entryList;
    }


    /**
     * 将JSON数据转换为ShareUserInfo集合
     */
    public static List<ShareUserInfo> parseShareUsers(String jsonData) {
        List<ShareUserInfo> shareUserInfos = null;

        if (TextUtils.isEmpty(jsonData)) {
            return shareUserInfos;
        }

        Type userJson = new TypeToken<List<ShareUserInfo>>() {
        }.getType();

        shareUserInfos = fromJson(jsonData, userJson);
        return shareUserInfos;
    }


    /**
     * json字符串转换为对象
     */
    public static <T> T fromJson(String json, Type typeOfSrc) {
        // Only JsonSyntaxException is caught and logged, and the method then returns null; a
        // syntax error and a JSON null look the same to the caller.
        T obj = null;
        try {
            obj = getGson().fromJson(json, typeOfSrc);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * json字符串转换为对象
     */
    public static <T> T fromJson(String json, Class<T> typeOfT) {
        // The cast to Type routes this call through fromJson(String, Type), so it gets the same
        // null-on-syntax-error handling.
        return fromJson(json, (Type) typeOfT);
    }

    /**
     * 将字符串转化为CommonPushMsg对象
     */
    public static CommonPushMsg parsePushMsg(String jsonStr) {
        CommonPushMsg pushMsg = null;

        // Empty input returns null without calling Gson.
        if (TextUtils.isEmpty(jsonStr)) {
            return pushMsg;
        }

        // Goes through the Class overload, so malformed push text also yields null rather than an
        // exception.
        pushMsg = fromJson(jsonStr, CommonPushMsg.class);

        return pushMsg;
    }
}
