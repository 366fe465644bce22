/*
 * Posts the app's system notifications: creates the notification's channel on Android O and later
 * (under its channel id and name) and hands the built notification to the NotificationManager,
 * each under a new id so that one does not replace another.
 */
package taurus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.dinggov.notification.system.BaseSystemNotification;

import java.util.concurrent.atomic.AtomicInteger;

public class SystemNotificationPoster {
    private static final SystemNotificationPoster INSTANCE = new SystemNotificationPoster();

    private final AtomicInteger nextId = new AtomicInteger(1);

    public static SystemNotificationPoster getInstance() {
        return INSTANCE;
    }

    public void post(BaseSystemNotification notification) {
        Context context = AppContext2.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification.getChannelId() != null
                && manager.getNotificationChannel(notification.getChannelId()) == null) {
            manager.createNotificationChannel(new NotificationChannel(notification.getChannelId(),
                    notification.getChannelName(), NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(nextId.getAndIncrement(), notification.toNotification());
    }
}
