/*
 * Builds and posts a persistent notification on a minimum-importance, silent channel, which opens
 * MainActivity when tapped. Callers get a notification from buildOngoingNotification and pass it
 * to post with their own id. The builder returns null when there is no context or when building
 * fails, and post swallows any failure from the system. Reposting with the same id updates the
 * notification in place.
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

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.MainActivity;

public class OngoingNotifier {
    public Context context;
    public NotificationManager notificationManager;

    public final int accentColor = Color.parseColor("#35B68E");

    public OngoingNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("Nut_Channel_Ongoing", "Nut_Channel_Ongoing");
        }
    }

    /**
     * Returns -1 only when there is no notification service; a failed notify is ignored and the id
     * is still returned.
     */
    public int post(int notificationId, Notification notification) {
        if (notificationManager == null)
            return -1;
        try {
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {

        }
        return notificationId;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel(String channelId, String channelName) {
        // Minimum importance, with no sound and no vibration, keeps this notification from
        // interrupting the user.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setShowBadge(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setVibrationPattern(null);
        if (notificationManager != null) {
            try {
                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public Notification buildOngoingNotification(String title, String message) {

        if (context == null)
            return null;

        Notification notification = null;
        Notification.Builder builder;
        Intent intent;
        PendingIntent pendingIntent;

        // From N on, the message moves into the title and the text is dropped. For example ("App",
        // "Scanning") shows just "Scanning", while older releases show both lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title = message;
            message = null;
        }

        try {


            intent = new Intent(context, MainActivity.class);
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder = createBuilder(context);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis()); // 通知产生的时间，会在通知信息里显示
            builder.setShowWhen(true); //显示通知发生的时间
            // Only-alert-once keeps updates to the same id silent, and ongoing stops the user from
            // swiping the notification away.
            builder.setOnlyAlertOnce(true);
            builder.setOngoing(true);
            notification = builder.build();
            // Applied to the built object, so it affects only releases that read notification
            // defaults; from O on the channel settings govern.
            notification.defaults |= Notification.DEFAULT_LIGHTS;

        } catch (Exception ex) {

        }

        // Null when building threw.
        return notification;
    }

    /**
     * O and later bind to the ongoing channel; 21 and later add the accent color; older releases
     * use the mipmap icon with no color.
     */
    public final Notification.Builder createBuilder(Context context) {

        Notification.Builder builder;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder = new Notification.Builder(context, "Nut_Channel_Ongoing");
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
