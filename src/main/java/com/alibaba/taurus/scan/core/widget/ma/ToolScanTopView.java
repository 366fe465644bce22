/*
 * Drives the overlay on top of a QR camera preview: it inflates the title bar, finder frame, scan
 * ray and torch button, and routes their clicks and zoom gestures to the attached QrcodeFragment
 * or to a TopViewCallback. The decoder reports the code's proportion and the frame's average gray
 * through IOnMaSDKDecodeInfo. These feed an auto-zoom step and torch on/off tasks, which are
 * posted to the fragment activity's UI thread. calcScanRect maps the on-screen scan ray bounds
 * into preview coordinates and stores scanRegion, which getScanRegion later returns.
 * setQrcodeFragment must be called before the back button, the gallery button or gray reports are
 * used, because those paths dereference the fragment without checking it.
 */
package com.alibaba.taurus.scan.core.widget.ma;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.alibaba.taurus.scan.core.widget.ScaleFinderView;
import com.alibaba.taurus.scan.core.widget.ScanRayView;
import com.alibaba.taurus.scan.core.widget.ScanTitleBar;
import com.alibaba.taurus.scan.core.widget.TorchView;
import com.alibaba.taurus.scan.qr.QrcodeFragment;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;

import taurus.BitmapHelper;
import taurus.DeviceBlacklist;
import taurus.ImmersionUtils;
import taurus.R;
import taurus.ThreadHelper;

public class ToolScanTopView extends RelativeLayout implements ScaleFinderView.OnZoomOperatedListener,
        ScanTitleBar.OnScanTitleBarClickListener, TorchView.OnTorchClickListener, IOnMaSDKDecodeInfo {
    public static final String TAG = "ToolScanTopView";
    protected TopViewCallback callback;
    private ScaleFinderView scaleFinderView;
    private ScanRayView scanRayView;
    private TorchView torchView;
    private ScanTitleBar titleBar;
    private Rect scanRegion;
    private QrcodeFragment qrcodeFragment;
    /**
     * Built lazily on the first dark or bright report and reused for every later one, so repeated
     * gray reports don't allocate a new Runnable each frame.
     */
    private Runnable torchOffTask;
    private Runnable torchOnTask;
    private DeviceBlacklist maProportionChecker;
    /**
     * Average-gray bounds: reports below 70 schedule turning the torch off, reports above 140
     * schedule turning it on, and values from 70 to 140 change nothing.
     */
    private int lowGrayThreshold = 70;
    private int highGrayThreshold = 140;
    /**
     * Auto-zoom state: 0 while waiting, 2 once auto zoom has fired, 3 after a manual focus and 4
     * after a manual zoom; any value above 1 stops further auto zoom.
     */
    private int scanState;
    /**
     * Counts in-range proportion reports across calls; it is not reset in this class, so
     * out-of-range reports in between don't restart the count.
     */
    private int maProportionCount = 0;


    /**
     * Instantiates a new scan top view.
     *
     * @param context the context
     * @throws Throwable the throwable
     */
    public ToolScanTopView(Context context) throws Throwable {
        this(context, null);
    }

    /**
     * Instantiates a new scan top view.
     *
     * @param context the context
     * @param attrs   the attrs
     * @throws Throwable the throwable
     */
    public ToolScanTopView(Context context, AttributeSet attrs) throws Throwable {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new scan top view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     * @throws Throwable the throwable
     */
    public ToolScanTopView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setQrcodeFragment(QrcodeFragment fragment) {
        qrcodeFragment = fragment;
    }

    /**
     * detach the Fragment
     */
    public void detachFragment() {
        qrcodeFragment = null;
    }

    /**
     * init scan view
     *
     * @param context the context
     * @throws Throwable the throwable
     */
    private void initView(Context context) throws Throwable {
        // Attaching the inflated layout to this view (third argument true) makes its children part
        // of this view, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.taurus_view_ma_tool_top, this, true);
        scaleFinderView = (ScaleFinderView) findViewById(R.id.scale_finder_view);
        scaleFinderView.setOnZoomOperatedListener(this);
        scanRayView = (ScanRayView) findViewById(R.id.scan_ray_view);
        scanRayView.setFinderView(scaleFinderView);
        torchView = (TorchView) findViewById(R.id.torch_view);
        torchView.setOnTorchClickListener(this);
        titleBar = (ScanTitleBar) findViewById(R.id.scan_title_bar);
        titleBar.setOnScanTitleBarClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this::onBackClicked);
        // On immersion devices the title bar is pushed down by the status bar height and made
        // transparent, so its buttons sit below the status bar.
        if (ImmersionUtils.isImmersionDevice()) {
            ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = ImmersionUtils.getStatusBarHeight(getContext());
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void onBackClicked(View v) {
        // Back is handed to the fragment, which needs setQrcodeFragment to have been called and
        // not undone by detachFragment.
        qrcodeFragment.onBackPressed();
    }

    /**
     * Stop ray animation.
     */
    public void stopRayAnimation() {
        scanRayView.stopAnimation();
    }

    public float getCropWidth() {
        // Ten percent wider than the scan ray view; an 800 px wide ray gives 880.0.
        return scanRayView.getWidth() * 1.1f;
    }

    /**
     * Calc real scan rect for camera by resolution
     *
     * @param camera        the current camera object
     * @param surfaceHeight the display height
     * @param surfaceWeight the display width
     * @return the scan rect for camera
     */
    public Rect getScanRectForCamera(Camera camera, int surfaceHeight, int surfaceWeight) {
        // Returns null when there is no camera, when reading the parameters throws, or when no
        // preview size is reported, so callers must handle a missing rect.
        if (camera == null) {
            return null;
        }
        Camera.Size previewResolution;
        try {
            previewResolution = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }
        if (previewResolution == null) {
            return null;
        }
        return calcScanRect(new Point(previewResolution.width, previewResolution.height), surfaceHeight, surfaceWeight);
    }

    /**
     * calc finder view rect.
     *
     * @param cameraSize    the camera preview size
     * @param surfaceHeight the display height
     * @param surfaceWeight the display width
     * @return the scan rect in preview coordinates
     */
    public Rect calcScanRect(Point cameraSize, int surfaceHeight, int surfaceWeight) {
        int[] location = new int[2];
        // The ray's bounds are taken in screen coordinates, before any padding is added.
        scanRayView.getLocationOnScreen(location);
        Rect scanBounds = new Rect(location[0], location[1], location[0] + scanRayView.getWidth(), location[1] + scanRayView.getHeight());
        double cameraV2SurfaceRatioH = (double) cameraSize.y / surfaceHeight;
        double cameraV2SurfaceRatioW = (double) cameraSize.x / surfaceWeight;
        // Five percent of the ray view's width and height pads the region on each side; an 800 x
        // 800 ray gets 40 px.
        int offsetPadding = (int) (scanRayView.getWidth() * 0.05);
        int paddingVer = (int) (scanRayView.getHeight() * 0.05);
        // Axes are swapped here. Screen top and bottom, scaled by the x ratio, become the
        // preview's left and right, and screen left and right, scaled by the y ratio, become its
        // top and bottom. With both ratios 1.0 and the ray at (100, 400) sized 800 x 800, this
        // gives (360, 60, 1240, 940).
        Rect surfaceRect = new Rect((int) ((scanBounds.top - paddingVer) * cameraV2SurfaceRatioW),
                (int) ((scanBounds.left - offsetPadding) * cameraV2SurfaceRatioH),
                (int) ((scanBounds.bottom + paddingVer) * cameraV2SurfaceRatioW),
                (int) ((scanBounds.right + offsetPadding) * cameraV2SurfaceRatioH));

        // Negative origins are clamped to 0. The right and bottom slots hold the width and height
        // capped at the preview size, not edge coordinates, so the example gives (360, 60, 880,
        // 880).
        Rect previewRect = new Rect(surfaceRect.left < 0 ? 0 : surfaceRect.left, surfaceRect.top < 0 ? 0 : surfaceRect.top,
                surfaceRect.width() <= cameraSize.x ? surfaceRect.width() : cameraSize.x, surfaceRect.height() <= cameraSize.y ? surfaceRect.height() : cameraSize.y);

        scanRegion = new Rect(surfaceRect.left < 0 ? 0 : surfaceRect.left, surfaceRect.top < 0 ? 0 : surfaceRect.top,
                surfaceRect.width() <= surfaceHeight ? surfaceRect.width() : surfaceHeight, surfaceRect.height() <= surfaceWeight ? surfaceRect.height() : surfaceWeight);

        //align with 4
        Rect alignRect = new Rect(previewRect.left / 4 * 4,
                previewRect.top / 4 * 4,
                previewRect.right / 4 * 4,
                previewRect.bottom / 4 * 4
        );
        // The longer of width and height becomes the square's side, and margin is half the
        // difference rounded down to a multiple of 4; 900 by 860 gives side 900 and margin 20.
        int side = Math.max(alignRect.right, alignRect.bottom);
        int margin = Math.abs(alignRect.right - alignRect.bottom) / 8 * 4;
        Rect finalRect;
        // The shorter dimension is grown to the side, and its start moves back by margin so the
        // square stays roughly over the original region.
        if (alignRect.right > alignRect.bottom) {
            finalRect = new Rect(alignRect.left, alignRect.top - margin,
                    side, side
            );
        } else {
            finalRect = new Rect(alignRect.left - margin, alignRect.top,
                    side, side
            );
        }
        // Turns origin plus side into edge coordinates; the example becomes (360, 60, 1240, 940).
        scanRegion = new Rect(finalRect.left, finalRect.top, finalRect.left + finalRect.right, finalRect.top + finalRect.bottom);

        // Shifts the square so its centre matches the preview's centre. For a 1920 x 1080 preview
        // the offsets are (1920 - 360 - 1240) / 2 = 160 and (1080 - 60 - 940) / 2 = 40, giving
        // (520, 100, 1400, 980).
        int centerOffsetX = (cameraSize.x - scanRegion.left - scanRegion.right) / 2;
        int centerOffsetY = (cameraSize.y - scanRegion.top - scanRegion.bottom) / 2;
        scanRegion.left += centerOffsetX;
        scanRegion.right += centerOffsetX;
        scanRegion.top += centerOffsetY;
        scanRegion.bottom += centerOffsetY;
        MPaasLogger.d(TAG, "getScanRegion(left:", String.valueOf(scanRegion.left), ", top:", String.valueOf(scanRegion.top), ", right:", String.valueOf(scanRegion.right), ", bottom:", String.valueOf(scanRegion.bottom));
        MPaasLogger.d(TAG, "getScanRect(left:", String.valueOf(finalRect.left), ", top:", String.valueOf(finalRect.top), ", right:", String.valueOf(finalRect.right), ", bottom:", String.valueOf(finalRect.bottom));
        // The returned rect keeps the uncentred origin, with the side length in right and bottom;
        // only scanRegion holds the centred edges.
        return finalRect;
    }


    /**
     * Sets the top view callback.
     *
     * @param callback the new top view callback
     */
    public void setTopViewCallback(TopViewCallback callback) {
        this.callback = callback;
    }

    /**
     * on get ma proportion, may trigger an auto zoom.
     *
     * @param maProportion the proportion of the code in the frame
     */
    @Override
    public void onGetMaProportion(float maProportion) {
        // Reports are ignored while no fragment is attached or its activity is finishing.
        if (qrcodeFragment == null || qrcodeFragment.getActivity().isFinishing()) {
            return;
        }
        Log.d(TAG, "The ma proportion is " + maProportion);
        // The checker is created on first use and kept; when isModelAllowed is false, no auto zoom
        // happens at all.
        if (maProportionChecker == null) {
            maProportionChecker = new DeviceBlacklist();
        }
        if (!maProportionChecker.isModelAllowed()) {
            return;
        }
        //when finding the ideal camera zoom, return directly
        if (scanState > 1) {
            return;
        }
        // Only proportions strictly between 0.05 and 0.4 count toward zooming; anything else keeps
        // the state at 0.
        if (maProportion <= 0.05 || maProportion >= 0.4) {
            scanState = 0;
            return;
        }
        // The fifth in-range report, not necessarily a consecutive one, triggers the zoom.
        if (++maProportionCount < 5) {
            scanState = 0;
            return;
        }
        //auto zoom only after 5 proportions in range
        scanState = 2;
        // Smaller codes get a larger value: 0.2 gives (int)(75 - 15) = 60 and 0.1 gives 67, so
        // given the bounds above the result stays between 45 and 71. The state is already 2 before
        // the zoom runs, so later reports return early.
        int zoomRadio = (int) (75.0f - maProportion * 75);
        qrcodeFragment.getActivity().runOnUiThread(() -> applyAutoZoom(zoomRadio));
    }

    private void applyAutoZoom(int zoomRadio) {
        zoomFragment(zoomRadio);
    }


    /**
     * Does nothing if detachFragment cleared the fragment between posting the zoom and running it.
     */
    private void zoomFragment(int zoomRadio) {
        if (qrcodeFragment != null) {
            qrcodeFragment.zoomTo(zoomRadio);
        }
    }


    @Override
    public void onGetAvgGray(int avgGray) {
        // Zero is treated as no reading and ignored.
        if (avgGray == 0) {
            return;
        }
        // Only one of the two tasks is posted per report, and the fragment is dereferenced without
        // a null check, so a fragment must be attached.
        if (avgGray < lowGrayThreshold) {
            if (torchOffTask == null) {
                torchOffTask = new Runnable() {
                    @Override
                    public void run() {
                        turnTorchOff();
                    }
                };
            }
            qrcodeFragment.getActivity().runOnUiThread(torchOffTask);
        } else if (avgGray > highGrayThreshold) {
            if (torchOnTask == null) {
                torchOnTask = new Runnable() {
                    @Override
                    public void run() {
                        turnTorchOn();
                    }
                };
            }
            qrcodeFragment.getActivity().runOnUiThread(torchOnTask);
        }
    }

    /**
     * The remaining decoder callbacks are accepted and ignored.
     */
    @Override
    public void onGetMaProportionAndSource(float maProportion, int proportionSource) {
    }

    @Override
    public void onGetWhetherFrameBlur(float avgGray, float lowGrayProportion, boolean maybeBlurFrame) {
    }

    @Override
    public void onGetWhetherFrameBlurSVM(boolean bForceClear, long tExtractFeature, long tSVMPredict) {
    }

    @Override
    public void onGetRecognizeStage(int stage) {

    }

    /**
     * switch torch on/off.
     */
    @Override
    public void onTorchViewClicked() {
        // The callback switches the torch, then the button shows the state it reports; without a
        // callback the click does nothing.
        if (callback != null) {
            callback.onTorchClicked();
            setTorch(callback.isTorchOn());
        }
    }

    private void setTorch(boolean enabled) {
        if (torchView != null) {
            torchView.setTorchOn(enabled);
        }
    }

    /**
     * turn off torch.
     */
    public void turnTorchOff() {
        if (torchView != null) {
            torchView.turnOff();
        }
    }

    /**
     * turn on torch, unless the fragment reports it is already on.
     */
    public void turnTorchOn() {
        if (qrcodeFragment != null && qrcodeFragment.isTorchOn()) {
            return;
        }
        if (torchView != null) {
            torchView.turnOn();
        }
    }

    /**
     * set zoom.
     *
     * @param zoomRatio the zoom ratio
     */
    @Override
    public void setZoom(float zoomRatio) {
        // A manual zoom after auto zoom sets state 4, while a state of 0 stays 0, so auto zoom can
        // still fire later. The float is truncated, so 2.7 becomes 2.
        if (scanState != 0) {
            scanState = 4;
        }
        if (qrcodeFragment != null) {
            qrcodeFragment.setZoom((int) zoomRatio);
        }
    }

    @Override
    public void onZoomChanged(float zoomRatio) {
        // Same truncation as setZoom, but sent to zoomTo, and scanState is left unchanged.
        if (qrcodeFragment != null) {
            qrcodeFragment.zoomTo((int) zoomRatio);
        }

    }

    /**
     * the scan title bar gallery btn click.
     */
    @Override
    public void onGalleryClicked() {
        // Without read-storage permission, a short toast is shown and the callback isn't asked for
        // the gallery.
        if (PermissionChecker.checkSelfPermission(qrcodeFragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PermissionChecker.PERMISSION_GRANTED) {
            Toast.makeText(qrcodeFragment.getActivity(), "未赋予权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            callback.onGalleryRequested();
        }
    }

    /**
     * get the image and do scan.
     *
     * @param imageUri the image uri
     */
    public void scanPicture(final Uri imageUri) {
        // Decoding goes through ThreadHelper.execute, and only while a fragment is attached,
        // because loading the bitmap needs its activity.
        if (qrcodeFragment != null) {
            ThreadHelper.execute(() -> decodeAndScan(imageUri));
        }
    }

    private void decodeAndScan(Uri imageUri) {
        // onScanResults is called directly on the thread running this method, not posted to the UI
        // thread; a null result or null array reports nothing.
        QrcodeFragment fragment = qrcodeFragment;
        if (fragment == null) {
            return;
        }
        Bitmap bitmap = BitmapHelper.loadBitmap(fragment.getActivity(), imageUri);
        final MultiMaScanResult multiMaScanResult = new MaPictureEngineServiceImpl().processMultiMa(
                bitmap, 4, false);
        if ((callback != null) && (multiMaScanResult != null) && (multiMaScanResult.maScanResults != null)) {
            callback.onScanResults(multiMaScanResult.maScanResults);
        }
    }

    /**
     * do manual focus.
     */
    @Override
    public void onFocusRequested() {
        // As in setZoom, the state only moves to 3 once auto zoom has made it nonzero.
        if (scanState != 0) {
            scanState = 3;
        }
        if (qrcodeFragment != null) {
            qrcodeFragment.triggerFocus();
        }
    }

    /**
     * get the rect of scan area.
     *
     * @return scanRegionRect
     */
    public Rect getScanRegion() {
        // Returns the stored instance itself, or null when calcScanRect hasn't run or the region
        // is empty; a left or top of exactly 0 also counts as invalid.
        if (scanRegion == null) {
            return null;
        } else if (scanRegion.left > 0 && scanRegion.top > 0 && scanRegion.right > scanRegion.left && scanRegion.bottom > scanRegion.top) {
            return scanRegion;
        } else {
            return null;
        }
    }

    /**
     * a callback for the top view.
     */
    public interface TopViewCallback {
        /**
         * Of these, this view itself calls onTorchClicked, isTorchOn, onGalleryRequested and
         * onScanResults.
         */
        void onScanStarted();

        void onScanStopped();

        void onTorchStateChanged(boolean enabled);

        boolean isTorchOn();

        void onGalleryRequested();

        void onAutoTorchChanged(boolean enabled);

        void onTorchClicked();

        void onScanResults(MaScanResult[] results);

        void onMaModeChanged(boolean enabled);
    }
}
