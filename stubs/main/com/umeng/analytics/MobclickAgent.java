// Stand-in for Umeng's analytics agent (the vendor SDK is not served): page views and events go
// to the log instead of Umeng's servers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        LEGACY_AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "page mode " + mode);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String id) {
        Log.d(TAG, "event " + id);
    }

    public static void onEvent(Context context, String id, String label) {
        Log.d(TAG, "event " + id + " " + label);
    }

    public static void onEvent(Context context, String id, Map<String, String> params) {
        Log.d(TAG, "event " + id + " " + params);
    }
}
