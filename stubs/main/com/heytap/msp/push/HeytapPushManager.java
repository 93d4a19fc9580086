/*
 * Stand-in for the OPPO (HeyTap) push SDK's HeytapPushManager (the SDK is not served). register
 * answers with this install's register id (a random UUID kept in the SDK's own preferences), or
 * with an error code when the key or secret is missing; unRegister drops it.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static SharedPreferences sPrefs;
    private static ICallBackResultService sCallback;

    public static void init(Context context, boolean debug) {
        sPrefs = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
    }

    public static void register(Context context, String appKey, String appSecret,
                                ICallBackResultService callback) {
        sCallback = callback;
        if (sPrefs == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-1, null);
            return;
        }
        String registerId = sPrefs.getString(appKey, null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            sPrefs.edit().putString(appKey, registerId).apply();
        }
        callback.onRegister(0, registerId);
    }

    public static void unRegister() {
        if (sPrefs != null) {
            sPrefs.edit().clear().apply();
        }
        if (sCallback != null) {
            sCallback.onUnRegister(0);
        }
    }
}
