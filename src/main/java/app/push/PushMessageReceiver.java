package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.CommonPushMsg;
import com.zenranor.blehunter.ui.DialogContainerActivity;

import app.common.JsonUtils;
import app.log.AppLogger;

/**
 * Receives the local "com.nutspace.action.push.message" broadcast that PushUploader.sendPushMessage
 * sends. A "found" message for a bound tag opens the push-found dialog (DialogContainerActivity
 * type 8) for that tag; the tag is looked up off the main thread.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.nutspace.action.push.message";

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonPushMsg msg = JsonUtils.parsePushMsg(intent.getStringExtra("message"));
        NutTrackerApplication app = NutTrackerApplication.getInstance();
        if (msg == null || app == null || !CommonPushMsg.TYPE_FOUND.equals(msg.type)) {
            AppLogger.info("push message ignored");
            return;
        }
        app.mAppExecutors.getBackgroundExecutor().execute(() -> {
            Nut nut = app.getDatabase().getNutDao().findByDeviceId(msg.deviceId);
            if (nut != null) {
                Intent dialog = new Intent(app, DialogContainerActivity.class);
                dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialog.putExtra("type", 8);
                dialog.putExtra("nut", nut);
                app.startActivity(dialog);
            }
        });
    }
}
