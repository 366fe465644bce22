/*
 * Loads the sonic native library and lazily builds one engine and one broadcaster from a shared
 * configuration. create wraps the constructor, so any Throwable, such as the RuntimeException
 * ContextHolder4 throws for a null context, yields null instead. setConfig copies recognized JSON
 * keys into AudioParams, and release stops whichever of the engine and broadcaster were built.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import com.dingtalk.sonic.EngineConfigure;
import com.dingtalk.sonic.SonicBroadcaster;
import com.dingtalk.sonic.tmsonic.NativeLib;

import java.util.Iterator;

import org.json.JSONObject;

public class TmSonicClient {

  private static final String LOG_TAG = "TMSonic";

  private EngineConfigure configure;
  private SonicEngine engine;
  private SonicBroadcaster broadcaster;
  private Context context;
  private SonicBroadcaster.StateListener listener;

  public static TmSonicClient create(Context context, SonicBroadcaster.StateListener listener, EngineConfigure configure) {
    try {
      return new TmSonicClient(context, listener, configure);
    } catch (Throwable t) {
      Log.e(LOG_TAG, "Failed to open sonic: ", t);
      return null;
    }
  }

  /**
   * The context is handed to ContextHolder4 before the native library loads.
   */
  private TmSonicClient(Context context, SonicBroadcaster.StateListener listener, EngineConfigure configure) {
    this.context = context;
    ContextHolder4.initialize(this.context);
    this.listener = listener;
    this.configure = configure;
    NativeLib.loadLibrary();
  }

  public void setConfig(String config) {
    SonicLogger.debug(LOG_TAG, "setConfig: " + config);
    // Only audioSource and sampleRate are read, and other keys are ignored; for example,
    // {"sampleRate":16000} sets AudioParams.sampleRate to 16000. Bad JSON or a non-integer value
    // is logged, and keys handled before the error keep their new values.
    if (config != null) {
      try {
        JSONObject sonicConfig = new JSONObject(config);
        Iterator<String> keys = sonicConfig.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          if (key.equals("audioSource")) {
            int audioSource = sonicConfig.getInt("audioSource");
            SonicLogger.debug(LOG_TAG, "config audioSource: " + audioSource);
            AudioParams.audioSource = audioSource;
          } else if (key.equals("sampleRate")) {
            int sampleRate = sonicConfig.getInt("sampleRate");
            SonicLogger.debug(LOG_TAG, "config sampleRate: " + sampleRate);
            AudioParams.sampleRate = sampleRate;
          }
        }
      } catch (Exception e) {
        SonicLogger.debug(LOG_TAG, "parse config error: " + e.getMessage());
      }
    }
  }
  /**
   * Returns null when SonicEngine.create does, and because null is not cached, the next call tries
   * create again.
   */
  public SonicEngine getEngine() {
    if (engine == null) {
      engine = SonicEngine.create(configure);
    }
    return engine;
  }


  public SonicBroadcaster getBroadcaster() {
    if (broadcaster == null) {
      broadcaster = SonicBroadcaster.create(context, listener, configure);
    }
    return broadcaster;
  }


  public void release() {
    if (broadcaster != null) {
      broadcaster.stop();
    }
    if (engine != null) {
      engine.stop();
    }
  }
}
