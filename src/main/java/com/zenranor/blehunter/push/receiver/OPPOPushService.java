/*
 * Extends the OPPO push service so that data messages are logged and their raw content is passed
 * to PushUploader, with the service itself as the context. App messages go only to the superclass
 * handler.
 */
package com.zenranor.blehunter.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

import app.log.AppLogger;
import app.push.PushUploader;

public class OPPOPushService extends PushService {

    private void notificationMessageHandler(Context context, AppMessage appMessage) {
        try {
            AppLogger.info("oppo push received appMessage %s",appMessage.getContent());
            PushUploader.sendPushMessage(this,appMessage.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * App messages reach only the superclass, and their content is never forwarded from here.
     */
    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptMessage) {
        super.processMessage(context, sptMessage);
        // The superclass handler always runs first. The content is forwarded only when the message
        // is non-null and its content is non-empty.
        if(sptMessage!=null&&!TextUtils.isEmpty(sptMessage.getContent())){
            AppLogger.info("oppo push received sptDataMessage %s",sptMessage.getContent());
            // The content string is forwarded as is, with no parsing or decoding.
            PushUploader.sendPushMessage(this,sptMessage.getContent());
        }
    }
}
