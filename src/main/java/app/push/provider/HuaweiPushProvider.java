package app.push.provider;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;

import app.log.AppLogger;
import app.push.PushProvider;

/**
 * Huawei HMS push. getToken blocks, so it runs off the main thread; a token HMS hands out later
 * arrives at HWMessagingService.onNewToken.
 */
public class HuaweiPushProvider extends PushProvider {
    private static final String SCOPE = "HCM";

    @Override
    public void registerPush(Context context) {
        new Thread(() -> {
            try {
                String token = HmsInstanceId.getInstance(context)
                        .getToken(context.getString(R.string.push_id_hw), SCOPE);
                AppLogger.info("huawei push get token = %s", token);
                NutTrackerApplication app = NutTrackerApplication.getInstance();
                if (!TextUtils.isEmpty(token) && app != null) {
                    app.updatePushToken(token);
                }
            } catch (ApiException e) {
                AppLogger.error("huawei push get token failure %s", e.getMessage());
            }
        }).start();
    }

    @Override
    public void unregisterPush(Context context) {
        new Thread(() -> {
            try {
                HmsInstanceId.getInstance(context).deleteToken(context.getString(R.string.push_id_hw), SCOPE);
            } catch (ApiException e) {
                AppLogger.error("huawei push delete token failure %s", e.getMessage());
            }
        }).start();
    }

    @Override
    public String getType() {
        return "huawei";
    }
}
