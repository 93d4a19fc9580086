package app.push.provider;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenranor.blehunter.honest.R;

import app.push.PushProvider;

/**
 * Xiaomi MiPush. The registration id arrives at XiaomiPushMessageReceiver.onReceiveRegisterResult.
 */
public class XiaomiPushProvider extends PushProvider {
    @Override
    public void registerPush(Context context) {
        MiPushClient.registerPush(context, context.getString(R.string.push_id_mi),
                context.getString(R.string.push_key_mi));
    }

    @Override
    public void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    @Override
    public String getType() {
        return "xiaomi";
    }
}
