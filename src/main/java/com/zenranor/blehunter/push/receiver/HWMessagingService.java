/*
 * Receives Huawei push callbacks: a message whose data string is non-empty is logged and handed
 * unchanged to PushUploader, and each new token is logged and stored through the application
 * instance when one exists.
 */
package com.zenranor.blehunter.push.receiver;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.zenranor.blehunter.NutTrackerApplication;

import app.log.AppLogger;
import app.push.PushUploader;

public class HWMessagingService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The null check must come first, since getData is only called once the message is known
        // to be non-null.
        if(remoteMessage!=null&&!TextUtils.isEmpty(remoteMessage.getData())){
            AppLogger.info("huawei push received message %s",remoteMessage.getData());
            PushUploader.sendPushMessage(this,remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.info("huawei push register success token = %s", token);
        NutTrackerApplication app = NutTrackerApplication.getInstance();
        if (app != null) {
            app.updatePushToken(token);
        }
    }

}
