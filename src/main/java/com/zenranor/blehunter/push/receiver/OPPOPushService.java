package com.zenranor.blehunter.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.PushService;

import f.f.a.h.a_2;
import f.f.a.h.e_2;
import app.log.AppLogger;
import app.push.PushUploader;

public class OPPOPushService extends PushService {

    private void notificationMessageHandler(Context context, a_2 appMessage) {
        // Any exception from reading or forwarding is printed and swallowed, so it never reaches
        // the SDK caller.
        try {
            AppLogger.info("oppo push received appMessage %s",appMessage.e());
            PushUploader.sendPushMessage(this,appMessage.e());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMessage(Context context, a_2 appMessage) {
        super.processMessage(context, appMessage);
    }

    @Override
    public void processMessage(Context context, e_2 sptMessage) {
        super.processMessage(context, sptMessage);
        // The superclass handler always runs first. e() is forwarded only when the message is
        // non-null and e() is non-empty.
        if(sptMessage!=null&&!TextUtils.isEmpty(sptMessage.e())){
            AppLogger.info("oppo push received sptDataMessage %s",sptMessage.e());
            PushUploader.sendPushMessage(this,sptMessage.e());
        }
    }
}
