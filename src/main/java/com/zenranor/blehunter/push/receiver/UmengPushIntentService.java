/*
 * Handles Umeng message callbacks by parsing the intent's body extra as JSON into a UMessage,
 * recording a click for it through UTrack, and forwarding only its custom field to PushUploader.
 */
package com.zenranor.blehunter.push.receiver;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import app.log.AppLogger;
import app.push.PushUploader;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(context).trackMsgClick(msg);
            PushUploader.sendPushMessage(context,msg.custom);
            AppLogger.info("umeng push received message: %s", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
