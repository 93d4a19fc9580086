/*
 * Stand-in for the vivo push SDK's PushClient (the SDK is not served). turnOnPush makes this
 * install's registration id (a random UUID kept in the SDK's own preferences) and reports it to the
 * app's OpenClientPushMessageReceiver by a broadcast; turnOffPush drops it.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient sInstance;
    private final Context context;
    private SharedPreferences prefs;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public void initialize() {
        prefs = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public void turnOnPush(IPushActionListener listener) {
        if (prefs == null) {
            listener.onStateChanged(-1);
            return;
        }
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).apply();
        }
        listener.onStateChanged(0);
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
        context.sendBroadcast(intent);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (prefs != null) {
            prefs.edit().remove("reg_id").apply();
        }
        listener.onStateChanged(0);
    }
}
