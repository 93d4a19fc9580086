/*
 * Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (the SDK is not served). A
 * broadcast with a "regId" extra reports this install's registration id.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "regId";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
