/*
 * Turns device orientation sensor readings into a debounced rotation of 0, 90, 180 or 270 degrees.
 * OrientationListener snaps each reading with normaliseOrientation and stores it for getRotation.
 * Usable values go to RotationDebouncer, which posts to the main looper and calls onRotationChange
 * once the value has held for UPDATE_DELAY ms. stop disables the listener, resets the rotation to
 * -1 and cancels any pending delivery.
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
public class SensorRotationDetector implements OrientationMonitor {
  private Context mContext;
  private OrientationListener mOrientationListener;
  private int mSensorFormatOrientation;
  private Handler mHandler;
  private static final int ORIENTATION_THRESHOLD = 20;
  private static final long UPDATE_DELAY = 1000;

  private RotationDebouncer mRunnable = new RotationDebouncer();

  public SensorRotationDetector(Context context) {
    mContext = context;
    mSensorFormatOrientation = -1;
    mHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void start() {
    if (null == mOrientationListener) {
      mOrientationListener = new OrientationListener(mContext);
    }
    mOrientationListener.enable();
  }

  @Override
  public void stop() {
    if (null != mOrientationListener) {
      mOrientationListener.disable();
      mOrientationListener = null;
    }
    mSensorFormatOrientation = -1;
    mRunnable.cancel();
  }

  public int getRotation() {
    return mSensorFormatOrientation;
  }

  @Override
  public void onRotationChange(int result) {
  }

  private int normaliseOrientation(int orientation) {
    // Readings within 20 degrees of 0 give 0, readings within 20 degrees of 90, 180 or 270 give
    // that angle, and anything in between gives -1. For example, 75 gives 90, 50 gives -1 and 345
    // gives 0.
    if (orientation <= (360 - ORIENTATION_THRESHOLD) && orientation >= ORIENTATION_THRESHOLD) {
      // Snap to 90, 180 and 270 degrees (with some threshold)
      if ((orientation > (90 - ORIENTATION_THRESHOLD)) && (orientation < 90 + ORIENTATION_THRESHOLD))
        return 90;
      else if ((orientation > (180 - ORIENTATION_THRESHOLD))
          && (orientation < 180 + ORIENTATION_THRESHOLD)) {
        return 180;
      } else if ((orientation > (270 - ORIENTATION_THRESHOLD))
          && (orientation < 270 + ORIENTATION_THRESHOLD)) {
        return 270;
      } else
        return -1;
    }
    return 0;
  }

  class OrientationListener extends OrientationEventListener {

    public OrientationListener(Context context) {
      super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
      // -1 is OrientationEventListener's unknown value, reported when the device lies flat.
      if (orientation == -1) {
        return;
      }
      mSensorFormatOrientation = normaliseOrientation(orientation);
      // A -1 result still overwrites the stored rotation but is not scheduled, so a pending
      // delivery keeps its earlier angle.
      if (mSensorFormatOrientation >= 0) {
        mRunnable.schedule(mSensorFormatOrientation);
      }
    }
  }

  class RotationDebouncer implements Runnable {
    private int pendingOrientation;
    private boolean pending;

    public void schedule(int orientation) {
      // Repeating the pending angle does not restart the timer, so steady readings don't delay
      // delivery. A new angle restarts the 1000 ms wait.
      if (pending && orientation == pendingOrientation) {
        return;
      }
      pendingOrientation = orientation;
      pending = true;
      mHandler.removeCallbacks(this);
      mHandler.postDelayed(this, UPDATE_DELAY);
    }

    public void cancel() {
      mHandler.removeCallbacks(this);
      pending = false;
    }

    @Override
    public void run() {
      onRotationChange(pendingOrientation);
      pending = false;
    }
  }
}
