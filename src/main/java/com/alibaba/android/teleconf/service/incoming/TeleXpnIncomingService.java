/*
 * Keeps a foreground notification up while an incoming call is pending. Every creation and start
 * request rebuilds the notification from TeleIncomingManager's current call and then decides when
 * to stop. An XpnIncomingSession keeps the service alive until it is dismissed; anything else stops it
 * at once or after a short delay. The destroyed flag, set in onDestroy, keeps late callbacks from
 * acting on a service that has already finished.
 */
package com.alibaba.android.teleconf.service.incoming;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import taurus.ActivityUtils;
import taurus.IncomingConf;
import taurus.Logger6;
import taurus.ResourceIds4;
import taurus.TeleIncomingManager;
import taurus.TeleIncomingNotifier;
import taurus.ThreadDispatcher;
import taurus.XpnIncomingSession;

/**
 * 来电时展示前台通知的服务
 */
public class TeleXpnIncomingService extends Service {

  private static final String TAG = "TeleXpnIncomingService";

  /**
   * 服务是否已销毁
   */
  private boolean destroyed = false;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    destroyed = false;
    Logger6.log(TAG, "create to show notification");
    // Entering the foreground in onCreate as well as in onStartCommand puts the notification up
    // before any start request is handled.
    showNotification();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger6.log(TAG, "start to show notification");
    showNotification();

    final IncomingConf incoming = TeleIncomingManager.getInstance().getCurrent();
    // Only an XpnIncomingSession waits for dismissal. Any other current call, including none at all,
    // goes to the else branch and stops the service.
    if (incoming instanceof XpnIncomingSession) {
      incoming.addListener(new IncomingConf.DismissListener() {
        @Override
        public void onDismiss() {
          // The listener removes itself first, so one dismissal leads to at most one stop request.
          incoming.removeListener(this);
          if (!destroyed) {
            Logger6.log(TAG, "stop TeleXpnIncomingService");
            stopServiceDelayed(TeleXpnIncomingService.this);
          }
        }
      });
    } else {
      // 不是等待呼叫Item
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From API 26 the stop goes through the 300 ms delayed path; earlier versions stop
        // immediately.
        stopServiceDelayed(this);
      } else {
        stopSelf();
      }
    }
    // With START_NOT_STICKY, the system does not recreate the service after killing it.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    destroyed = true;
  }

  private void showNotification() {
    IncomingConf incoming = TeleIncomingManager.getInstance().getCurrent();
    if (incoming == null) {
      // 没有当前来电时，用等待呼叫的信息展示通知
      long callTime = ActivityUtils.getCurrentTime() + 50000;
      incoming = new XpnIncomingSession(getString(ResourceIds4.StringRes.conf_wait_calling_minor), callTime);
    }
    Notification notification = TeleIncomingNotifier.getInstance().buildNotification(this, incoming);
    // Reusing one id replaces the notification on every call instead of stacking new ones.
    startForeground(166927, notification);
  }

  private void stopServiceDelayed(final Service service) {
    ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Skips the stop if the service was destroyed during the 300 ms wait. stopForeground(true)
        // also removes the notification.
        if (!destroyed) {
          Logger6.log(TAG, "stop service");
          service.stopForeground(true);
          service.stopSelf();
        }
      }
    }, 300);
  }
}
