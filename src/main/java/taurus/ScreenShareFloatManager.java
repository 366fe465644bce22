/*
 * Manages one overlay window during screen sharing through a lazily created singleton.
 * init(Activity) must run before show; show builds the layout params and a new float view, then
 * adds the view to the WindowManager. The attached flag and the floatView reference gate every
 * later call, and hide clears both so the next show starts fresh. Remote annotation messages are
 * moved to the main thread and drawn on or cleared from the view. Toolbar actions on the view call
 * back here to send annotation messages or stop the share.
 */
package taurus;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.log.L;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.ainemo.sdk.model.BaseMessage;
import com.ainemo.sdk.model.LineMessage;
import com.ainemo.sdk.model.ReceiptMessage;
import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.util.JsonUtil;
import com.jalrovik.uisdk.share.screen.ScreenShareFloatView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 桌面共享时的悬浮窗管理
 *
 * @see ScreenShareFloatView
 */
public class ScreenShareFloatManager {

    private static final String TAG = "ScreenShareFloatWindowManager";
    /**
     * initDimensions passes the literals 160 and 90 instead of these constants, so changing a
     * constant does not resize the window.
     */
    public static final int FLOAT_WIDTH_DP = 160; //默认悬浮窗口的宽度（dp）
    public static final int FLOAT_HEIGHT_DP = 90; //默认悬浮窗口的高度（dp）

    /**
     * Set by init together with windowManager; show checks windowManager first, so calling show
     * before init does nothing instead of touching a null activity.
     */
    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ScreenShareFloatView floatView;
    private ResultCallback15 listener;
    /**
     * True only between addView in show and removeViewImmediate in hide; this prevents the same
     * window from being added twice.
     */
    private boolean attached = false;
    /**
     * Last orientation accepted by onOrientationChanged, starting as portrait; only a change from
     * this value hides the toolbar.
     */
    private AtomicBoolean portrait = new AtomicBoolean(true);
    private int screenWidth;
    private int screenHeight;
    private int floatWidth;
    private int floatHeight;
    /**
     * Rotation-independent screen edges; for example, a 1080 by 2340 real screen with a 126 px
     * navigation bar gives longEdge 2214 and shortEdge 1080.
     */
    private int longEdge;
    private int shortEdge;
    private int navBarHeight;

    private ScreenShareFloatManager() {
    }

    public static ScreenShareFloatManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE on the first getInstance call,
     * lazily and thread-safely without explicit locking.
     */
    private static final class Holder {
        private static final ScreenShareFloatManager INSTANCE = new ScreenShareFloatManager();
    }

    /**
     * hide does nothing when no window is attached, yet the listener still receives CODE_0 in that
     * case.
     */
    public void stopScreenShare() {
        L.i(TAG, "stopScreenAndBackApp");
        L.i(TAG, "removeSmallWindow2");
        hide(true);
        if (listener != null) {
            listener.callback(ResultCallback15.CODE_0);
        }
    }

    public ResultCallback15 getListener() {
        return listener;
    }

    /**
     * Measurements are taken only here, so they reflect the screen at init time and are not
     * refreshed on rotation.
     */
    public void init(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initDimensions();
    }

    private void initDimensions() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including areas taken by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        floatWidth = DensityUtil3.dp2px(activity, 160.0F);
        floatHeight = DensityUtil3.dp2px(activity, 90.0F);
        boolean navBar = ScreenUtil2.hasNavigationBar(activity);

        navBarHeight = ScreenUtil2.getNavigationBarHeight(activity);

        int heightPixels = ScreenUtil2.getRealHeight(activity);
        int widthPixels = ScreenUtil2.getRealWidth(activity);
        //最大高度需要是真正的高度
        longEdge = Math.max(heightPixels, widthPixels);
        shortEdge = Math.min(heightPixels, widthPixels);
        //如果有虚拟按键，需要减去虚拟按键的高度
        if (navBar) {
            longEdge -= ScreenUtil2.getNavigationBarHeight(activity);
        }
        L.i(TAG, "width : " + displayMetrics.widthPixels + ", height : " + displayMetrics.heightPixels);
        L.i(TAG, "hasNavBar:" + navBar + ", navHeight:" + navBarHeight);
        L.i(TAG, "minWidth:" + floatHeight + ", minHeight : " + floatHeight);
        L.i(TAG, "maxWidth:" + shortEdge + ",maxHeight:" + longEdge);
    }

    /**
     * Order matters: initFloatView passes layoutParams to the view constructor, so the params must
     * exist first.
     */
    private void setupWindow() {
        initLayoutParams();
        initFloatView();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = 82344;
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older releases take the
        // legacy system window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = floatWidth;
        layoutParams.height = floatHeight;
        // Centers horizontally and pins the window to the bottom: a 1080 by 2340 screen with a 480
        // by 270 px window gives x 300 and y 2070.
        int maxEdge = screenWidth - layoutParams.width;
        layoutParams.x = maxEdge / 2;
        layoutParams.y = screenHeight - layoutParams.height;

        sdk19(layoutParams);
    }

    /**
     * Reads privateFlags and PRIVATE_FLAG_NO_MOVE_ANIMATION reflectively and ORs them together. If
     * either lookup fails, only a log line is written and the params keep their other settings.
     */
    private void sdk19(WindowManager.LayoutParams windowParams) {
        try {
            Class<?> classType = Class.forName("android.view.WindowManager$LayoutParams");
            Field field = classType.getField("privateFlags");
            Field field1 = classType.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int privateFlags = field.getInt(windowParams);
            // The constant is a static field, so getInt ignores the instance argument here.
            int noMoveAnimation = field1.getInt(windowParams);
            privateFlags |= noMoveAnimation;
            field.setInt(windowParams, privateFlags);
        } catch (ClassNotFoundException e) {
            L.i(TAG, "resolve windowManager animation fail because ClassNotFoundException");
        } catch (Exception e) {
            L.i(TAG, "resolve windowManager animation fail because Unknown Exception");
        }
    }

    public int getMaxEdge() {
        return longEdge;
    }

    public int getMinEdge() {
        return shortEdge;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public int getFloatHeight() {
        return floatHeight;
    }

    public int getFloatWidth() {
        return floatWidth;
    }

    /**
     * A new view is built on every show because hide discards the old one. The listener closes
     * over this manager, so its callbacks act on the current floatView field.
     */
    private void initFloatView() {
        floatView = new ScreenShareFloatView(activity, layoutParams);
        ScreenShareActionListener actionListener = new ScreenShareActionListener() {
            // Raised from the view itself: removes the window with needRemove false and reports
            // CODE_1, unlike stopScreenShare, which reports CODE_0.
            @Override
            public void onRemoveFloatWindow(Context context) {
                L.i(TAG, "removeSmallWindow3");
                hide(false);
                if (listener != null) {
                    listener.callback(ResultCallback15.CODE_1);
                }
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {

            }

            // Starts annotation in the SDK, calls showFloat, then sends a BaseMessage built with
            // 9; onAnnotationStop mirrors this with hideFloat and a BaseMessage built with 10.
            @Override
            public void onAnnotationStart() {
                NemoSDK.getInstance().startAnnotation();
                floatView.showFloat();
                BaseMessage baseMessage = new BaseMessage(9);
                NemoSDK.getInstance().sendAnnotationMessage(JsonUtil.toJson(baseMessage));
            }

            @Override
            public void onAnnotationStop() {
                floatView.hideFloat();
                BaseMessage baseMessage = new BaseMessage(10);
                NemoSDK.getInstance().sendAnnotationMessage(JsonUtil.toJson(baseMessage));
            }

            @Override
            public void onToolbarHidden() {

            }

            @Override
            public void onStopScreenShare() {
                L.i(TAG, "stopScreenAndBackApp 1");
                // stopScreenShare sets floatView to null through hide, so only the SDK call
                // follows and the view is not used again here.
                stopScreenShare();
                NemoSDK.getInstance().stopAnnotation();
            }

            @Override
            public void onShowDialog() {
                floatView.showDialog();
            }
        };
        floatView.setToolbarListener(actionListener);
    }

    public void onLinesReceived(final ArrayList<String> lines) {
        // Callers may be on any thread; the single emitted 0 is only a trigger, and observeOn runs
        // the loop on the main thread, where floatView can be touched.
        Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (floatView == null) {
                            return;
                        }
                        for (Iterator<String> iterator = lines.iterator(); iterator.hasNext(); ) {
                            String json = iterator.next();
                            LineMessage lineMessage = JsonUtil.toObject(json, LineMessage.class);
                            // 1: 画线，2: 清屏
                            if (lineMessage.getType() == 1) {
                                floatView.addAnnotation(lineMessage);
                                // Each drawn line is acknowledged with a ReceiptMessage carrying
                                // its cid; clear messages get no receipt, and other types are
                                // skipped.
                                ReceiptMessage receiptMessage = new ReceiptMessage(lineMessage.getCid());
                                NemoSDK.getInstance().sendAnnotationMessage(JsonUtil.toJson(receiptMessage));
                            }
                            if (lineMessage.getType() == 2) {
                                floatView.clearAnnotations();
                            }
                        }
                    }
                });
    }

    public void onMessageReceived(String message) {
        // Hops to the main thread like onLinesReceived; only a type 2 message clears the
        // annotations, and every other type is parsed and dropped.
        Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        BaseMessage lineClear = JsonUtil.toObject(message, BaseMessage.class);
                        if (lineClear.getType() == 2 && floatView != null) {
                            floatView.clearAnnotations();
                        }
                    }
                });
    }

    public void setListener(ResultCallback15 callback) {
        this.listener = callback;
    }

    public void show() {
        // All four conditions must hold: init has run, no view exists, nothing is attached and the
        // activity is alive. Otherwise the call is silently ignored, so repeated show calls add at
        // most one window.
        if (windowManager != null
                && floatView == null
                && !attached
                && !activity.isDestroyed()) {
            setupWindow();
            windowManager.addView(floatView, layoutParams);
            attached = true;
        }
    }

    public void onOrientationChanged(boolean screenPort) {
        if (floatView != null && activity != null && attached) {
            L.i(TAG, "orientationChanged screenPort: " + screenPort + ", last: " + portrait.get());
            // portrait is updated only when the orientation flips and the float permission check
            // passes; without permission, the next call still compares against the older value.
            if (portrait.get() != screenPort && RomUtil.hasFloatPermission(activity)) {
                portrait.set(screenPort);
                floatView.postHideToolbar();
            }
        }
    }

    public void setAnnotationEnabled(boolean enabled) {
        // Ignored while no window is attached, and the value is not stored, so it must be set
        // again after the next show creates a fresh view.
        if (floatView != null && attached) {
            floatView.setAnnotationEnabled(enabled);
        }
    }

    public void hide(boolean needRemove) {
        // Does nothing unless a window is attached. needRemove is passed to refreshToolbar first,
        // and cancelHideToolbar runs before removal so no pending hide stays queued for the
        // removed view.
        if (floatView != null && windowManager != null && attached) {
            floatView.refreshToolbar(needRemove);
            floatView.cancelHideToolbar();
            // removeViewImmediate detaches synchronously; nulling floatView afterwards lets the
            // next show build a new view.
            windowManager.removeViewImmediate(floatView);
            floatView = null;
            attached = false;
        }
    }

    public boolean isShowing() {
        return attached;
    }
}
