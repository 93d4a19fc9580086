/*
 * Receives vivo push callbacks: the registration ID reported by the SDK is logged and stored as
 * the app's push token, while notification clicks get no handling.
 */
package com.zenranor.blehunter.push.receiver;

import android.content.Context;

import com.zenranor.blehunter.NutTrackerApplication;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.log.AppLogger;
import app.push.PushUploader;

public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {

    private void notificationMessageHandler(Context context, UPSNotificationMessage msg) {
        try {
            AppLogger.info("vivo push received message %s",msg.getSkipContent());
            PushUploader.sendPushMessage(context,msg.getSkipContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        AppLogger.info("vivo push register success token = %s", regId);
        // The ID is stored only when getInstance returns an application; otherwise it is just
        // logged.
        NutTrackerApplication app = NutTrackerApplication.getInstance();
        if(app!=null){
            app.updatePushToken(regId);
        }

    }
}
