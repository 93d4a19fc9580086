package com.zenranor.blehunter.push.receiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenranor.blehunter.NutTrackerApplication;

import app.log.AppLogger;
import app.push.PushUploader;

import java.util.Map;

import org.json.JSONObject;

/**
 * Receives FCM data pushes and token refreshes, passing both into the app's push handling.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if(data!=null){
            // Nested JSON values arrive as escaped strings; unwrap them into plain JSON objects
            String pushMsg = new JSONObject(data).toString()
                    .replace("\\","")
                    .replace("\"{","{")
                    .replace("}\"","}");
            // Example: a value {"a":1} serialises as "{\"a\":1}" and is forwarded as {"a":1}.
            // Every other backslash in the payload is dropped too.
            PushUploader.sendPushMessage(this,pushMsg);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.debug("FCM push register success token = %s",token);

        // The token is stored only when the application instance exists.
        NutTrackerApplication app = NutTrackerApplication.getInstance();
        if(app!=null){
            app.updatePushToken(token);
        }
    }
}
