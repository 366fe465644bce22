/*
 * Starts a foreground service whose only job is to post a notification and enter the foreground;
 * it does no other work and cannot be bound. Callers use startIfNeeded, which checks
 * shouldStartForeground (device API level, the app's target SDK and two configuration switches)
 * before starting the service. onStartCommand then builds the notification and calls
 * startForeground.
 */
package com.alibaba.android.teleconf.service.incoming;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import taurus.ActivityUtils;
import taurus.AppConfig;
import taurus.ConferenceFeatureFlags;
import taurus.Logger3;
import taurus.ResourceIds4;

/**
 * 此服务用于在targetSdkVersion <= 26条件下，
 * 以前台服务的方式尝试拖活App
 */
public class AliveForegroundService extends Service {
  private static final String TAG = "AliveForegroundService";

  /**
   * A null context or a failed check returns without starting anything. Any Throwable from
   * startForegroundService is logged, not thrown, so callers never see a failed start.
   */
  public static void startIfNeeded(Context context) {
    if (context == null) {
      return;
    }
    if (shouldStartForeground(context)) {
      try {
        Intent intent = new Intent(context, AliveForegroundService.class);
        context.startForegroundService(intent);
      } catch (Throwable e) {
        Logger3.log("tele_conf", TAG, "failed to start AliveForegroundService " + e.getMessage());
      }
    }
  }

  private static boolean shouldStartForeground(Context context) {
    // True only on API 28 or 29, when the app targets API 26 or lower, and when both
    // AppConfig.isAliveServiceEnabled and ConferenceFeatureFlags.isHistoryLoadMoreDisabled return
    // true. The API floor also covers startForegroundService, which needs API 26.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
        && context != null
        && context.getApplicationInfo() != null
        && context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.O
        && AppConfig.isAliveServiceEnabled()
        && !ConferenceFeatureFlags.isEnableConfHistoryLoadMore();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger3.log("tele_conf", TAG, "AliveForegroundService onStartCommand");
    Context context = this;
    // The notification carries only the two icons, and the large icon is decoded again on every
    // start command.
    Notification notification = new NotificationCompat.Builder(this)
        .setSmallIcon(ResourceIds4.DrawableRes.notification_icon_small)
        .setLargeIcon(
            ActivityUtils.decodeBitmap(
                context.getResources(),
                ResourceIds4.DrawableRes.notification_icon_big
            ))
        .build();
    // Runs on every start command, as a service started through startForegroundService must do.
    // The fixed id makes repeated starts replace the same notification.
    startForeground(166934, notification);
    return super.onStartCommand(intent, flags, startId);
  }
}
