/*
 * Stand-in for the Umeng push SDK's PushAgent (the SDK is not served). register answers with this
 * install's device token (made once from a random UUID, kept in the SDK's own preferences);
 * disable drops it. deliver brings a message from Umeng's server to the registered install.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void disable(IUmengCallback callback) {
        prefs.edit().remove("device_token").apply();
        callback.onSuccess();
    }

    /**
     * A message with the app's payload (custom) reaching this install: while it is registered,
     * the SDK starts the app's UmengMessageService with the message JSON in the "body" extra;
     * false when it is not registered or the app declares no such service.
     */
    public boolean deliver(Context context, String custom) {
        if (prefs.getString("device_token", null) == null) {
            return false;
        }
        try {
            String message = new JSONObject().put("msg_id", UUID.randomUUID().toString())
                    .put("display_type", "custom")
                    .put("body", new JSONObject().put("custom", custom)).toString();
            for (ServiceInfo service : context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (isMessageService(service.name)) {
                    context.startService(new Intent().setClassName(context, service.name)
                            .putExtra("body", message));
                    return true;
                }
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** Whether the app's service is an UmengMessageService; one whose class can't load is not. */
    private static boolean isMessageService(String name) {
        try {
            return UmengMessageService.class.isAssignableFrom(Class.forName(name));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
