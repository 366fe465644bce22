/*
 * Lays the scan overlay over a camera preview: a scan ray frame, a scale finder for manual zoom
 * and a torch button, and turns per-frame results into UI and zoom actions. A host camera class
 * reads getScanRect to crop preview frames and feeds code size through onGetMaProportion and
 * brightness through onGetAvgGray. Zoom requests go out through IScanZoomObserver; torch clicks go
 * to OnTorchStateChangedListener, whose return value sets the button's on or off look.
 * mAutoZoomState and curZoomEnlarged are shared by the auto-zoom logic and the manual zoom
 * callbacks, so a manual zoom stops further auto zoom.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

public class ScanToolView extends RelativeLayout implements ScanScaleFinderView.OnZoomOperatedListener, ScanTorchView.OnTorchClickListener {
    public static final String TAG = "ToolScanTopView";
    public final static int DEFAULT_ZOOM = 3;
    public static final int MAX_ZOOM = 4;

    private ScanScaleFinderView mScaleFinderView;
    private ScanRayView mScanRayView;
    private Runnable mShowTorchRunnable;
    private Runnable mHideTorchRunnable;
    private ScanTorchView mTorchView;
    /**
     * Focus region in preview coordinates, set only as a side effect of getScanRect; it stays null
     * until that has run with a usable camera.
     */
    private Rect mFocusRect;

    private IScanZoomObserver mZoomObserver;
    private static final int TORCH_LOW_THRESHOLD = 70;
    private static final int TORCH_HIGH_THRESHOLD = 140;

    private int mFrameNum = 0;
    /**
     * 0 means auto zoom may still run; values above 1 (2 after a large zoom, 3 after revert, 4
     * after manual zoom) make onGetMaProportion return at once.
     */
    private int mAutoZoomState;
    /**
     * Running total of zoom steps already asked for by auto zoom, so a later target is sent only
     * as the remaining difference.
     */
    private int curZoomEnlarged;
    private OnTorchStateChangedListener mTorchStateChangedListener;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.scan_camera_tool_view, this, true);
        mScaleFinderView = (ScanScaleFinderView) findViewById(R.id.scale_finder_view);
        mScaleFinderView.setListener(this);
        mScanRayView = (ScanRayView) findViewById(R.id.scan_ray_view);
        // Posted so it runs after layout, when getHeight() and the ray view height are measured;
        // run at once both would still be 0 and the ray would not be centred vertically.
        mScanRayView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mScanRayView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = (getHeight() - mScanRayView.getHeight()) / 2;
                    mScanRayView.setLayoutParams(layoutParams);
                }
            }
        });
        mTorchView = (ScanTorchView) findViewById(R.id.torch_view);
        mTorchView.setOnTorchClickListener(this);
    }

    public ScanToolView(Context context) {
        this(context, null);
    }

    public ScanToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setZoomObserver(IScanZoomObserver observer) {
        this.mZoomObserver = observer;
    }

    public void onStartScan() {
        mScanRayView.startScaleAnimation();
    }

    public void onStopScan() {
        mScanRayView.stopScaleAnimation();
    }

    /**
     * @return scan rect frame in preview image matrix
     */
    public Rect getScanRect(Camera camera, int screenWidth, int screenHeight) {
        if (camera == null) {
            return null;
        }
        // get scan ray view rect in window
        int[] location = new int[2];
        mScanRayView.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + mScanRayView.getWidth(), location[1] + mScanRayView.getHeight());
        // transform screen rect to image rect
        Camera.Size cameraRes = null;
        try {
            cameraRes = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            // to avoid camera released
            return null;
        }
        if (cameraRes == null) {
            return null;
        }
        // The preview is landscape and the screen portrait, so axes swap: screen x maps to image y
        // through preview height over screen width, and screen y maps to image x through preview
        // width over screen height.
        double heightRatio = (double) cameraRes.height / (double) screenWidth;
        double widthRatio = (double) cameraRes.width / (double) screenHeight;
        int width = rect.width();
        int height = rect.height();
        // Example: preview 1280x720, screen 1080x1920, ray at left 140, top 560, size 800x800;
        // both ratios are 0.667, giving (373, 93, 533, 533) here and (372, 92, 532, 532) after
        // clamping and rounding down to multiples of 4.
        Rect res = new Rect((int) (rect.top * widthRatio), (int) (rect.left * heightRatio), (int) (height * widthRatio), (int) (width * heightRatio));
        // modify image rect to adapt image size
        res = new Rect(Math.max(res.left, 0), Math.max(res.top, 0), Math.min(res.right, cameraRes.width), Math.min(res.bottom, cameraRes.height));
        // most decode support rectangle width to be 4's times, picture's width maybe not support
        res = new Rect(res.left / 4 * 4, res.top / 4 * 4, res.right / 4 * 4, res.bottom / 4 * 4);

        // Same swap as above but built from the rect's right and bottom edges, then clamped to the
        // screen size given by the caller.
        Rect tmp = new Rect((int) (rect.top * widthRatio), (int) (rect.left * heightRatio), (int) (rect.bottom * widthRatio), (int) (rect.right * heightRatio));
        mFocusRect = new Rect(Math.max(tmp.left, 0), Math.max(tmp.top, 0), Math.min(tmp.right, screenWidth), Math.min(tmp.bottom, screenHeight));
        return res;
    }

    public Rect getFocusRegion() {
        return this.mFocusRect;
    }

    /**
     * Called with the detected code's proportion of the frame, from a thread that need not be the
     * UI thread; the zoom itself is posted to the UI thread.
     */
    public void onGetMaProportion(final float proportion) {
        if (mAutoZoomState > 1) {
            // already scale
            return;
        }
        MiniLogger.traceMain(TAG, "onGetMaProportion: %s", String.valueOf(proportion));
        if (ConfigInterface.getInstance().getBooleanValue(ConfigKey.SCAN_AUTO_SCALE_ENABLE, true)) {
            if (proportion <= 0 || proportion >= 0.5f) {
                // smaller than 0 means no code detected, bigger than 0.5 means big enough
                mAutoZoomState = 0;
                return;
            }
        } else {
            // Thanks to short-circuiting, mFrameNum only counts frames whose proportion is inside
            // (0.05, 0.4), and zoom starts from the fifth such frame on.
            if ((proportion <= 0.05) || (proportion >= 0.4) || (++mFrameNum < 5)) {
                mAutoZoomState = 0;
                return;
            }
        }
        int enlargeZoom = 0;
        // Very small codes get a fixed step of 6; between 0.1 and 0.3 the step stays 0, yet a
        // zero-step zoom is still posted.
        if (proportion <= 0.1) {
            enlargeZoom = 6;
        }
        if (proportion > 0.5f * 0.6) {
            double prop = proportion;
            // Example: proportion 0.36 gives 50 - 50 * 0.6 = 20; with curZoomEnlarged at 6 the
            // step is 14. State 2 then blocks any later auto zoom.
            int zoom = (int) (50 - 50 * Math.pow(prop, 0.5));
            if (zoom > curZoomEnlarged) {
                enlargeZoom = zoom - curZoomEnlarged;
            } else {
                enlargeZoom = 0;
            }
            mAutoZoomState = 2;
        }
        curZoomEnlarged += enlargeZoom;
        final int zoom = enlargeZoom;
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startContinuousZoom(zoom);
            }
        });
    }


    private void startContinuousZoom(int zoom) {
        if (mZoomObserver != null) {
            mZoomObserver.startContinueZoom(zoom);
        }
    }

    /**
     * @param avgGray 0~255
     */
    public void onGetAvgGray(boolean isTorchOn, int avgGray) {
        // A zero average is ignored, so it neither shows nor hides the torch.
        if (avgGray == 0) {
            return;
        }
        // Between 70 and 140 nothing changes, which stops the button flickering on brightness near
        // one threshold.
        if (avgGray < TORCH_LOW_THRESHOLD) {
            // must show
            if (mShowTorchRunnable == null) {
                // Created lazily and then reused, so frequent frames don't allocate a new Runnable
                // each time.
                mShowTorchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showTorch();
                    }
                };
            }
            CallbackUtils.runOnUiThread(mShowTorchRunnable);
        } else if (avgGray > TORCH_HIGH_THRESHOLD) {
            // check torch state, hide
            if (isTorchOn) {
                return;
            }
            if (mHideTorchRunnable == null) {
                mHideTorchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideTorch();
                    }
                };
            }
            CallbackUtils.runOnUiThread(mHideTorchRunnable);
        }
    }

    public void onTorchViewClick() {
        if (mTorchStateChangedListener != null) {
            // The listener switches the real torch and returns the new state, which then sets the
            // icon and tips.
            final boolean isTurnOn = mTorchStateChangedListener.onTorchStateChanged();
            onTorchStateChanged(isTurnOn);
        }
    }

    private void onTorchStateChanged(boolean isOn) {
        if (mTorchView != null) {
            mTorchView.showTorchState(isOn);
        }
    }

    public void showTorch() {
        if (mTorchView != null) {
            mTorchView.showTorch();
        }
    }

    /**
     * Same as resetTorch: hides the button and sets its look back to off.
     */
    public void hideTorch() {
        if (mTorchView != null) {
            mTorchView.resetState();
        }
    }

    public void resetTorch() {
        if (mTorchView != null) {
            mTorchView.resetState();
        }
    }


    @Override
    public void onZoomReverted() {
        // A manual revert after auto zoom started sets the state above 1, so auto zoom stays off,
        // and clears the running total.
        if (mAutoZoomState != 0 || curZoomEnlarged != 0) {
            mAutoZoomState = 3;
            curZoomEnlarged = 0;
        }
        if (mZoomObserver != null) {
            mZoomObserver.revertZoom();
        }
    }

    @Override
    public void setZoom(float zoom) {
        // Manual zoom from the scale finder wins over auto zoom the same way; the float is
        // truncated to int for the observer.
        mAutoZoomState = 4;
        curZoomEnlarged = 0;
        if (mZoomObserver != null) {
            mZoomObserver.setZoom((int) zoom);
        }
    }

    @Override
    public void onZoomCompleted() {

    }

    /**
     * Public float form of the private int overload; the fraction is truncated.
     */
    public void startContinuousZoom(float zoom) {
        if (mZoomObserver != null) {
            mZoomObserver.startContinueZoom((int) zoom);
        }
    }

    /**
     * Only the extents right - left and bottom - top are applied to the ray view; its position is
     * still set by the centring in init.
     */
    public void setLayoutSize(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = mScanRayView.getLayoutParams();
        params.width = right - left;
        params.height = bottom - top;
        mScanRayView.setLayoutParams(params);
    }

    /**
     * Return the torch state after the switch: true means on.
     */
    public interface OnTorchStateChangedListener {
        boolean onTorchStateChanged();
    }

    public void setTorchStateChangedListener(OnTorchStateChangedListener l) {
        this.mTorchStateChangedListener = l;
    }

}
