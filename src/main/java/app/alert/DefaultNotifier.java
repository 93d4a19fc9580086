/*
 * Posts high-importance notifications that open MainActivity, on a default channel created in the
 * constructor from O on, with the system's default sound, lights and vibration. Every notify call
 * goes through notifyWithPendingIntent, then buildActivityNotification, buildNotification and
 * createBuilder, and the result is handed to post. The channel id in the constructor and in
 * createBuilder must match, or on O and later the notifications are not shown. Unlike the alert
 * notifier there is no dismiss-broadcast variant, and nothing silences the sound.
 */
package app.alert;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.MainActivity;

public class DefaultNotifier {
    public Context context;
    public NotificationManager notificationManager;

    public final int accentColor = Color.parseColor("#35B68E");

    public DefaultNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from O, so older releases skip this and rely on the builder's
        // settings instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("Nut_Channel_Default", "Nut_Channel_Default");
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel(String channelId, String channelName) {
        // Sound and lights are left at the channel defaults here. A failure to create the channel
        // is only logged, and later posts to this id then go unseen.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        try {
            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int notifyWithActivity(int notificationId, String title, String message) {
        return notifyWithIntent(notificationId, title, message, new Intent(context, MainActivity.class));
    }

    public int notifyWithIntent(int notificationId, String title, String message, Intent intent) {
        return notifyWithPendingIntent(notificationId, title, message, intent, null);
    }

    public int notifyWithPendingIntent(int notificationId, String title, String message, Intent intent, PendingIntent dismissIntent) {
        return post(
                notificationId,
                buildActivityNotification(title, message, intent, dismissIntent));
    }

    /**
     * Returns -1 when the notification service was unavailable and otherwise echoes the id.
     */
    public int post(int notificationId, Notification notification) {
        if (notificationManager == null)
            return -1;
        notificationManager.notify(notificationId, notification);
        return notificationId;
    }

    public void cancel(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT lets matching intents share one content
     * PendingIntent, each call replacing its extras. DEFAULT_SOUND is what separates these
     * notifications from the silent alert ones before O; from O on the channel decides.
     * Auto-cancel clears the notification on tap.
     */
    public final Notification buildActivityNotification(String title, String message, Intent intent, PendingIntent deleteIntent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = buildNotification(context, title, message, pendingIntent, deleteIntent);
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * context 为空将抛出异常
     * title和message是否为空都是有效的
     */
    public final Notification buildNotification(Context context, String title, String message, PendingIntent intent, PendingIntent deleteIntent) {
        if (context == null)
            throw new IllegalArgumentException("context is null");

        // A null or empty title becomes the app name; the message is kept as given.
        if (TextUtils.isEmpty(title))
            title = context.getString(R.string.app_name);

        Notification.Builder builder = createBuilder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(intent);
        builder.setWhen(System.currentTimeMillis()); // 通知产生的时间，会在通知信息里显示
        builder.setShowWhen(true); //显示通知发生的时间

        // BigTextStyle 扩展通知的样式
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(message);
        builder.setStyle(style);

        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }

        return builder.build();
    }


    /**
     * O and later bind to the default channel; 21 and later add the accent color, since setColor
     * exists only from 21; older releases fall back to the mipmap icon with no color.
     */
    public final Notification.Builder createBuilder(Context context) {

        Notification.Builder builder;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder = new Notification.Builder(context, "Nut_Channel_Default");
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setColor(accentColor);

        } else if (android.os.Build.VERSION.SDK_INT >= 21) {

            builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setColor(accentColor);


        } else {

            builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);

        }

        return builder;
    }
}
