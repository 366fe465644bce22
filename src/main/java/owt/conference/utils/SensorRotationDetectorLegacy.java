/*
 * Older rotation detector that rounds sensor readings to the nearest quarter turn and reports a
 * change through onRotationChange once it has held for UPDATE_DELAY ms. The first reading after
 * start or stop only sets the baseline. Later readings must differ from the stored angle by at
 * least CHANGE_THRESHOLD degrees before they replace it and are scheduled on the main-looper
 * debouncer.
 */
package owt.conference.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;

import taurus.OrientationMonitor;

/**
 * This class is used for detecting rotation.
 */
public class SensorRotationDetectorLegacy implements OrientationMonitor {
  private Context context;
  private LegacyOrientationListener orientationListener;
  private int sensorOrientation;
  private Handler handler;
  private static final int CHANGE_THRESHOLD = 70;
  private static final long UPDATE_DELAY = 1000;

  private LegacyRotationDebouncer runnable = new LegacyRotationDebouncer();

  public SensorRotationDetectorLegacy(Context context) {
    this.context = context;
    sensorOrientation = -1;
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void start() {
    if (null == orientationListener) {
      orientationListener = new LegacyOrientationListener(context);
    }
    orientationListener.enable();
  }

  @Override
  public void stop() {
    if (null != orientationListener) {
      orientationListener.disable();
      orientationListener = null;
    }
    sensorOrientation = -1;
    runnable.cancel();
  }

  public int getRotation() {
    return sensorOrientation;
  }

  @Override
  public void onRotationChange(int result) {
  }

  private int roundToQuarterTurn(int orientation) {
    // Integer division rounds half up: 44 gives 0, 45 gives 90, and 320 wraps round to 0.
    return (((orientation + 45) / 90) * 90) % 360;
  }

  class LegacyOrientationListener extends OrientationEventListener {

    public LegacyOrientationListener(Context context) {
      super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
      if (orientation == -1) {
        return;
      }
      if (sensorOrientation < 0) {
        sensorOrientation = roundToQuarterTurn(orientation);
        return;
      }
      // The difference is taken against the rounded stored angle, the short way round the circle.
      // With 90 stored, a reading of 140 is ignored and a reading of 165 switches to 180; with 0
      // stored, a reading of 300 is 60 away and is ignored.
      int diff = Math.abs(orientation - sensorOrientation);
      if (Math.min(diff, 360 - diff) < CHANGE_THRESHOLD) {
        return;
      }
      sensorOrientation = roundToQuarterTurn(orientation);
      runnable.schedule(sensorOrientation);
    }

  }

  class LegacyRotationDebouncer implements Runnable {
    private int pendingOrientation;
    private boolean pending;

    public void schedule(int orientation) {
      // An unchanged pending angle keeps its timer, while a different one restarts the 1000 ms
      // wait.
      if (pending && orientation == pendingOrientation) {
        return;
      }
      pendingOrientation = orientation;
      pending = true;
      handler.removeCallbacks(this);
      handler.postDelayed(this, UPDATE_DELAY);
    }

    public void cancel() {
      handler.removeCallbacks(this);
      pending = false;
    }

    @Override
    public void run() {
      onRotationChange(pendingOrientation);
      pending = false;
    }
  }

}
