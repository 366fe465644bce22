/*
 * Shows an in-call floating mini window as a system overlay and keeps its size, mute state, hold
 * text and title in step with the call. The constructor builds a FloatWindowInfo state, then
 * overlay LayoutParams, then a FloatCellView that receives both. updateFloatWindow applies changes
 * and adds the view to the WindowManager the first time; destroyFloatWindow removes it. Each of
 * these sends a broadcast named by the package name plus a suffix, with an isShow extra. Whether a
 * window is shown is kept in a static flag shared by all instances.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.log.L;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.VideoInfo;
import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.dialog.DoubleButtonDialog;
import com.jalrovik.uisdk.view.floatwindow.FloatCellView;

/**
 * 小窗管理
 */
public class FloatWindowManager3 {

    private static final String TAG = "FloatWindowManager";
    public static final String REQUEST_PERMISSION_ACTION = ".ACTION_REQUEST_FLOAT_PERMISSION";
    private static final String SHOW_WINDOW_ACTION = ".ACTION_SHOW_FLOAT_WINDOW";

    /**
     * 全屏模式 0
     */
    public static final int MODE_PORTRAIT = 0;

    /**
     * 窄框模式 1
     */
    public static final int MODE_LANDSCAPE = 1;
    /**
     * The window's long and short sides in dp: portrait mode is 160 wide by 90 tall, and landscape
     * mode is 90 wide by 160 tall.
     */
    public static final int LARGE_SIZE_DP = 160;
    public static final int SMALL_SIZE_DP = 90;

    private Activity activity;
    private WindowManager windowManager;
    private FloatWindowInfo windowState;
    private FloatCellView floatCellView;
    private WindowManager.LayoutParams windowParams;

    /**
     * 当前显示的是否是小浮窗
     */
    private static boolean floatWindowShown;

    public FloatWindowManager3(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        initWindow();
    }

    /**
     * The order matters, because createFloatCellView hands the state and params built by the first
     * two calls to the view. Calling this again replaces all three objects.
     */
    public void initWindow() {
        initState();
        initLayoutParams();
        createFloatCellView();
    }

    /**
     * Runs when the floating window is clicked, through the listener set in createFloatCellView.
     */
    public void backToCallActivity() {
        L.i(TAG, "checkIsNeedBackToCallActivity");
        CallActivityLauncher.checkIsNeedBackToCallActivity(activity);
    }
    public int getLayoutId(){
        return floatCellView.getLayoutId();
    }

    /**
     * 初始化小浮窗状态
     */
    private void initState() {
        windowState = new FloatWindowInfo();
        windowState.screenWidth = ScreenUtil2.getRealWidth(activity);
        windowState.screenHeight = ScreenUtil2.getRealHeight(activity);
        windowState.displayMode = MODE_PORTRAIT;
        //全屏模式尺寸
        windowState.fullWidth = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
        windowState.fullHeight = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
        //窄框模式尺寸
        windowState.narrowWidth = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
        windowState.narrowHeight = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);

        // topMargin and statusBarHeight both take the status bar height, so the window starts
        // below the status bar.
        windowState.edgeMargin = DensityUtil3.dp2px(activity, 16); //距离屏幕边缘的margin
        windowState.statusBarHeight = ScreenUtil2.getStatusBarHeight(activity);
        windowState.topMargin = ScreenUtil2.getStatusBarHeight(activity);
    }

    /**
     * 初始化LayoutParams
     */
    private void initLayoutParams() {
        windowParams = new WindowManager.LayoutParams();
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input, and touches outside the small window,
        // go to whatever is underneath. KEEP_SCREEN_ON holds the screen on while the window is
        // shown.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_SCALED
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // Android 8.0 and later only accept TYPE_APPLICATION_OVERLAY for app overlays. Both types
        // need the draw-over-other-apps permission, and addView throws without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.width = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
        windowParams.height = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
        // The window starts at the top-left corner, just below the status bar.
        windowParams.x = 0;
        windowParams.y = ScreenUtil2.getStatusBarHeight(activity);
    }

    private void createFloatCellView() {
        floatCellView = new FloatCellView(activity, windowState, windowParams);
        floatCellView.setFloatWindowClickListener(this::backToCallActivity);
    }

    /**
     * 显示小窗
     *
     * @param visible 本地预览是否打开
     * @param mode    小窗展示形式(1代表窄框模式，0为全屏模式)
     * @param muted   是否静音(0-false为未静音，1-true为静音)
     */
    public void updateFloatWindow(boolean visible, int mode, boolean muted) {
        //调整形态信息
        if (windowState.displayMode != mode) {
            // Only a mode change resizes: mode 0 gives 160×90 dp and any other value gives 90×160
            // dp. Muted and preview are also compared with the stored state, so the view is only
            // touched when a value differs.
            windowState.displayMode = mode;
            if (mode == MODE_PORTRAIT) { //全屏模式
                windowParams.width = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
                windowParams.height = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
                windowState.fullWidth = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
                windowState.fullHeight = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
            } else { //窄框模式
                windowParams.width = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
                windowParams.height = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
                windowState.narrowWidth = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
                windowState.narrowHeight = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
            }
            floatCellView.setDisplayMode(windowState.displayMode);
        }
        //调整音频信息
        if (muted != windowState.muted) {
            windowState.muted = muted;
            floatCellView.setMuted(muted);
        }

        //调整视频信息
        if (visible != windowState.previewVisible) {
            windowState.previewVisible = visible;
            floatCellView.setHoldTextVisible(visible, windowState.muted);
        }

        // The static flag limits addView to once while a window is shown, so later calls only
        // update content. If addView throws, for example when the overlay permission is missing, a
        // toast shows the permission text and the flag stays false, so the next call tries again.
        if (windowManager != null && floatCellView != null && windowParams != null && !floatWindowShown) {
            try {
                windowManager.addView(floatCellView, windowParams);
                floatWindowShown = true;
                broadcastShow();
            } catch (Exception e) {
                L.i(TAG, "windowManager.addView failed : " + e.getMessage());
                Toast.makeText(activity, R.string.xy_string_float_permission_content,
                        Toast.LENGTH_SHORT ) .show();
            }
        }

    }

    private void broadcastShow() {
        // 发送广播
        Intent intent = new Intent(activity.getPackageName() + SHOW_WINDOW_ACTION);
        intent.putExtra("isShow", true);
        activity.sendBroadcast(intent);
    }

    private void broadcastHide() {
        // 发送广播
        Intent intent = new Intent(activity.getPackageName() + SHOW_WINDOW_ACTION);
        intent.putExtra("isShow", false);
        activity.sendBroadcast(intent);
    }

    /**
     * While shown, a remote stream that is at least as wide as it is tall, e.g. 1280×720, gets the
     * 160×90 dp shape. Taller video, or the local stream, gets 90×160 dp. Both branches write
     * fullWidth/fullHeight whatever the display mode, and then updateViewLayout applies the size.
     * The layout info is passed on even when no window is shown.
     */
    public void onVideoInfoChanged(VideoInfo videoInfo) {
        if (floatWindowShown) {
            if (videoInfo.getVideoWidth() >= videoInfo.getVideoHeight()
                    && !videoInfo.getDataSourceID().equals(NemoSDK.getLocalVideoStreamID())) {
                windowParams.width = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
                windowParams.height = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
                windowState.fullWidth = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
                windowState.fullHeight = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
            } else {
                windowParams.width = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
                windowParams.height = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
                windowState.fullWidth = DensityUtil3.dp2px(activity, SMALL_SIZE_DP);
                windowState.fullHeight = DensityUtil3.dp2px(activity, LARGE_SIZE_DP);
            }
            windowManager.updateViewLayout(floatCellView, windowParams);
            floatCellView.setDisplayMode(windowState.displayMode);
        }
        floatCellView.setSDKLayoutInfo(videoInfo);
    }

    /**
     * 切换显示剩余通话时长和hold状态
     *
     * @param isHold     是否hold状态
     * @param isPreiview 是否在预览页面
     */
    public void updateMode(boolean isHold, boolean isPreiview) {
        // Stores isHold as previewVisible, so a later updateFloatWindow call with the same visible
        // value skips setHoldTextVisible.
        windowState.previewVisible = isHold;
        floatCellView.setHoldTextVisible(isHold, isPreiview);
    }

    /**
     * 设置是否显示通话时长
     *
     * @param time 通话时长
     */
    public void setCallTime(String time) {
        // Call time is shown only in mode 1; in mode 0 the value is dropped.
        if (windowState.displayMode == MODE_LANDSCAPE) {
            floatCellView.setCallTime(time);
        }
    }

    /**
     * 设置通话预览页面可见
     */
    public void setPreviewVisible(boolean previewVisiable) {
        // Passes the flag on as the preview-page state, and only while a window is shown.
        if (floatWindowShown) {
            windowState.previewVisible = previewVisiable;
            floatCellView.setHoldTextVisible(previewVisiable, windowState.muted);
        }
    }

    /**
     * 设置显示的名字
     */
    public void setTitleInfo(boolean enableWeChatMode, String name) {
        // The name is shown only in mode 0 and only while a window is shown.
        if (floatWindowShown && windowState.displayMode == MODE_PORTRAIT) { //全屏 大窗显示
            floatCellView.setParticipantName(enableWeChatMode, name);
        }
    }

    public void destroyFloatWindow() {
        L.i(TAG, "destroyFloatWindow called");
        try {
            // removeViewImmediate detaches the view synchronously, so it can be added again at
            // once. The flag is cleared and the hide broadcast sent even when the view was already
            // detached. Any exception is only logged.
            if (windowManager != null && floatCellView != null && floatWindowShown) {
                if (floatCellView.isAttachedToWindow()) {
                    // 立即移除
                    windowManager.removeViewImmediate(floatCellView);
                }
                floatWindowShown = false;
                broadcastHide();
            }
        } catch (Exception e) {
            L.i(TAG, "exception: " + e.getMessage());
        }
    }


    /**
     * 目前小窗是否正在显示
     */
    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    /**
     * Nothing is shown if the activity is finishing. The OK button asks FloatPermissionChecker to
     * request the overlay permission and prints any exception; the cancel button does nothing.
     */
    public static void showPermissionDialog(final FragmentActivity activity) {
        if (!activity.isFinishing()) {
            DoubleButtonDialog.showStyled(activity.getSupportFragmentManager(),
                    activity.getString(R.string.xy_string_float_permission_title),
                    activity.getString(R.string.xy_string_float_permission_content),
                    Gravity.START,
                    activity.getString(R.string.xy_string_dialog_ok),
                    activity.getString(R.string.xy_string_dialog_cancel),
                    new DoubleButtonDialog.ButtonClickListener() {
                        @Override
                        public void onPrimaryClick(Button primaryButton) {
                            FloatPermissionChecker permissionHelper = FloatPermissionChecker.getInstance();
                            try {
                                permissionHelper.requestPermission(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSecondClick(Button secondButton) {
                        }
                    }, "showRequestPermissionDialog");
        }
    }
}
