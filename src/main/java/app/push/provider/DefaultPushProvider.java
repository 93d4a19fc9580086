package app.push.provider;

import android.content.Context;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zenranor.blehunter.NutTrackerApplication;

import app.log.AppLogger;
import app.push.PushProvider;

/**
 * Umeng push, for every device that no vendor provider takes. Messages arrive at
 * UmengPushIntentService.
 */
public class DefaultPushProvider extends PushProvider {
    @Override
    public void registerPush(Context context) {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppLogger.info("umeng push register success token = %s", deviceToken);
                NutTrackerApplication app = NutTrackerApplication.getInstance();
                if (app != null) {
                    app.updatePushToken(deviceToken);
                }
            }

            @Override
            public void onFailure(String code, String desc) {
                AppLogger.error("umeng push register failure %s %s", code, desc);
            }
        });
    }

    @Override
    public void unregisterPush(Context context) {
        PushAgent.getInstance(context).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                AppLogger.info("umeng push disabled");
            }

            @Override
            public void onFailure(String code, String desc) {
                AppLogger.error("umeng push disable failure %s %s", code, desc);
            }
        });
    }

    @Override
    public String getType() {
        return "umeng";
    }
}
