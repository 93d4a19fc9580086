/*
 * Stand-in for the Xiaomi MiPush SDK's MiPushClient (the SDK is not served). registerPush makes
 * this install's registration id (a random UUID, kept in the SDK's own preferences) and hands the
 * "register" result to the app's PushMessageReceiver by a broadcast, as the SDK's service does.
 * deliver brings a pass-through message from Xiaomi's server to the registered install.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString(appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(appId, regId).apply();
        }
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(regId);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arguments);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * A pass-through message with this content reaching this install: while it is registered, the
     * SDK hands it to the app's PushMessageReceiver by a broadcast; false when it is not registered.
     */
    public static boolean deliver(Context context, String content) {
        if (context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getAll().isEmpty()) {
            return false;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
        return true;
    }
}
