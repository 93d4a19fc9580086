/*
 * Sends the push token to the server through a profile update and records the outcome in the
 * application's push-token sync state. It also passes incoming push messages on as an in-process
 * broadcast. Both methods do nothing unless the current user has a user name. The upload runs
 * asynchronously, so the sync state changes only when the callback fires.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.rxApi.model.ModifyProfileRequestBody;

import app.api.ApiClient;
import app.api.StringCallback;
import app.common.model.UserManager;
import app.util.LogFileUtil;
import app.log.AppLogger;

public class PushUploader {
    /**
     * When the token is empty or there is no user name, nothing is sent, logged or changed in the
     * sync state.
     */
    public static void uploadToken(String type, String token) {
        if (!TextUtils.isEmpty(token) && UserManager.getInstance().hasUserName()) {
            AppLogger.i("Try to send push token type = %s  %s ", type, token);
            String msg = String.format("UpdatePushToken: type:%s token:%s", type, token);
            LogFileUtil.logAppStatus(NutTrackerApplication.getInstance(), msg);

            ApiClient.getApiService().modifyProfile(ModifyProfileRequestBody
                    .createRequestBody(type, token)).enqueue(new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    // A reply that arrives but is not OK sets the retry flag and marks the token
                    // unsynced. An OK reply marks it synced.
                    if (!ApiClient.isResponseOk(result)) {
                        ApiClient.setRetryFlag(result, true);
                        NutTrackerApplication.getInstance().setPushTokenSyncState(false);

                        LogFileUtil.logAppStatus(NutTrackerApplication.getInstance(), "PushToken Fail.");

                    } else {
                        AppLogger.i("Send push token success.");
                        LogFileUtil.logAppStatus(NutTrackerApplication.getInstance(), "PushToken Success.");

                        NutTrackerApplication.getInstance().setPushTokenSyncState(true);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    // A failed request marks the token unsynced and logs the error code, but
                    // unlike a bad reply it does not set the retry flag.
                    NutTrackerApplication.getInstance().setPushTokenSyncState(false);
                    LogFileUtil.logAppStatus(NutTrackerApplication.getInstance(),
                            "PushToken error=" + error.errorCode);
                }
            });
        }
    }

    public static void sendPushMessage(Context context, String msg) {
        if (UserManager.getInstance().hasUserName()) {
            AppLogger.i("send push message = " + msg);

            // Goes through LocalBroadcastManager, so only receivers in this process that
            // registered for this action get the message in the "message" extra.
            Intent intent = new Intent();
            intent.setAction("com.nutspace.action.push.message");
            intent.putExtra("message", msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
