/*
 * Posts high-importance notifications on its own alert channel that open MainActivity when tapped,
 * optionally with a broadcast fired when the user swipes one away. Every notify method funnels
 * into notifyWithPendingIntent, which builds through buildActivityNotification, buildNotification
 * and createBuilder and hands the result to post. On Android O and later the constructor creates
 * the channel first, and createBuilder posts to the same channel id, so the two strings must stay
 * identical. Sound is switched off both on the channel and on the builder.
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

import com.zenranor.blehunter.broadcast.NotificationDismissedReceiver;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.MainActivity;

public class AlertNotifier {
    public Context context;
    public NotificationManager notificationManager;
    /**
     * Parsed once per instance and used to tint the small icon only on API 21 and later.
     */
    public final int accentColor = Color.parseColor("#35B68E");

    public AlertNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from O; a notification posted there to a channel id that was never
        // created is not shown, which is why the channel is created before any post can happen.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("App_Channel_Alert", "App_Channel_Alert");
        }
    }

    public int notifyWithActivity(int notificationId, String title, String message) {
        return notifyWithIntent(notificationId, title, message, new Intent(context, MainActivity.class));
    }

    /**
     * The notification id serves both as the broadcast's request code and as an extra. Because
     * PendingIntent matching ignores extras, distinct request codes are what keep one dismiss
     * intent per notification id instead of one shared intent.
     */
    public int notifyDismissable(int notificationId, String title, String message) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.zenranor.blehunter.notificationId", notificationId);
        PendingIntent dismissIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE);
        return notifyWithPendingIntent(notificationId, title, message,
                new Intent(context, MainActivity.class), dismissIntent);
    }

    public final int notifyWithIntent(int notificationId, String title, String message, Intent intent) {
        return notifyWithPendingIntent(notificationId, title, message, intent, null);
    }

    public final int notifyWithPendingIntent(int notificationId, String title, String message, Intent intent, PendingIntent dismissIntent) {
        return post(
                notificationId,
                buildActivityNotification(title, message, intent, dismissIntent));
    }

    /**
     * Returns -1 when the notification service was unavailable and otherwise echoes the id, so
     * callers can tell whether anything was posted.
     */
    public final int post(int notificationId, Notification notification) {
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

    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel(String channelId, String channelName) {
        // High importance lets the alert appear prominently. Sound is nulled below, and lights are
        // turned on, while private lockscreen visibility hides the content on a locked screen.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(true);
        try {
            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means calls with matching intents share one content
     * PendingIntent whose extras are replaced by the latest call. The defaults add lights and
     * vibration but not sound, and auto-cancel removes the notification when tapped.
     */
    public final Notification buildActivityNotification(String title, String message, Intent intent, PendingIntent deleteIntent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = buildNotification(context, title, message, pendingIntent, deleteIntent);
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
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

        // A null or empty title falls back to the app name; the message is passed through as
        // given, even when empty.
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

        // Silences pre-O devices, where the channel's null sound does not apply.
        builder.setSound(null);
        // Priority only matters below O; from O on the channel importance decides instead.
        builder.setPriority(Notification.PRIORITY_HIGH);
        return builder.build();
    }

    public final Notification.Builder createBuilder(Context context) {

        Notification.Builder builder;

        // The three branches differ by release: O and later bind to the alert channel; 21 and
        // later add the accent color, since setColor exists only from 21; older releases use the
        // mipmap icon with no color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder = new Notification.Builder(context, "App_Channel_Alert");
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
