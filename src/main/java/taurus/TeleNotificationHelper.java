/*
 * Static helpers for building and posting generic notifications. createBuilder prepares a builder
 * with the app icons, the light settings and the Message channel, leaving the title, text and
 * intent to the caller. showNotification and cancelNotification post or remove a notification by
 * id and do nothing for a null context.
 */
package taurus;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalkbase.notification.DtChannel;

public class TeleNotificationHelper {

    private static final String TAG = "TeleNotificationHelper";

    /**
     * Public and non-final; TeleIncomingNotifier uses the same value as its PendingIntent request
     * code.
     */
    public static int REQUEST_CODE = 166923;
    private static final int LIGHT_COLOR = 0xff0000ff;
    private static final int LIGHT_ON_MS = 1000;
    private static final int LIGHT_OFF_MS = 1000;

    /**
     * Returns null for a null context; the result auto-cancels on click.
     */
    public static NotificationCompat.Builder createBuilder(Context context) {
        if (context == null) {
            return null;
        }

        int smallIcon = ViewUtils.getSmallNotificationIcon();

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        // A missing large icon is only logged and passed on as null.
        Bitmap largetIcon = ActivityUtils.loadLargeIcon(context.getResources(), ViewUtils.getBigNotificationIcon());
        if (largetIcon == null) {
            Logger6.d(TAG, "notification has no large icon");
        } else {
            Logger6.d(TAG, "notification has large icon: " + largetIcon.getWidth() + "x" + largetIcon.getHeight());
        }
        b.setLargeIcon(largetIcon)
                .setSmallIcon(smallIcon)
                .setLights(LIGHT_COLOR, LIGHT_ON_MS, LIGHT_OFF_MS);

        b.setAutoCancel(true);

        // An empty channel id leaves the builder's channel unset.
        String channelId = ChannelRegistry.getInstance().getChannelId(DtChannel.Message);
        if (!TextUtils.isEmpty(channelId)) {
            b.setChannelId(channelId);
        }
        return b;
    }

    public static void showNotification(Context context, int id, Notification notification) {
        // A null notification is skipped as well.
        if (context == null || notification == null) {
            return;
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    public static void cancelNotification(Context context, int id) {
        if (context == null) {
            return;
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
