package com.zenranor.blehunter.push.receiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenranor.blehunter.NutTrackerApplication;

import app.log.AppLogger;
import app.push.PushUploader;

import java.util.Map;

import org.json.JSONException;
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
            JSONObject json = new JSONObject(data);
            for (String key : data.keySet()) {
                try {
                    json.put(key, new JSONObject(data.get(key)));
                } catch (JSONException notAnObject) {
                    // Any other value stays a string.
                }
            }
            // Example: a value {"a":1} is forwarded as {"a":1}; other values keep their escapes.
            String pushMsg = json.toString();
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
