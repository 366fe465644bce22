/*
 * Replaces the camera background with a bitmap by running a native human-segmentation model on
 * camera preview frames and blending the resulting mask over the video texture. The model loads
 * once on a background thread after loadEffect, moving initState from idle to loading to ready or
 * error and notifying the listener. Preview frames arrive through onPreviewFrame and are handed to
 * the render thread's looper, where setupTexture segments the newest one, uploads the mask as a
 * texture and renders it through TextureRenderer. onSensorChanged keeps a device rotation that
 * computeRotation folds into the segmentation input rotation.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.ai.viapi.HumanSegment;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.OnCameraPreviewFrameListener;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

import owt.base.PreviewFrame;
import owt.base.log.OwtLog;

public class VirtualBgEffect implements SensorEventListener, OnCameraPreviewFrameListener, EffectSource {

  private static final String TAG = "VirtualBgEffect";

  /**
   * Both this matrix and initMatrix start as the shared identity from GlUtil2 and are passed
   * unchanged to every render call.
   */
  private float[] mMVPMatrix = GlUtil2.IDENTITY_MATRIX;
  private int mSensorRotation = 0;
  /**
   * Camera orientation in degrees, only ever 270 or 90; setPortraitMode switches it and
   * computeRotation reads it.
   */
  private int mRotation = 270;

  /**
   * Direct buffer that receives the segmenter output at 4 bytes per pixel; it is allocated lazily
   * on the first processed frame, reallocated when a larger texture arrives, and dropped by
   * resetSegment.
   */
  private ByteBuffer mOutputBitmapBuffer;
  private HumanSegment mSegment;
  /**
   * Sent to the segmenter as 0 on the first frame after a reset or portrait-mode change, and as 1
   * on every later frame.
   */
  private int mSegmentFlag = 0;
  private int mFlipFlag = 0;
  private boolean mPortraitMode = true;
  private Bitmap mWatermark;
  private int mPendingTextureId = -1;
  /**
   * Created on the looper of the thread that first calls setupTexture; every swap of
   * mostRecentFrame happens there, so the render path reads the frame without locking.
   */
  private Handler mostRecentFrameHandler;
  private PreviewFrame mostRecentFrame;
  private TextureRenderer videoFrameRenderer;
  private int mTexWidth = 0;
  private int mTexHeight = 0;
  /**
   * Number of upcoming processed frames to discard after the effect is disabled; setEnabled(false)
   * sets it to 3.
   */
  private int mSkipFrameCount;
  private Context context;
  private RotatedBitmapCache maskHelper;
  private final int defaultMode = 1;

  private CameraCapturer previewController;
  private boolean enabled;

  private long lastSegModelLoadLogTime;

  private EffectListener listener;
  private Sensor accelerometer;
  private SensorManager sensorManager;
  private boolean sensorReady;
  private long lastProcessLogTime;

  /**
   * Guards model loading: only the IDLE to LOADING transition starts a load, so repeated
   * loadEffect calls, and any call after a failure, do nothing.
   */
  private AtomicInteger initState = new AtomicInteger(STATE_IDLE);
  private int maskTexture = -1;
  private boolean debugLog;
  private float[] initMatrix = GlUtil2.IDENTITY_MATRIX;
  /**
   * Frames left after a portrait-mode change during which the renderer's previous output is
   * returned instead of a fresh result.
   */
  private int warmupFrames;

  // Segmentation model load states
  private static final int STATE_IDLE = 0;
  private static final int STATE_LOADING = 1;
  private static final int STATE_READY = 2;
  private static final int STATE_ERROR = 3;

  /**
   * Looks up the default accelerometer. The flip flag sent to the segmenter is 1 only when options
   * exist and options.enabled is true, and debug logging follows options.reversed.
   */
  public VirtualBgEffect(Context context, EffectOptions options) {
    this.context = context;
    maskHelper = new RotatedBitmapCache();

    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    mFlipFlag = options != null && options.enabled ? 1 : 0;
    debugLog = options != null && options.reversed;
  }

  @Override
  public void setCameraCapturer(CameraCapturer capturer) {
    // Preview callbacks are switched on here only if the effect is already enabled with a bitmap;
    // otherwise a later setEnabled(true) switches them on.
    previewController = capturer;
    if (isEnabled()) {
      capturer.setPreviewCallbackEnable(true);
      capturer.setPreviewFrameListener(this);
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
      // accuracy changes are not used
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      if (!sensorReady) {
        OwtLog.i(TAG, "SegmentTextureFilter onSensorChanged");
      }
      sensorReady = true;
      float ax = event.values[0];
      float ay = event.values[1];
      // Rotation changes only when one axis exceeds 3, so a device lying flat keeps its last
      // value. The dominant axis picks the angle: ax 9.8 with ay 0.4 gives 0, and ay -9.5 with a
      // small ax gives 270.
      if (Math.abs(ax) > 3 || Math.abs(ay) > 3) {
        if (Math.abs(ax) > Math.abs(ay)) {
          mSensorRotation = ax > 0 ? 0 : 180;
        } else {
          mSensorRotation = ay > 0 ? 90 : 270;
        }
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    // Disabling detaches the listener and sets mSkipFrameCount, so the next three processed frames
    // return -1 and the caller keeps the camera texture.
    if (enabled) {
      if (previewController != null) {
        previewController.setPreviewCallbackEnable(true);
        previewController.setPreviewFrameListener(this);
      }
    } else {
      if (previewController != null) {
        previewController.setPreviewCallbackEnable(false);
        previewController.setPreviewFrameListener(null);
      }
      mSkipFrameCount = 3;
    }
  }

  @Override
  public boolean isEnabled() {
    // The effect counts as enabled only once a background bitmap is set, because the mask render
    // needs one.
    return enabled && mWatermark != null;
  }

  @Override
  public void setupTexture(
          VideoSource.FrameConfig frameConfig,
          EglBase eglBase,
          SurfaceTextureHelper.TextureInfo textureInfo) {
    if (!isEnabled() || eglBase == null || textureInfo == null) {
      return;
    }
    // If this thread has no looper, no handler is created and onPreviewFrame drops every frame.
    if (mostRecentFrameHandler == null) {
      Looper looper = Looper.myLooper();
      if (looper != null) {
        mostRecentFrameHandler = new Handler(looper);
      }
    }
    // The EGL context must be current before the mask upload and render. On -1 the texture info is
    // left untouched, so the original camera texture passes through.
    eglBase.makeCurrent();
    int textureId = segmentTextureWithRotation(
            textureInfo,
            frameConfig.flipped,
            frameConfig.width,
            frameConfig.height
    );
    if (textureId != -1) {
      textureInfo.id = textureId;
      textureInfo.type = VideoFrame.TextureBuffer.Type.RGB;
    }
  }

  private void startInit(final String model) {
    if (!initState.compareAndSet(STATE_IDLE, STATE_LOADING)) {
      return;
    }
    final String modelPath = model;
    // Loading runs on its own thread because the native library load and model init block; the
    // listener is called back from that thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        loadModel(modelPath);
      }
    }, "virtualbg-init").start();
  }

  private void loadModel(String modelPath) {
    try {
      // Each step stops at the first failure, and fail() moves to ERROR and disables the effect;
      // markReady switches to READY only after create and init both return 0.
      System.loadLibrary("invi_seg");
    } catch (Throwable e) {
      OwtLog.logThrowable(TAG, e);
      String msg = "load invi_seg library failed " + e.getMessage();
      OwtLog.e(TAG, msg);
      fail(msg);
      return;
    }

    mSegment = new HumanSegment();

    int rt = mSegment.segmentCreateObject();
    if (rt != 0) {
      String msg = "segmentCreateObject fail, status = " + rt;
      OwtLog.e(TAG, msg);
      fail(msg);
      return;
    }
    rt = mSegment.segmentInitProcess(modelPath, defaultMode);
    if (rt != 0) {
      String msg = "segmentInitProcess fail, status = " + rt;
      OwtLog.e(TAG, msg);
      fail(msg);
      return;
    }
    markReady();
  }

  @Override
  public void onPreviewFrame(final PreviewFrame frame) {
    if (frame == null || frame.getData() == null || mostRecentFrameHandler == null) {
      return;
    }
    // The frame is retained before crossing threads, and the posted task releases the frame it
    // replaces, so only the newest frame stays held.
    frame.retain();
    mostRecentFrameHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mostRecentFrame != null) {
          mostRecentFrame.release();
        }
        mostRecentFrame = frame;
      }
    });
  }

  /**
   * Segments the newest preview frame using the rotation from computeRotation and returns the
   * rendered texture id, or -1 when there is no frame, bitmap, ready model or enough data. Here
   * the warmup check comes before segmentation, so held frames skip the native call.
   */
  private int segmentTexture(SurfaceTextureHelper.TextureInfo textureInfo, boolean flipMirrored) {
    PreviewFrame frame = mostRecentFrame;
    byte[] nv21Data = frame != null ? frame.getData() : null;
    if (nv21Data == null) {
      return -1;
    }

    Bitmap watermark = mWatermark;
    if (watermark == null) {
      return -1;
    }

    int state = initState.get();
    if (state != STATE_READY) {
      long now = SystemClock.elapsedRealtime();
      if (now - lastSegModelLoadLogTime >= 500) {
        lastSegModelLoadLogTime = now;
        OwtLog.i(TAG, "segment init , please wait... segment state = " + state);
      }
      return -1;
    }

    setPortraitMode(flipMirrored);

    if (videoFrameRenderer == null) {
      videoFrameRenderer = new TextureRenderer();
      videoFrameRenderer.setInitMatrix(initMatrix);
    }

    if (warmupFrames > 0) {
      warmupFrames--;
      int heldTextureId = videoFrameRenderer.getResult();
      if (heldTextureId != -1) {
        return heldTextureId;
      }
    }

    // A size change frees the old mask texture so that updateMaskTexture creates one at the new
    // size.
    if (mTexWidth != textureInfo.width || mTexHeight != textureInfo.height) {
      releaseMask();
      mTexWidth = textureInfo.width;
      mTexHeight = textureInfo.height;
    }

    if (mOutputBitmapBuffer == null || mOutputBitmapBuffer.capacity() < textureInfo.width * textureInfo.height * 4) {
      // Sized at 4 bytes per pixel, so 640×480 gives 1228800 bytes.
      mOutputBitmapBuffer = ByteBuffer.allocateDirect(textureInfo.width * textureInfo.height * 4);
    }
    ((Buffer) mOutputBitmapBuffer).clear();

    // NV21 needs width × height × 1.5 bytes, so 640×480 needs 460800; shorter frames are skipped,
    // with a log at most every 500 ms.
    if (nv21Data.length < mTexWidth * mTexHeight * 1.5) {
      long now = SystemClock.elapsedRealtime();
      if (now - lastSegModelLoadLogTime >= 500) {
        lastSegModelLoadLogTime = now;
        OwtLog.w(TAG, "SegmentTextureFilter nv21Data.length:" + nv21Data.length + " mTexWidth:" + mTexWidth + " mTexHeight:" + mTexHeight);
      }
      return -1;
    }
    int ret = mSegment.segmentProcessFramebuffer(
            nv21Data,
            textureInfo.width, textureInfo.height,
            computeRotation(),
            mPortraitMode ? 1 : 2,
            mSegmentFlag, 4, mFlipFlag, mOutputBitmapBuffer
    );
    // A native processing error disables the effect instead of retrying on every frame.
    if (ret != 0) {
      OwtLog.e(TAG, "segmentProcessFramebuffer ret = " + ret);
      setEnabled(false);
      return -1;
    }

    if (debugLog) {
      long now = SystemClock.elapsedRealtime();
      if (now - lastProcessLogTime >= 1000) {
        lastProcessLogTime = now;
        OwtLog.i(TAG, "SegmentTextureFilter ret = " + ret + " width: " + textureInfo.width + " height:" + textureInfo.height);
      }
    }

    if (mSegmentFlag == 0) {
      mSegmentFlag = 1;
    }

    maskTexture = GlUtil2.updateMaskTexture(mOutputBitmapBuffer, textureInfo.width, textureInfo.height, maskTexture);
    videoFrameRenderer.setMaskBitmap(maskHelper.getRotatedBitmap(watermark, computeRotation(), mTexWidth, mTexHeight));
    int textureId = videoFrameRenderer.render(maskTexture, textureInfo.width, textureInfo.height, initMatrix, mMVPMatrix);

    if (mSkipFrameCount > 0) {
      mSkipFrameCount--;
      OwtLog.i(TAG, "skip draw frame");
      textureId = -1;
    }

    return textureId;
  }

  /**
   * Runs the same pipeline as segmentTexture, but takes the rotation from its two arguments, and
   * when no preview frame has arrived it re-renders the last result.
   */
  private int segmentTextureWithRotation(
          SurfaceTextureHelper.TextureInfo textureInfo,
          boolean mirrored,
          int camRotation,
          int dispRotation
  ) {
    Bitmap watermark = mWatermark;
    if (watermark == null) {
      return -1;
    }

    int state = initState.get();
    if (state != STATE_READY) {
      long now = SystemClock.elapsedRealtime();
      if (now - lastSegModelLoadLogTime >= 500) {
        lastSegModelLoadLogTime = now;
        OwtLog.i(TAG, "segment init , please wait... segment state = " + state);
      }
      return -1;
    }

    setPortraitMode(mirrored);

    if (videoFrameRenderer == null) {
      videoFrameRenderer = new TextureRenderer();
      videoFrameRenderer.setInitMatrix(initMatrix);
    }

    if (mTexWidth != textureInfo.width || mTexHeight != textureInfo.height) {
      releaseMask();
      mTexWidth = textureInfo.width;
      mTexHeight = textureInfo.height;
    }

    boolean wasUpdated = mPortraitMode;
    // theta = (720 - disp%360 - cam%360) % 360 stays within 0..359: disp 90 and cam 270 give 360
    // and then 0, while disp 0 and cam 90 give 630 and then 270. The same angle rotates the bitmap
    // and the segmenter input.
    int theta = 720 - (dispRotation % 360) - (camRotation % 360);
    theta %= 360;
    videoFrameRenderer.setMaskBitmap(maskHelper.getRotatedBitmap(watermark, theta, mTexWidth, mTexHeight));

    PreviewFrame frame = mostRecentFrame;
    byte[] nv21Data = frame != null ? frame.getData() : null;
    // With no frame yet, the renderer's previous output is reused, and -1 is returned only if it
    // has none.
    if (nv21Data == null) {
      videoFrameRenderer.renderLast();
      int heldTextureId = videoFrameRenderer.getResult();
      return heldTextureId != -1 ? heldTextureId : -1;
    }

    if (mOutputBitmapBuffer == null || mOutputBitmapBuffer.capacity() < textureInfo.width * textureInfo.height * 4) {
      mOutputBitmapBuffer = ByteBuffer.allocateDirect(textureInfo.width * textureInfo.height * 4);
    }
    ((Buffer) mOutputBitmapBuffer).clear();

    if (nv21Data.length < mTexWidth * mTexHeight * 1.5) {
      long now = SystemClock.elapsedRealtime();
      if (now - lastSegModelLoadLogTime >= 500) {
        lastSegModelLoadLogTime = now;
        OwtLog.w(TAG, "SegmentTextureFilter nv21Data.length:" + nv21Data.length + " mTexWidth:" + mTexWidth + " mTexHeight:" + mTexHeight);
      }
      return -1;
    }

    int ret = mSegment.segmentProcessFramebuffer(
            nv21Data,
            textureInfo.width, textureInfo.height,
            theta, mPortraitMode ? 1 : 2, mSegmentFlag, 4, mFlipFlag, mOutputBitmapBuffer
    );
    if (ret != 0) {
      OwtLog.e(TAG, "segmentProcessFramebuffer ret = " + ret);
      setEnabled(false);
      return -1;
    }

    if (debugLog) {
      long now = SystemClock.elapsedRealtime();
      if (now - lastProcessLogTime >= 1000) {
        lastProcessLogTime = now;
        OwtLog.i(TAG, "SegmentTextureFilter ret = " + ret + " width: " + textureInfo.width + " height:" + textureInfo.height);
      }
    }

    if (mSegmentFlag == 0) {
      mSegmentFlag = 1;
    }

    maskTexture = GlUtil2.updateMaskTexture(mOutputBitmapBuffer, textureInfo.width, textureInfo.height, maskTexture);
    int textureId = videoFrameRenderer.render(maskTexture, textureInfo.width, textureInfo.height, initMatrix, mMVPMatrix);

    // Unlike segmentTexture, warmup here still runs segmentation and updates the mask, but returns
    // the renderer's held result.
    if (warmupFrames > 0) {
      warmupFrames--;
      int heldTextureId = videoFrameRenderer.getResult();
      if (heldTextureId != -1) {
        return heldTextureId;
      }
    }

    if (mSkipFrameCount > 0) {
      mSkipFrameCount--;
      OwtLog.i(TAG, "skip draw frame");
      textureId = -1;
    }

    return textureId;
  }

  // Maps the device orientation from the accelerometer to the segmentation input rotation.
  private int computeRotation() {
    // For 270 the sensor angle is used as is; for 90 it is mirrored, so sensor 90 gives 270 and
    // sensor 0 stays 0. Any other mRotation gives 0.
    return mRotation == 270 ? mSensorRotation : mRotation == 90 ? (360 - mSensorRotation) % 360 : 0;
  }

  public void setPortraitMode(boolean bitmapPortrait) {
    // A change resets the segmenter flag, starts four warmup frames and releases the held preview
    // frame, so the next segmentation waits for the next frame handed off.
    if (mPortraitMode == bitmapPortrait) {
      return;
    }
    mPortraitMode = bitmapPortrait;
    mRotation = mPortraitMode ? 270 : 90;
    mSegmentFlag = 0;
    warmupFrames = 4;
    clearPendingFrame();
  }

  /**
   * Runs inline when already on the handler's thread and posts otherwise. Either way it releases
   * the held frame on that thread, so frame ownership stays on one thread; queued handoffs still
   * run and release the frames they replace.
   */
  private void clearPendingFrame() {
    if (mostRecentFrameHandler != null) {
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          if (mostRecentFrame != null) {
            mostRecentFrame.release();
            mostRecentFrame = null;
          }
        }
      };
      if (Looper.myLooper() == mostRecentFrameHandler.getLooper()) {
        runnable.run();
      } else {
        mostRecentFrameHandler.post(runnable);
      }
    }
  }

  /**
   * The ERROR state is permanent, because startInit proceeds only from IDLE.
   */
  private void fail(String msg) {
    initState.set(STATE_ERROR);
    setEnabled(false);
    EffectListener effectListener = listener;
    if (effectListener != null) {
      effectListener.onError(msg);
    }
  }

  private void markReady() {
    initState.set(STATE_READY);
    EffectListener effectListener = listener;
    if (effectListener != null) {
      effectListener.onLoaded();
    }
  }

  /**
   * Needs the GL context current; resetting the id to -1 makes the next updateMaskTexture allocate
   * a new texture.
   */
  public void releaseMask() {
    int texture = maskTexture;
    if (texture != -1) {
      GlUtil2.deleteTextures(new int[]{texture});
      maskTexture = -1;
    }
  }

  /**
   * Only a READY segmenter has native state to clear. The output buffer and mask are dropped so
   * the next frame reallocates them, and initState is left unchanged.
   */
  private void resetSegment() {
    if (initState.get() != STATE_READY) {
      return;
    }
    mSegmentFlag = 0;
    mOutputBitmapBuffer = null;
    releaseMask();
    if (mSegment != null) {
      mSegment.segmentClearProcess();
      mSegment.segmentDestroyProcess();
    }
  }

  @Override
  public void release() {
    // Native state is torn down first, then preview callbacks are detached, and the renderer's GL
    // resources are released last.
    resetSegment();
    setEnabled(false);
    if (mostRecentFrame != null) {
      mostRecentFrame.release();
      mostRecentFrame = null;
    }
    if (videoFrameRenderer != null) {
      videoFrameRenderer.release();
      videoFrameRenderer = null;
    }
  }

  @Override
  public void loadEffect(String effectPath, EffectListener listener) {
    // The listener is stored before loading starts so the background thread can report completion
    // to it.
    this.listener = listener;
    startInit(effectPath);
  }

  @Override
  public void setWatermark(Bitmap watermark) {
    // Passing null turns the effect off through isEnabled, without touching the preview callbacks.
    mWatermark = watermark;
  }
}
