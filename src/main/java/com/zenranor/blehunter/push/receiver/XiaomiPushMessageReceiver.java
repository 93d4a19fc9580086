/*
 * Receives Xiaomi push callbacks. Pass-through messages are URL-decoded as UTF-8 and forwarded to
 * PushUploader, notification arrival and click events go only to the superclass, and the
 * registration result supplies the push token stored on the application.
 */
package com.zenranor.blehunter.push.receiver;

import android.content.Context;

import com.zenranor.blehunter.NutTrackerApplication;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.log.AppLogger;
import app.push.PushUploader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    private void notificationMessageHandler(Context context, MiPushMessage message) {
        try {
            String data = message.getExtra().get("data");
            data = URLDecoder.decode(data, "UTF-8");
            PushUploader.sendPushMessage(context,data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            // URL decoding turns percent escapes and plus signs back into text; for example,
            // %7B%22a%22%3A1%7D becomes {"a":1} and a+b becomes "a b".
            String data = URLDecoder.decode(message.getContent(),"UTF-8");
            PushUploader.sendPushMessage(context,data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        AppLogger.debug("xiaomi push register result %s", message.toString());

        List<String> arguments = message.getCommandArguments();
        // The first command argument is taken as the registration ID. With no arguments, regId
        // stays null, and null is what gets stored.
        String regId = null;
        if (arguments != null && arguments.size() > 0) {
            regId = arguments.get(0);
        }

        NutTrackerApplication app = NutTrackerApplication.getInstance();
        if (app != null) {
            app.updatePushToken(regId);
        }
    }
}
