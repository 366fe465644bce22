/*
 * Foreground service that keeps an ongoing conference notification visible. Each start reads the
 * notification id and title from the intent. If the id is positive, it builds the notification
 * through ConferenceNotifier and enters the foreground with it. Destroying the service removes the
 * notification.
 */
package com.alibaba.android.teleconf.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import taurus.ConferenceNotifier;
import taurus.Logger3;
import taurus.TeleConfHelper;

public class ConfNotificationService extends Service {
    private static final String TAG = ConfNotificationService.class.getSimpleName();

    private int notificationId;
    private String notificationTitle;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopForegroundNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the id and title from the previous start, so a repeated start reuses
        // them.
        if (intent != null) {
            notificationId = intent.getIntExtra("conf_notification_id", 0);
            notificationTitle = intent.getStringExtra("conf_header_title");
        }

        // An id of 0, which is also the default when the extra is missing, shows no notification.
        // For example, conf_notification_id 12 shows notification 12.
        if (notificationId > 0) {
            startForegroundNotification();
        }

        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    private void startForegroundNotification() {
        if (TeleConfHelper.canShowNotification()) {
            Logger3.log("tele_conf", TAG, "Start foreground " + notificationId);
            Notification notification = ConferenceNotifier.getInstance(this).buildNotification(notificationId, notificationTitle);
            // A null notification leaves the service started but not in the foreground.
            if (notification == null) return ;
            startForeground(notificationId, notification);
        } else {
            // 悬浮窗开启时不显示通知
            Logger3.log("tele_conf", TAG, "not show notification when floating");
        }
    }

    private void stopForegroundNotification() {
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
