/*
 * Drives a Camera2 still capture as a chain of single requests: an autofocus trigger, then an
 * auto-exposure precapture trigger, then the still request, then an autofocus cancel. Each trigger
 * request carries its own Step callback. Results delivered to this object's own
 * onCaptureCompleted, attached through getCaptureCallback, are forwarded to the current step until
 * that step's deadline passes. A step moves the chain on when the reported AF or AE state settles,
 * when its deadline passes, or when its request fails; if sending a request throws, the error goes
 * to the tracker and the chain skips to the next stage. The same results also complete one pending
 * autofocus request once the AF state settles.
 */
package com.taobao.taopai.camera.v2;

import static android.hardware.camera2.CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_CANCEL;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_IDLE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_START;
import static android.hardware.camera2.CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_TRIGGER;
import static com.taobao.taopai.camera.Camera2Support.canTriggerAutoFocus;
import static com.taobao.taopai.camera.Camera2Support.canTriggerPrecaptureAutoExposure;
import static com.taobao.taopai.camera.Camera2Support.getInteger;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureRequest.Builder;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.SystemClock;

import com.taobao.taopai.tracking.Tracker;

import java.util.concurrent.Callable;

import taurus.AutoFocusClient;
import taurus.AutoFocusClient.AutoFocusCallback;
import taurus.Logger;

public class CameraCaptureManager2 extends CaptureCallback {

  private static final String TAG = "CameraCaptureManager2";

  /**
   * Each AF or AE step waits at most this long, counted from when its trigger request is sent,
   * before the chain moves on whatever the state.
   */
  private static final long STEP_TIMEOUT_MILLIS = 1000L;

  private final Tracker mTracker;
  private CaptureRequest.Builder mPreviewRequestBuilder;
  /**
   * Called afresh for each still picture; if it throws, the capture is skipped and the chain goes
   * straight to unlocking focus.
   */
  private Callable<Builder> mPictureRequestBuilder;
  private CameraCaptureSession mCaptureSession;
  private Handler mHandler;
  private Handler mBackgroundHandler;

  /**
   * Last AF state seen in any result; -1 matches no AF state, so the first reported state always
   * counts as a change.
   */
  private int mLatestAfState = -1;

  private MediaActionSound mMediaActionSound;

  /**
   * At most one waiting autofocus request: replaced by autoFocus, completed and cleared by
   * updateAFState, cancelled by release.
   */
  private PendingAutoFocus mPendingAutoFocus;

  /**
   * The step whose callbacks may still advance the chain; set only after its request is accepted,
   * and null after the unlock request, which ends the chain.
   */
  private Step mCurrentStep;

  private boolean enableShutterSound;

  public CameraCaptureManager2(
      CaptureRequest.Builder previewRequestBuilder,
      Callable<Builder> pictureRequestBuilder,
      CameraCaptureSession captureSession,
      Handler handler,
      Handler backgroundHandler,
      Tracker tracker) {
    mPreviewRequestBuilder = previewRequestBuilder;
    mPictureRequestBuilder = pictureRequestBuilder;
    mCaptureSession = captureSession;
    mHandler = handler;
    mBackgroundHandler = backgroundHandler;
    mTracker = tracker;
  }

  /**
   * Cancelling the pending autofocus reports failure to its callback before the reference is
   * dropped.
   */
  public void release() {
    if (null != mPendingAutoFocus) {
      mPendingAutoFocus.cancel();
      mPendingAutoFocus = null;
    }

    if (null != mMediaActionSound) {
      mMediaActionSound.release();
    }
  }

  /**
   * Initiate a still image capture.
   */
  public void takePicture() {
    // The sound is only posted to the background handler, so the focus chain starts without
    // waiting for it.
    playShutterSound();
    lockFocus();
  }

  /**
   * Only registers a waiter and sends no request; a previous waiter is cancelled first, so its
   * callback hears false before the new one is stored.
   */
  public void autoFocus(AutoFocusClient client, AutoFocusCallback callback, PendingAutoFocusCallback pendingCallback) {
    if (null != mPendingAutoFocus) {
      mPendingAutoFocus.cancel();
      mPendingAutoFocus = null;
    }

    mPendingAutoFocus = new PendingAutoFocus(client, callback, pendingCallback);
  }

  /**
   * Lock the focus as the first step for a still image capture.
   */
  private void lockFocus() {
    // Without an AF trigger the chain goes straight to the precapture stage; if sending the
    // trigger throws, no step becomes current and the chain also moves on.
    if (canTriggerAutoFocus(mPreviewRequestBuilder)) {
      try {
        enqueueCaptureStep(new LockFocusStep(), CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_START, CONTROL_AF_TRIGGER_IDLE);
      } catch (Exception e) {
        mTracker.sendError(e);
        runPrecaptureSequence();
      }
    } else {
      runPrecaptureSequence();
    }
  }

  /**
   * Run the precapture sequence for capturing a still image. This method should be called when
   * we get a response in {@link LockFocusStep#onRepeatedCaptureCompleted(CaptureRequest, CaptureResult)}.
   */
  private void runPrecaptureSequence() {
    // Same fallback as lockFocus: no AE precapture trigger, or a failed send, leads straight to
    // the still capture.
    if (canTriggerPrecaptureAutoExposure(mPreviewRequestBuilder)) {
      try {
        enqueueCaptureStep(new AutoExposureStep(), CONTROL_AE_PRECAPTURE_TRIGGER,
            CONTROL_AE_PRECAPTURE_TRIGGER_START, CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
      } catch (Exception e) {
        mTracker.sendError(e);
        captureStillPicture();
      }
    } else {
      captureStillPicture();
    }
  }

  /**
   * Capture a still picture. This method should be called when we get a response in
   * {@link AutoExposureStep#onRepeatedCaptureCompleted}.
   */
  private void captureStillPicture() {
    try {
      CaptureRequest.Builder captureBuilder = mPictureRequestBuilder.call();
      StillCaptureStep step = new StillCaptureStep();
      // The still request uses its own callback; if it throws, the previous step stays current and
      // unlockFocus is tried next.
      mCaptureSession.capture(captureBuilder.build(), step, mBackgroundHandler);
      mCurrentStep = step;
    } catch (Exception e) {
      mTracker.sendError(e);
      unlockFocus();
    }
  }

  private void playShutterSound() {
    if (!this.enableShutterSound) {
      return;
    }
    if (null == mMediaActionSound) {
      mMediaActionSound = new MediaActionSound();
    }

    // The player is created on first use and kept until release.
    mBackgroundHandler.post(() -> mMediaActionSound.play(MediaActionSound.SHUTTER_CLICK));
  }

  /**
   * Unlock the focus. This method should be called when still image capture sequence is
   * finished.
   */
  private void unlockFocus() {
    try {
      // The null step makes mCurrentStep null, so later results advance nothing; the cancel
      // trigger ends the focus lock started by LockFocusStep.
      enqueueCaptureStep(null, CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_CANCEL, CONTROL_AF_TRIGGER_IDLE);
    } catch (Exception e) {
      mTracker.sendError(e);
    }
  }

  /**
   * Sends one request built from the preview builder with the trigger set to startValue. Example:
   * at uptime 50,000 ms the deadline is 51,000, and the first forwarded result at or after 51,000
   * calls onDeadlineReached. If capture throws, mCurrentStep and the deadline stay unchanged and
   * the caller handles the exception.
   */
  private void enqueueCaptureStep(Step step, CaptureRequest.Key<Integer> key, int startValue, int finishedValue) throws Exception {
    Logger.d(TAG, "capture step: " + step);
    try {
      mPreviewRequestBuilder.set(key, startValue);
      mCaptureSession.capture(mPreviewRequestBuilder.build(), step, mBackgroundHandler);
      mCurrentStep = step;
      if (null != step) {
        step.setDeadline(SystemClock.uptimeMillis() + STEP_TIMEOUT_MILLIS);
      }
    } finally {
      // Reset the trigger to its idle value for subsequent requests.
      mPreviewRequestBuilder.set(key, finishedValue);
    }
  }

  /**
   * Acts only when the AF state changes. Example: PASSIVE_SCAN, PASSIVE_SCAN, PASSIVE_FOCUSED
   * posts once, on the third result, and further PASSIVE_FOCUSED results post nothing. The pending
   * request is completed and cleared on mHandler's thread.
   */
  private void updateAFState(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
    if (null != afState && afState != mLatestAfState) {
      mLatestAfState = afState;
      if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
          || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
          || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
          || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED ) {
        mHandler.post(() -> {
          if (null != mPendingAutoFocus) {
            mPendingAutoFocus.doCaptureCompleted(session, request, result);
            mPendingAutoFocus = null;
          }
        });
      }
    }
  }

  /**
   * Results that arrive before the step's own request has started are ignored; once the deadline
   * has passed, every further result calls onDeadlineReached until the step replaces itself.
   */
  @Override
  public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
    updateAFState(session, request, result);

    if (null != mCurrentStep) {
      if (SystemClock.uptimeMillis() < mCurrentStep.getDeadline()) {
        if (mCurrentStep.isStarted()) {
          mCurrentStep.onRepeatedCaptureCompleted(request, result);
        }
      } else {
        Logger.e(TAG, "capture step deadline reached: " + mCurrentStep);
        mCurrentStep.onDeadlineReached();
      }
    }
  }

  /**
   * No deadline is ever set here, so it stays 0 and forwarded results reach only the empty
   * onDeadlineReached; the chain moves on from this step's own callbacks instead.
   */
  class StillCaptureStep extends Step {

    private StillCaptureStep() {
      super();
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
      doNextIfActive();
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure result) {
      doNextIfActive();
    }

    /**
     * isActive ignores callbacks from a still request that is no longer current.
     */
    private void doNextIfActive() {
      if (isActive()) {
        unlockFocus();
      }
    }
  }

  class AutoExposureStep extends Step {

    private AutoExposureStep() {
      super();
    }

    @Override
    void onRepeatedCaptureCompleted(CaptureRequest request, CaptureResult partialResult) {
      // A missing AE state counts as INACTIVE, so the step then waits for its deadline; aeMode is
      // read only for the log.
      int aeState = getInteger(partialResult, CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_INACTIVE);
      int aeMode = getInteger(partialResult, CaptureResult.CONTROL_AE_MODE, CaptureResult.CONTROL_AE_MODE_OFF);

      Logger.d(TAG, "AE step: aeState=%d aeMode=%d", aeState, aeMode);
      // FLASH_REQUIRED also ends the wait, so scenes that need flash do not sit out the full
      // deadline.
      if (aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
        doNext();
      }
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
      // A failed precapture trigger goes on to the still capture instead of waiting for the
      // deadline.
      if (isActive()) {
        doNext();
      }
    }

    @Override
    void onDeadlineReached() {
      doNext();
    }

    private void doNext() {
      captureStillPicture();
    }
  }

  class LockFocusStep extends Step {

    private LockFocusStep() {
      super();
    }

    @Override
    void onRepeatedCaptureCompleted(CaptureRequest request, CaptureResult partialResult) {
      // A missing AF state counts as INACTIVE and never advances; both locked outcomes move on, so
      // an unfocused lock still takes the picture.
      int afState = getInteger(partialResult, CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_INACTIVE);
      if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
          || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
        doNext();
      }
    }

    @Override
    void onDeadlineReached() {
      doNext();
    }

    private void doNext() {
      runPrecaptureSequence();
    }
  }

  /**
   * Callback for one trigger request; the manager forwards later results through
   * onRepeatedCaptureCompleted and onDeadlineReached, which do nothing unless overridden.
   */
  class Step extends CaptureCallback {

    private boolean mStarted;

    private long mDeadline;

    private Step() {
    }

    public void setDeadline(long deadline) {
      this.mDeadline = deadline;
    }

    public long getDeadline() {
      return this.mDeadline;
    }

    void onRepeatedCaptureCompleted(CaptureRequest request, CaptureResult partialResult) {
    }

    void onDeadlineReached() {
    }

    boolean isStarted() {
      return mStarted;
    }

    /**
     * False for a step already replaced in mCurrentStep, so late callbacks of old requests cannot
     * restart the chain.
     */
    boolean isActive() {
      return mStarted && this == mCurrentStep;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
      // Set when this step's own request starts; until then the manager does not forward results
      // to it.
      mStarted = true;
    }
  }

  public void enableShutterSound(boolean enable) {
    this.enableShutterSound = enable;
  }

  /**
   * Returns the manager itself; captures attached with it drive both the steps and the pending
   * autofocus.
   */
  public CaptureCallback getCaptureCallback() {
    return this;
  }

  class PendingAutoFocus {
    private final AutoFocusCallback callback;
    private final AutoFocusClient client;
    private final PendingAutoFocusCallback pendingAutoFocusCallback;
    private boolean cancelled;

    PendingAutoFocus(AutoFocusClient client, AutoFocusCallback callback, PendingAutoFocusCallback pendingCallback) {
      this.client = client;
      this.callback = callback;
      this.pendingAutoFocusCallback = pendingCallback;
    }

    /**
     * Failure is reported at once, and a later doCaptureCompleted then does nothing.
     */
    public void cancel() {
      cancelled = true;
      if (null != callback) {
        callback.onAutoFocus(false, client);
      }
    }

    private void doCaptureCompleted(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
      if (cancelled) {
        return;
      }

      // The result and the original callback are handed over together, leaving the outcome to
      // pendingAutoFocusCallback.
      if (null != pendingAutoFocusCallback) {
        pendingAutoFocusCallback.onAutoFocusComplete(session, request, result, this.callback);
      }
    }
  }

  public interface PendingAutoFocusCallback {
    void onAutoFocusComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result, AutoFocusCallback callback);
  }

}
