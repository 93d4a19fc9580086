package app.push.provider;

import android.content.Context;

import app.push.PushProvider;

/**
 * Builds that get push from Firebase: there is nothing to register, the token reaches the app
 * through FCMMessagingService.onNewToken.
 */
public class NoOpPushProvider extends PushProvider {
    @Override
    public void registerPush(Context context) {
    }

    @Override
    public void unregisterPush(Context context) {
    }

    @Override
    public String getType() {
        return "fcm";
    }
}
