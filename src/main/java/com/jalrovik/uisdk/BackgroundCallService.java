/*
 * Keeps the call alive while the call screen is in the background: a foreground service with a
 * silent "meeting in progress" notification that opens the call screen. The call screen starts and
 * binds it for its lifetime and stops it when it closes.
 */
package com.jalrovik.uisdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import taurus.RomUtil;

public class BackgroundCallService extends Service {
    private static final String CHANNEL_ID = "XYSDK_CALL";
    private static final int NOTIFICATION_ID = 23;

    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    private Notification buildNotification() {
        String title = getString(R.string.xy_str_meeting_in_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, XyCallActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(RomUtil.getAppIcon(this))
                .setContentTitle(RomUtil.getAppName(this))
                .setContentText(title)
                .setSound(null)
                .setContentIntent(open)
                .build();
    }
}
