package app.push.provider;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import app.log.AppLogger;
import app.push.PushProvider;

/**
 * vivo push. The registration id arrives at VIVOPushMessageReceiver.onReceiveRegId.
 */
public class VivoPushProvider extends PushProvider {
    @Override
    public void registerPush(Context context) {
        PushClient client = PushClient.getInstance(context);
        client.initialize();
        client.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                AppLogger.info("vivo push turn on state = %d", state);
            }
        });
    }

    @Override
    public void unregisterPush(Context context) {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                AppLogger.info("vivo push turn off state = %d", state);
            }
        });
    }

    @Override
    public String getType() {
        return "vivo";
    }
}
