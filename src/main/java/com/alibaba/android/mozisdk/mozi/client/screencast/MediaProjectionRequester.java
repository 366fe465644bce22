/*
 * Performs only the permission half of a screen cast and hands the resulting MediaProjection
 * Intent to the caller instead of starting capture. It takes its Context in the constructor and
 * does the same steps as McsScreenCaster's launch: check the parameters, get an Intent either
 * supplied or through a headless fragment, then, when both the target and device SDK are 29 or
 * higher, start and bind ScreenCastAppService with a caller-supplied notification. mRequesting is
 * shared between the asynchronous steps and the cancel methods; each step re-checks it before
 * delivering.
 */
package com.alibaba.android.mozisdk.mozi.client.screencast;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.android.mozisdk.utils.DDLog;

import taurus.NotificationProvider;
import taurus.ShareController;
import taurus.AppUtils2;
import taurus.ThreadUtils2;
import taurus.Callback3;
import taurus.CallResult;

/**
 * MediaProjection 权限请求组件，仅负责投屏授权申请逻辑。
 * <ul>
 *   <li>{@link #requestPermission} — 获取 MediaProjection 权限 Intent</li>
 *   <li>{@link #cancelRequest()} — 标记取消，不停服务</li>
 *   <li>{@link #stopRequest()} — 标记取消 + 停前台服务</li>
 *   <li>{@link #isRequesting()} — 当前申请状态</li>
 * </ul>
 * 需要时（Android 10+, targetSdk>=29）会先启动前台服务。
 */
public class MediaProjectionRequester {
  private static final String TAG = "MediaProjectionRequester";

  private Context mContext;
  /**
   * Plain field with no synchronization; asynchronous results read it after callOnMain posts them.
   */
  private boolean mRequesting;

  private ServiceConnection mServiceConnection;

  public MediaProjectionRequester(Context context) {
    mContext = context;
  }

  /**
   * 依次向系统申请录屏权限、启动录屏前台服务，成功后回调 MediaProjection Intent。
   * <p>
   * 支持的机型：运行 Android 5.0（SDK>=21）或更高版本的设备。
   */
  public void requestPermission(
      final ShareController.LaunchParams params,
      final Callback3<Intent> callback) {
    if (params == null) {
      ThreadUtils2.callOnMain(callback, CallResult.failure("invalid screen cast param"));
      return;
    }
    if (params.intent == null && params.activity == null) {
      ThreadUtils2.callOnMain(callback,
          CallResult.failure("screen cast need an permission intent or host activity to grant permission"));
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      ThreadUtils2.callOnMain(callback,
          CallResult.ofMessages("screen cast requires android L at least"));
      return;
    }

    // Set only after every precondition passes, so a rejected request never reports isRequesting
    // as true.
    mRequesting = true;
    if (params.intent != null) {
      startForegroundAndDeliver(params.notificationProvider, params.intent, callback);
    } else {
      requestPermissionFromActivity(params, new Callback3<Intent>() {
        @Override
        public void onSuccess3(Intent data) {
          // A grant that arrives after cancelRequest or stopRequest is turned into a cancel
          // message and the Intent is not delivered.
          if (!mRequesting) {
            ThreadUtils2.callOnMain(callback,
                CallResult.ofMessages("screen cast request canceled"));
            return;
          }
          startForegroundAndDeliver(params.notificationProvider, data, callback);
        }

        @Override
        public void onFailure(CallResult result) {
          mRequesting = false;
          ThreadUtils2.callOnMain(callback, result);
        }
      });
    }
  }

  /**
   * 标记取消投屏权限申请，前台服务不停止。
   */
  public void cancelRequest() {
    mRequesting = false;
  }

  /**
   * 标记取消 + 停止前台服务。
   */
  public void stopRequest() {
    mRequesting = false;
    stopAppService();
  }

  /**
   * 当前是否正在请求投屏权限。
   */
  public boolean isRequesting() {
    return mRequesting;
  }

  private void requestPermissionFromActivity(
      final ShareController.LaunchParams params,
      final Callback3<Intent> callback) {
    if (params.activity == null) {
      ThreadUtils2.callOnMain(callback,
          CallResult.failure("need activity to request screen cast permission"));
      return;
    }
    DDLog.d(TAG, "request screen cast permission");
    ScreenCastPermissionFragment fragment = new ScreenCastPermissionFragment();
    fragment.setPermissionCallback(new ScreenCastPermissionFragment.PermissionCallback() {
      @Override
      public void onGranted(Intent intent) {
        DDLog.d(TAG, "screen cast permission granted");
        ThreadUtils2.callOnMain(callback, intent);
      }

      @Override
      public void onDenied() {
        DDLog.d(TAG, "screen cast permission denied");
        ThreadUtils2.callOnMain(callback,
            CallResult.ofMessages("screen cast permission denied"));
      }
    });
    // Container id 0 makes the fragment viewless; the granted Intent or the denial returns through
    // PermissionCallback.
    params.activity.getSupportFragmentManager().beginTransaction()
        .add(0, fragment, "mcs_screen_cast_permission_request")
        .commitAllowingStateLoss();
  }

  /**
   * 需要时启动 {@link ScreenCastAppService} 前台服务，成功后回调 Intent。
   */
  private void startForegroundAndDeliver(
      final NotificationProvider provider,
      final Intent projectionIntent,
      final Callback3<Intent> callback) {
    // When no service is needed, the Intent is returned at once and mRequesting stays true until a
    // cancel method is called.
    if (!needsForegroundService()) {
      ThreadUtils2.callOnMain(callback, projectionIntent);
      return;
    }

    Notification notification = provider == null ? null : provider.createNotification();
    // A required service with no notification fails the request; nothing has been started yet.
    if (notification == null) {
      mRequesting = false;
      ThreadUtils2.callOnMain(callback, CallResult.ofMessages(
          "notification is necessary for screen cast foreground service with target sdk >= 29"));
      return;
    }

    bindAppService(notification, new Callback3() {
      @Override
      public void onSuccess3(Object result) {
        // The service was started before binding, so a cancel that arrives during binding stops it
        // again before reporting.
        if (!mRequesting) {
          stopAppService();
          ThreadUtils2.callOnMain(callback,
              CallResult.ofMessages("screen cast request canceled"));
          return;
        }
        ThreadUtils2.callOnMain(callback, projectionIntent);
      }

      @Override
      public void onFailure(CallResult result) {
        ThreadUtils2.callOnMain(callback, result);
      }
    });
  }

  private boolean needsForegroundService() {
    // Both conditions must hold; example: target SDK 29 on an Android 9 device returns false, so
    // no service is used.
    return AppUtils2.getTargetSdk(mContext) >= Build.VERSION_CODES.Q
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  private void bindAppService(final Notification notification, final Callback3 callback) {
    final Intent serviceIntent = new Intent(mContext, ScreenCastAppService.class);
    serviceIntent.putExtra("mcs_notification", notification);
    // Started before binding because bindService with flags 0 does not create the service.
    AppUtils2.startServiceCompat(mContext, serviceIntent);

    unbindAppService();
    mContext.bindService(serviceIntent, mServiceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        ThreadUtils2.callOnMain(callback, (Object) null);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    }, 0);
  }

  private void unbindAppService() {
    if (mServiceConnection != null) {
      mContext.unbindService(mServiceConnection);
      mServiceConnection = null;
    }
  }

  private void stopAppService() {
    unbindAppService();
    // With the same condition as the start path, stopRequest below API 29 only clears the flag.
    if (needsForegroundService()) {
      mContext.stopService(new Intent(mContext, ScreenCastAppService.class));
    }
  }
}
