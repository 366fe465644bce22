/*
 * Hosts a camera preview for code scanning, choosing at construction between a SurfaceView and a
 * texture view depending on whether the system renderer property reads as skiagl on API 26 and
 * later. After setCameraSurfaceListener, initScanView shows the chosen surface and reports when it
 * is ready; initScanRect then caches the scan rectangle and records the preview and surface sizes.
 * onMeasure sizes the surface to the aspect ratio so that it covers the whole frame. On a
 * successful scan, the result's rectangle is mapped from preview-frame coordinates to surface
 * coordinates, and a short-lived indicator is drawn there.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.view.camera.base.AspectRatio;
import com.alipay.mobile.mascanengine.MaScanResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import taurus.ActivityUtils;

public class ScanCameraView extends FrameLayout implements IScanCameraView {
  /**
   * Starts at 16:9; setAspectRatio replaces it and triggers a relayout.
   */
  private AspectRatio mAspectRatio = AspectRatio.of(16, 9);
  private final ScanToolView mScanToolView;
  private Rect mScanRect;
  private APTextureView mTextureView;
  private SurfaceView mSurfaceView;
  private int mCameraRotation;
  private int mCameraPreviewWidth;
  private int mCameraPreviewHeight;
  /**
   * Surface size, captured only on the first initScanRect call, when the scan rectangle is built.
   */
  private int mSurfacePreviewWidth;
  private int mSurfacePreviewHeight;
  private final boolean mUseNewSurface;
  private static final String TAG = "ScanCameraView";
  private CameraSurfaceListener mCameraSurfaceListener;
  private static final String DEBUG_RENDERER_PROPERTY = "debug.hwui.renderer";
  private static final String SKIAGL_STR = "skiagl";

  public ScanCameraView(Context context) {
    this(context, null);
  }

  public ScanCameraView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScanCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.scan_camera_preview_view, this, true);
    mScanToolView = (ScanToolView) findViewById(R.id.top_view);
    // Decided once here, so every later call uses the same surface type for this view's lifetime.
    mUseNewSurface = isSkiaGlOpen();
  }

  @Override
  public void initScanView() {
    if (mUseNewSurface) {
      mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
      mSurfaceView.setVisibility(VISIBLE);
      mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          if (mCameraSurfaceListener != null && holder != null) {
            mCameraSurfaceListener.onSurfaceCreated();
          }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          if (mCameraSurfaceListener != null) {
            mCameraSurfaceListener.onSurfaceDestroyed();
          }
        }
      });

    } else {
      mTextureView = (APTextureView) findViewById(R.id.textureView);
      mTextureView.setVisibility(VISIBLE);
      if (mCameraSurfaceListener != null) {
        mCameraSurfaceListener.onSurfaceCreated();
      }
    }
  }

  @Override
  public Rect initScanRect(Camera camera, int cameraRotation) {
    startScan();
    if (mScanRect == null) {
      int width;
      int height;
      if (mUseNewSurface) {
        width = mSurfaceView.getWidth();
        this.mSurfacePreviewWidth = width;
        height = mSurfaceView.getHeight();
        this.mSurfacePreviewHeight = height;
      } else {
        width = this.mTextureView.getWidth();
        mSurfacePreviewWidth = width;
        height = this.mTextureView.getHeight();
        mSurfacePreviewHeight = height;
      }
      mScanRect = mScanToolView.getScanRect(camera, width, height);
    }
    mCameraRotation = cameraRotation;
    this.mCameraPreviewWidth = camera.getParameters().getPreviewSize().width;
    this.mCameraPreviewHeight = camera.getParameters().getPreviewSize().height;
    return mScanRect;
  }

  @Override
  public Rect getFocusRegion() {
    if (mScanToolView != null) {
      return mScanToolView.getFocusRegion();
    }
    return null;
  }

  @Override
  public void resetScanTorch() {
    if (mScanToolView != null) {
      mScanToolView.resetTorch();
    }
  }

  @Override
  public void setTorchStateChangedListener(ScanToolView.OnTorchStateChangedListener listener) {
    if (mScanToolView != null) {
      mScanToolView.setTorchStateChangedListener(listener);
    }
  }

  @Override
  public void onGetMaProportion(float ratio) {
    if (mScanToolView != null) {
      mScanToolView.onGetMaProportion(ratio);
    }
  }

  @Override
  public void onGetAvgGray(boolean flashEnable, int avgGray) {
    if (mScanToolView != null) {
      mScanToolView.onGetAvgGray(flashEnable, avgGray);
    }
  }

  @Override
  public SurfaceView getSurfaceView() {
    return mSurfaceView;
  }

  @Override
  public APTextureView getTextureView() {
    return mTextureView;
  }

  @Override
  public boolean isUseNewSurface() {
    return mUseNewSurface;
  }

  @Override
  public void setCameraSurfaceListener(CameraSurfaceListener listener) {
    this.mCameraSurfaceListener = listener;
  }

  /**
   * super.onMeasure measures all children first, and then the preview surface alone is measured
   * again with exact sizes so that it covers the frame. Example with a 16:9 ratio inverted to 9:16
   * on a 1080x1500 frame: 1500 < 1080*16/9 = 1920, so the surface is measured 1080x1920 and
   * overflows vertically. On a 1080x2400 frame, it becomes 2400*9/16 = 1350 wide instead.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (isInEditMode()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int width = getMeasuredWidth();
    final int height = getMeasuredHeight();
    AspectRatio ratio = mAspectRatio.inverse();
    // Guards the integer divisions below against a zero component.
    if (ratio.getX() == 0 || ratio.getY() == 0) {
      return;
    }
    if (height < width * ratio.getY() / ratio.getX()) {
      measureSurfaceView(
              MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(width * ratio.getY() / ratio.getX(), MeasureSpec.EXACTLY)
      );
    } else {
      measureSurfaceView(
              MeasureSpec.makeMeasureSpec(height * ratio.getX() / ratio.getY(), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
      );
    }
  }

  private void measureSurfaceView(int widthMeasureSpec, int heightMeasureSpec) {
    if (mUseNewSurface) {
      mSurfaceView.measure(widthMeasureSpec, heightMeasureSpec);
    } else {
      mTextureView.measure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Reads the hidden system property through reflection. Any of the listed reflective failures is
   * logged and leaves the result false, which selects the texture view.
   */
  private static boolean isSkiaGlOpen() {
    boolean ret = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String property = null;
      try {
        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
        Method get = systemProperties.getMethod("get", String.class);
        property = (String) get.invoke(null, DEBUG_RENDERER_PROPERTY);
      } catch (IllegalAccessException e) {
        MiniLogger.traceApi(TAG, "isSkiaGlOpen: IllegalAccessException error");
      } catch (InvocationTargetException e) {
        MiniLogger.traceApi(TAG, "isSkiaGlOpen: InvocationTargetException error");
      } catch (ClassNotFoundException e) {
        MiniLogger.traceApi(TAG, "isSkiaGlOpen: ClassNotFoundException error");
      } catch (NoSuchMethodException e) {
        MiniLogger.traceApi(TAG, "isSkiaGlOpen: NoSuchMethodException error");
      }
      if (!TextUtils.isEmpty(property)) {
        if (TextUtils.equals(property, SKIAGL_STR)) {
          ret = true;
        }
      }
    }
    return ret;
  }

  public void setZoomObserver(IScanZoomObserver observer) {
    if (mScanToolView != null) {
      mScanToolView.setZoomObserver(observer);
    }
  }

  public void startScan() {
    if (mScanToolView != null) {
      mScanToolView.onStartScan();
    }
  }

  public void stopScan() {
    if (mScanToolView != null) {
      mScanToolView.onStopScan();
    }
  }

  /**
   * Passes a 24dp inset to the tool view, plus the frame size minus that inset. Example: at
   * density 3 the inset is 72px, so a 1080x1920 frame gives (72, 72, 1008, 1848).
   */
  public void setLayoutSize(int frameWidth, int frameHeight) {
    FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
    setLayoutParams(mLayoutParams);
    int closeIconSize = ActivityUtils.dp2px(getContext(), 24.0F);

    mScanToolView.setLayoutSize(closeIconSize, closeIconSize, frameWidth - closeIconSize, frameHeight - closeIconSize);
  }

  @Override
  public void setAspectRatio(AspectRatio ratio) {
    // Skipping an equal ratio avoids a needless requestLayout.
    if (ratio == null || ratio.equals(mAspectRatio)) {
      // Nothing to do
      return;
    }
    mAspectRatio = ratio;
    requestLayout();
  }

  @Override
  public void onScanSuccess(MaScanResult scanResult) {
    // Haptic feedback is attempted with the global setting ignored. Any Throwable is logged so
    // that the indicator is still shown.
    try {
      performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    } catch (Throwable e) {
      e.printStackTrace();
      MiniLogger.traceMain(TAG, "performHapticFeedback: ", e);
    }
    Rect rect = scanResult.rect;
    showCodePosIndicator(rect);
  }

  /**
   * A null rectangle, or one whose centre is at or left of or above zero on either axis, shows
   * nothing.
   */
  private void showCodePosIndicator(Rect rect) {
    if (rect != null) {
      int centerX = rect.centerX();
      int centerY = rect.centerY();
      if (centerX <= 0 || centerY <= 0) {
        return;
      }

      // Uses the preview size from the latest initScanRect and the surface size cached on its
      // first call. Both stay zero if initScanRect never ran.
      Point point = transformYuvCoordinates(centerX, centerY, mCameraPreviewWidth, mCameraPreviewHeight, 90, mSurfacePreviewWidth, mSurfacePreviewHeight);
      int indicatorSize = getResources().getDimensionPixelSize(R.dimen.scan_ma_pos_width);

      final ScanIndicatorView indicatorView = new ScanIndicatorView(getContext());
      LayoutParams lp = new LayoutParams(indicatorSize, indicatorSize);

      // Centres the indicator on the mapped point, with margins clamped at zero so that it stays
      // inside the frame's top-left edge.
      lp.leftMargin = Math.max(point.x - indicatorSize / 2, 0);
      lp.topMargin = Math.max(point.y - indicatorSize / 2, 0);

      addView(indicatorView, lp);
      // Each indicator removes itself after one second, so repeated successes can overlap briefly.
      postDelayed(new Runnable() {
        @Override
        public void run() {
          removeView(indicatorView);
        }
      }, 1000);

    }
  }

  /**
   * Moves the preview centre to the origin, rotates, and then scales with width and height
   * swapped, since a 90-degree turn exchanges the axes. Finally it re-centres on the surface.
   * Example: for a 1920x1080 preview and a 1080x1920 surface, the point (0,0) goes to (-960,-540),
   * rotates to (540,-960), keeps a scale of 1, and ends at (1080,0): top-left of the frame maps to
   * top-right of the surface.
   */
  private Point transformYuvCoordinates(int originCenterX, int originCenterY, int previewWidth, int previewHeight, int rotation, int surfaceWidth, int surfaceHeight) {
    Matrix matrix = new Matrix();
    matrix.postTranslate(-previewWidth / 2, -previewHeight / 2);
    matrix.postRotate(rotation);
    matrix.postScale(surfaceWidth * 1.0f / previewHeight, surfaceHeight * 1.0f / previewWidth);
    matrix.postTranslate(surfaceWidth / 2, surfaceHeight / 2);
    float[] result = new float[] {originCenterX, originCenterY};
    matrix.mapPoints(result);
    Point p = new Point();
    // Truncates the mapped float coordinates toward zero.
    p.x = (int) result[0];
    p.y = (int) result[1];
    return p;
  }

  /**
   * Implemented by the camera owner, which learns here when the preview surface can be attached or
   * must be released.
   */
  interface CameraSurfaceListener {
    void onSurfaceCreated();

    void onSurfaceDestroyed();
  }
}
