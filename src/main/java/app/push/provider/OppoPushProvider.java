package app.push.provider;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;

import app.common.AppConstants;
import app.log.AppLogger;
import app.push.PushProvider;

/**
 * OPPO (HeyTap) push. The register id comes back in onRegister; messages arrive at OPPOPushService.
 */
public class OppoPushProvider extends PushProvider {
    @Override
    public void registerPush(Context context) {
        HeytapPushManager.init(context, AppConstants.IS_DEBUG);
        HeytapPushManager.register(context, context.getString(R.string.push_key_oppo),
                context.getString(R.string.push_secret_oppo), new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerID) {
                        AppLogger.info("oppo push register code = %d token = %s", responseCode, registerID);
                        NutTrackerApplication app = NutTrackerApplication.getInstance();
                        if (responseCode == 0 && app != null) {
                            app.updatePushToken(registerID);
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode) {
                        AppLogger.info("oppo push unregister code = %d", responseCode);
                    }
                });
    }

    @Override
    public void unregisterPush(Context context) {
        HeytapPushManager.unRegister();
    }

    @Override
    public String getType() {
        return "oppo";
    }
}
