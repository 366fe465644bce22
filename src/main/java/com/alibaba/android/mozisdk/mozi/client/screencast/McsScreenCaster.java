/*
 * Runs a screen-cast share from permission to published stream. launch checks its parameters and
 * gets a MediaProjection permission Intent, either the one supplied or one requested through a
 * headless fragment on the host activity. When both the target SDK and the device SDK are 29 or
 * higher, it starts and binds ScreenCastAppService with a caller-supplied notification. It then
 * starts ScreenCapture and publishes the "screen-cast" stream through the McsClient host.
 * mRequesting is the shared cancel flag: launch sets it, stopScreenCast clears it, and every
 * asynchronous step checks it before going on. Stopping routes audio and video through
 * MediaProjectionStopHelper when both use the same projection id.
 */
package com.alibaba.android.mozisdk.mozi.client.screencast;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.android.mozisdk.mozi.client.capture.ScreenCapture;
import com.alibaba.android.mozisdk.utils.DDLog;

import owt.base.api.IAudioRecordThread;

import taurus.BaseStreamListener;
import taurus.McsClient;
import taurus.NotificationProvider;
import taurus.PublishChannel;
import taurus.ScreenCapturer;
import taurus.ShareController;
import taurus.AppUtils2;
import taurus.ThreadUtils2;
import taurus.Callback3;
import taurus.CallResult;
import taurus.LazyLoadUtils;
import taurus.StringUtils3;

public class McsScreenCaster extends BaseStreamListener implements ShareController {
  private static final String TAG = "McsScreenCaster";

  /**
   * Set only by the deprecated constructor or by setSession when lazy loading is enabled;
   * needsForegroundService, bindAppService and stopAppService all dereference it.
   */
  private Context mContext;
  private Intent mProjectionIntent;
  /**
   * Same object as the session passed to setSession; every capture, publish and lookup in this
   * class goes through it, so setSession must come before launch or any stop.
   */
  private McsClient mHost;
  /**
   * Not cleared by launch's own failures; only stopScreenCast sets it back to false.
   */
  private boolean mRequesting;
  private ServiceConnection mServiceConnection;

  public McsScreenCaster() {
  }

  @Deprecated
  public McsScreenCaster(Context context) {
    setContext(context);
  }

  private void setContext(Context context) {
    mContext = context;
  }

  @Override
  public void setSession(McsClient session) {
    super.setSession(session);
    mHost = session;
    // Without lazy loading, mContext keeps whatever the deprecated constructor stored, possibly
    // null.
    if (LazyLoadUtils.isLazyLoadEnabledForStream(session)) {
      setContext(mHost.getContext());
    }
  }

  /**
   * 依次向系统申请录屏权限、启动录屏前台服务，然后开始屏幕采集并发布screen-cast流。
   * 支持的机型：运行Android5.0（SDK>=21）或更高版本的设备。
   */
  @Override
  public void launch(final LaunchParams params, final Callback3 callback) {
    // Each precondition failure reports on the main thread and returns before mRequesting is set,
    // so a rejected launch never leaves a request marked pending.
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

    // Set before any asynchronous step so a stop during the permission dialog or the service
    // binding can cancel the rest; a supplied Intent skips the dialog entirely.
    mRequesting = true;
    if (params.intent != null) {
      startWithNotification(params.notificationProvider, params.intent, callback);
    } else {
      requestScreenCastPermission(params, new Callback3<Intent>() {
        @Override
        public void onSuccess3(Intent data) {
          // The user may grant after pause cleared the flag; the grant is then dropped and the
          // caller receives a cancel message instead of a started cast.
          if (!mRequesting) {
            ThreadUtils2.callOnMain(callback,
                CallResult.ofMessages("screen cast request canceled"));
            return;
          }
          startWithNotification(params.notificationProvider, data, callback);
        }

        @Override
        public void onFailure(CallResult result) {
          ThreadUtils2.callOnMain(callback, result);
        }
      });
    }
  }

  private void requestScreenCastPermission(final LaunchParams params, final Callback3 callback) {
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
    // Container id 0 gives the fragment no view; commitAllowingStateLoss lets the request proceed
    // even after the activity saved its state, and the result returns only through the
    // PermissionCallback above.
    params.activity.getSupportFragmentManager().beginTransaction()
        .add(0, fragment, "mcs_screen_cast_permission_request")
        .commitAllowingStateLoss();
  }

  private void startWithNotification(final NotificationProvider provider,
      final Intent intent, final Callback3 callback) {
    // Example: target SDK 28 on an Android 10 device gives false here, so capture starts at once
    // with no service and no notification.
    if (!needsForegroundService()) {
      startCapture(intent, callback);
      return;
    }

    // When a service is required, a missing provider and a provider returning null both end the
    // launch with a message and nothing is started.
    Notification notification = provider == null ? null : provider.createNotification();
    if (notification == null) {
      ThreadUtils2.callOnMain(callback, CallResult.ofMessages(
          "notification is necessary for screen cast foreground service with target sdk >= 29"));
      return;
    }

    bindAppService(notification, new Callback3() {
      @Override
      public void onSuccess3(Object result) {
        // Binding completes later; if the request was cancelled meanwhile, the service just
        // started is stopped again rather than left in the foreground.
        if (!mRequesting) {
          stopAppService();
          ThreadUtils2.callOnMain(callback,
              CallResult.ofMessages("screen cast request canceled"));
          return;
        }
        startCapture(intent, callback);
      }

      @Override
      public void onFailure(CallResult result) {
        ThreadUtils2.callOnMain(callback, result);
      }
    });
  }

  private void startCapture(final Intent projectionIntent, final Callback3 callback) {
    // Stored before the capturer lookup, so close can still use this Intent even when no
    // ScreenCapture is resolved.
    mProjectionIntent = projectionIntent;
    ScreenCapture camera = mHost.getMediaSettings().resolve(ScreenCapture.class);
    if (camera == null) {
      ThreadUtils2.callOnMain(callback,
          CallResult.ofMessages("no screen capture component"));
      return;
    }
    camera.setMediaProjectionIntent(projectionIntent);
    camera.startVideoCapture();
    // Publishing begins only after startVideoCapture; success reports a null result, and failure
    // forwards the publish CallResult unchanged.
    mHost.checkDestroyed()
        .publishWithOptions("screen-cast", true, false, new Callback3<PublishChannel>() {
          @Override
          public void onSuccess3(PublishChannel data) {
            DDLog.d(TAG, "start screen cast success");
            ThreadUtils2.callOnMain(callback, (Object) null);
          }

          @Override
          public void onFailure(CallResult result) {
            DDLog.d(TAG, "start screen cast failed, " + CallResult.toText(result));
            ThreadUtils2.callOnMain(callback, result);
          }
        });
  }

  // 目标SDK与系统版本都>=29时，录屏需要前台服务
  private boolean needsForegroundService() {
    return AppUtils2.getTargetSdk(mContext) >= Build.VERSION_CODES.Q
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  private void bindAppService(final Notification notification, final Callback3 callback) {
    final Intent serviceIntent = new Intent(mContext, ScreenCastAppService.class);
    serviceIntent.putExtra("mcs_notification", notification);
    // bindService below passes flags 0, which does not create the service, so it has to be started
    // first or the connection would never arrive.
    AppUtils2.startServiceCompat(mContext, serviceIntent);

    mServiceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a connection drives the callback; nothing in this method ever reports a binding
        // failure.
        ThreadUtils2.callOnMain(callback, (Object) null);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    };
    mContext.bindService(serviceIntent, mServiceConnection, 0);
  }

  private void stopAppService() {
    // Uses the same SDK condition as the start path, so below 29 no stopService call is made.
    if (needsForegroundService()) {
      mContext.stopService(new Intent(mContext, ScreenCastAppService.class));
    }
    if (mServiceConnection != null) {
      mContext.unbindService(mServiceConnection);
      mServiceConnection = null;
    }
  }

  @Override
  public void pause() {
    // Pausing tears down the whole cast, including the foreground service.
    stopScreenCast();
  }

  /**
   * 停止投屏声音与屏幕采集、取消发布screen-cast流并停止前台服务。
   * 声音与画面共用同一个MediaProjection时，等两者都结束后再停止它。
   */
  private void stopScreenCast() {
    // Cleared first so any permission or bind callback still in flight reports a cancel instead of
    // starting capture.
    mRequesting = false;
    ScreenCastAudioRecordMultiProcess audioRecord = null;
    String audioMediaProjectionId = null;
    // Because isActive only checks the API level, below 29 the recorder is never looked up and no
    // audio stop happens.
    if (isActive()) {
      audioRecord = mHost.getMediaSettings().resolve(ScreenCastAudioRecordMultiProcess.class);
      if (audioRecord != null) {
        audioMediaProjectionId = audioRecord.getMediaProjectionId();
      }
    }
    ScreenCapture camera = (ScreenCapture) mHost.getMediaSettings().resolve(ScreenCapture.class);
    String videoMediaProjectionId = null;
    if (camera != null) {
      // The string getCaptureType returns is used as the video side's projection id and
      // compared with the recorder's id.
      videoMediaProjectionId = camera.getCaptureType();
    }

    IAudioRecordThread.MediaProjectionStopInterceptor interceptor = null;
    ScreenCapturer.NameFilter nameFilter = null;
    // When the ids match, both stop paths are hooked to one MediaProjectionStopHelper, so the
    // projection is acted on only once both sides have reported.
    if (audioMediaProjectionId != null && audioMediaProjectionId.equals(videoMediaProjectionId)) {
      DDLog.d(TAG, "audioMediaProjection and videoMediaProjection same");
      final MediaProjectionStopHelper stopHelper = new MediaProjectionStopHelper(
          audioMediaProjectionId, audioRecord, camera);
      interceptor = new IAudioRecordThread.MediaProjectionStopInterceptor() {
        @Override
        public boolean onMediaProjectionNeedStop(String id) {
          stopHelper.onAudioFinish();
          return true;
        }
      };

      nameFilter = new ScreenCapturer.NameFilter() {
        @Override
        public boolean isAllowed(String name) {
          stopHelper.onVideoFinish();
          return true;
        }
      };
    }
    // Hooks are installed before the stops are issued so they are already in place when the
    // recorder and capturer call them.
    if (audioRecord != null) {
      if (interceptor != null) {
        audioRecord.setStopInterceptor(interceptor);
      }

      stopAudioRecording();
    }
    if (camera != null) {
      if (nameFilter != null) {
        camera.setNameFilter(nameFilter);
      }

      camera.stopVideoCapture();
    }

    // Unpublished only after both captures were told to stop.
    mHost.checkDestroyed().stopPublish("screen-cast");

    stopAppService();

    // Cleared last; a later close then passes a null Intent and depends on the capturer returning
    // an id.
    mProjectionIntent = null;
  }

  @Override
  public boolean isActive() {
    // Reflects only the device API level, not whether a cast is running.
    return isAudioCaptureSupported();
  }

  /**
   * 投屏声音捕获需要Android10（SDK>=29）或更高版本。
   */
  public static boolean isAudioCaptureSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  private void startAudio(final Intent mediaProjectionIntent, final Callback3 callback) {
    startAudioRecording(mediaProjectionIntent, callback);
  }

  private void startAudioRecording(final Intent mediaProjectionIntent,
      final Callback3 callback) {
    if (!isActive()) {
      DDLog.d(TAG, "startScreenCastAudio not support");
      ThreadUtils2.callOnMain(callback,
          CallResult.ofMessages("startScreenCastAudio not support"));
      return;
    }

    // Replaced with the capturer's value when a ScreenCapture is resolved; a missing capturer is
    // only logged.
    String videoMediaProjectionId = "";
    ScreenCapture camera = (ScreenCapture) mHost.getMediaSettings().resolve(ScreenCapture.class);
    if (camera == null) {
      DDLog.b(TAG, "startScreenCastAudio ScreenCapture null");
    } else {
      videoMediaProjectionId = camera.getCaptureType();
    }
    // Recording needs either a non-blank id or an Intent. Example: after stopScreenCast,
    // mProjectionIntent is null, so close fails here unless the capturer still returns an id.
    if (StringUtils3.isBlank(videoMediaProjectionId)
        && mediaProjectionIntent == null) {
      ThreadUtils2.callOnMain(callback,
          CallResult.ofMessages("startScreenCastAudio mediaProjection intent both null"));
      return;
    }
    ScreenCastAudioRecordMultiProcess screencastAudioRecord =
        mHost.getMediaSettings().resolve(ScreenCastAudioRecordMultiProcess.class);
    if (screencastAudioRecord != null) {
      // Requests 44100 Hz with one channel; the recorder's result is re-posted to the main thread.
      screencastAudioRecord.startRecording(mediaProjectionIntent,
          videoMediaProjectionId,
          44100, 1,
          new Callback3() {
            @Override
            public void onSuccess3(Object result) {
              ThreadUtils2.callOnMain(callback, result);
            }

            @Override
            public void onFailure(CallResult result) {
              ThreadUtils2.callOnMain(callback, result);
            }
          });
      // Enabled right after startRecording is called, without waiting for its callback.
      screencastAudioRecord.setEnabled(true);
    } else {
      ThreadUtils2.callOnMain(callback,
          CallResult.ofMessages("startScreenCastAudio ScreenCastAudioRecord null"));
    }
  }

  private void stopAudioRecording() {
    ScreenCastAudioRecordMultiProcess screencastAudioRecord =
        mHost.getMediaSettings().resolve(ScreenCastAudioRecordMultiProcess.class);
    if (screencastAudioRecord != null) {
      screencastAudioRecord.stopRecording();
    }
  }

  /**
   * 使用当前录屏的MediaProjection Intent开始捕获投屏声音。
   */
  @Override
  public void close(final Callback3 callback) {
    // Audio capture reuses the projection Intent stored by startCapture.
    startAudio(mProjectionIntent, callback);
  }

  @Override
  public void refresh() {
    ScreenCastAudioRecordMultiProcess audioRecord = mHost
        .getMediaSettings().resolve(ScreenCastAudioRecordMultiProcess.class);
    if (audioRecord != null) {
      // Only disables the recorder, leaving its thread in place; startAudioRecording enables it
      // again.
      audioRecord.setEnabled(false);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Stops only the foreground service; capture components are not touched here.
    stopAppService();
  }

  /**
   * Joins the audio and video stop events for one shared projection id. Each synchronized method
   * sets its flag, and the call that sees both flags true does the final step and blanks the id,
   * so every later call returns early. Example: audio finishes first and nothing happens; video
   * then finishes, both flags are true, and mVideoCapture.releaseCapturer runs. Had video
   * finished first, mAudioRecord.stopMediaProjection would run instead, so the side that finishes
   * second decides which object is called.
   */
  public static class MediaProjectionStopHelper {
    private volatile boolean audioFinished = false;
    private volatile boolean videoFinished = false;
    private String mMediaProjectionId;
    private ScreenCastAudioRecordMultiProcess mAudioRecord;
    private ScreenCapture mVideoCapture;

    public MediaProjectionStopHelper(String id, ScreenCastAudioRecordMultiProcess audioRecord, ScreenCapture videoCapture) {
      mMediaProjectionId = id;
      mAudioRecord = audioRecord;
      mVideoCapture = videoCapture;
    }

    synchronized public void onAudioFinish() {
      audioFinished = true;
      DDLog.d(TAG, "MediaProjectionStopHelper onAudioFinish");
      // A blank id means the final step already ran or there was no shared projection.
      if (StringUtils3.isBlank(mMediaProjectionId)) {
        return;
      }
      if (audioFinished && videoFinished) {
        if (mAudioRecord != null) {
          mAudioRecord.stopMediaProjection();
        }
        DDLog.d(TAG, "MediaProjectionStopHelper mediaProjection stop");
        mMediaProjectionId = "";
      }
    }

    synchronized public void onVideoFinish() {
      videoFinished = true;
      DDLog.d(TAG, "MediaProjectionStopHelper onVideoFinish");
      if (StringUtils3.isBlank(mMediaProjectionId)) {
        return;
      }
      if (audioFinished && videoFinished) {
        if (mVideoCapture != null) {
          mVideoCapture.releaseCapturer();
        }
        DDLog.d(TAG, "MediaProjectionStopHelper mediaProjection stop");
        mMediaProjectionId = "";
      }
    }
  }
}
