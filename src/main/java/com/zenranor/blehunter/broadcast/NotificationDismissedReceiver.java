package com.zenranor.blehunter.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.AppLogger;

/**
 * An alert notification was swiped away: the alarm it told of is acknowledged, so its sound
 * stops.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra("com.zenranor.blehunter.notificationId", 0);
        AppLogger.info("Alert notification %d dismissed", notificationId);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.nutspace.action.stop.play.sound"));
    }
}
