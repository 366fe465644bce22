/*
 * Base class for a sonic engine: create picks the implementation from the configuration, and the
 * public setListener, start and stop calls forward to abstract hooks that each subclass
 * implements.
 */
package taurus;

import com.dingtalk.sonic.EngineConfigure;

public abstract class SonicEngine {

  public interface EngineListener {

    void onReady();

    void onResult(String result);

    void onError(int code, String message);

    void onFinish();
  }

  public abstract EngineConfigure getConfigure();

  protected abstract void onStart();

  protected abstract void onStop();

  protected abstract void bindListener(EngineListener listener);

  /**
   * Returns null for a null configuration or for any engine type other than TMSONIC.
   */
  public static SonicEngine create(EngineConfigure configure) {
    if (configure == null) {
      return null;
    }
    if (configure.getEngineType() == EngineConfigure.EngineType.TMSONIC) {
      return new TmSonicEngine(configure);
    }
    return null;
  }

  public void setListener(EngineListener listener) {
    this.bindListener(listener);
  }

  public void start() {
    this.onStart();
  }

  public void stop() {
    this.onStop();
  }

}
