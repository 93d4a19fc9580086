/*
 * Stand-in for Huawei HMS Push Kit's HmsMessageService (the SDK is not served). A plain service:
 * the app's subclass gets onMessageReceived/onNewToken, which tests call directly.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
