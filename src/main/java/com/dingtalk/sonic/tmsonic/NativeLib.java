/*
 * Java side of the native tmsonic library. It is a lazily created singleton that exposes native
 * detect and broadcast calls, and static callbacks that native code invokes to reach one detector
 * listener and one broadcast listener held in static fields. A detection round begins with
 * onDetectBegin, which stamps the time and fires onReady once per round. onDetectToken fetches the
 * token through the singleton and passes it on only if it is six digits and arrived in time, and
 * that success, or an error, starts a new round.
 */
package com.dingtalk.sonic.tmsonic;

import android.os.Build;
import android.util.Log;

import java.util.regex.Pattern;

import taurus.SonicEngine;

public class NativeLib {
  private static final String TAG = NativeLib.class.getName();

  private static SonicEngine.EngineListener detectorListener;
  private static BroadcastCallback broadcastListener;
  private static NativeLib instance;
  private static boolean loaded;
  private static boolean callbackFired = false;
  private static long beginTimeMs = 0;
  /**
   * A token is accepted only if it arrives within this many milliseconds of the latest
   * onDetectBegin.
   */
  private static long maxIntervalMs = 960;

  /**
   * Accepts exactly six ASCII or Unicode decimal digits; null and empty input are rejected.
   */
  private static boolean isValidToken(String code) {
    if (code == null || code.equals("")) {
      return false;
    }
    String regex = "\\d{6}";
    return Pattern.compile(regex).matcher(code).matches();
  }


  // 对外获取口令的接口
  public native String getToken();

  public native void createDetector();

  public native void createBroadcaster();

  public native void releaseDetector();

  public native void releaseBroadcaster();


  public native void startDetect();

  public native void stopDetect();

  public native void broadcastToken(String token, int loop);

  public native long getRepeatInterval();


  public native long getDurationWithInterval();

  public static NativeLib getInstance() {
    if (null == instance) {
      instance = new NativeLib();
    }
    return instance;
  }

  /**
   * On an x86 CPU_ABI the library is not loaded, yet loaded is still set, so native calls there
   * would fail.
   */
  public static void loadLibrary() {
    if (loaded) {
      return;
    }
    if (!"x86".equals(Build.CPU_ABI)) {
      System.loadLibrary("tmsonic");
    }
    loaded = true;
  }



  /**
   * Resetting callbackFired lets the new listener receive onReady on the next begin callback.
   */
  public static void setDetectorListener(SonicEngine.EngineListener listener) {
    detectorListener = listener;
    callbackFired = false;
  }

  public static void setBroadcastListener(BroadcastCallback listener) {
    broadcastListener = listener;
  }


  /**
   * Each begin restarts the timing window, while onReady is sent only once until a result or an
   * error resets callbackFired.
   */
  public static void onDetectBegin() {
    Log.i(TAG, "detectCallbackOnBegin...");
    beginTimeMs = System.currentTimeMillis();

    if (detectorListener != null && !callbackFired) {
      detectorListener.onReady();
      callbackFired = true;
    }
  }

  /**
   * Uses instance, so getInstance must have been called before native code fires this. A token
   * that is late or malformed is only logged, and the round stays open.
   */
  public static void onDetectToken() {
    if (detectorListener != null) {
      String token = instance.getToken();
      long intervalMs = System.currentTimeMillis() - beginTimeMs;
      Log.i(TAG, "detectCallbackOnToken, token: " + token + ", interval time ms:" + intervalMs);
      if (intervalMs <= maxIntervalMs && isValidToken(token)) {
        detectorListener.onResult(token);
        detectorListener.onFinish();
        callbackFired = false;
      }
    }
    Log.i(TAG, "detectCallbackOnEnd, interval time ms: " + (System.currentTimeMillis() - beginTimeMs));
  }

  public static void onDetectError() {
    Log.i(TAG, "detectCallbackOnError");
    if (detectorListener != null) {
      detectorListener.onError(0, "error");
    }
    callbackFired = false;
  }


  public static void onBroadcastStart() {
    if (broadcastListener != null) {
      broadcastListener.onStart();
    }
  }

  public static void onBroadcastPause() {
    if (broadcastListener != null) {
      broadcastListener.onStop();
    }
  }

  public static void onBroadcastError() {
    if (broadcastListener != null) {
      broadcastListener.onError(0, "error");
    }
  }

  public interface BroadcastCallback {
    void onStart();
    void onError(int code, String msg);
    void onStop();
  }

}
