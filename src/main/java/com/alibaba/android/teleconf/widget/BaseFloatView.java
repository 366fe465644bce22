/*
 * Shows a view in its own window above other content through WindowManager, lets the user drag it,
 * and reports a tap through onShown. Subclasses supply the layout through getLayoutId and their
 * content through bindData. A static map keyed by each subclass's simple name records which
 * instance is on screen. show removes an earlier instance of the same subclass before adding this
 * one, and dismiss, dismissByClass and isShowingByClass read or clear that entry. The initialized
 * flag sends show and dismiss either to FloatWindowManager2 or to direct WindowManager calls.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;

import java.util.HashMap;

import taurus.ActivityUtils;
import taurus.FloatWindowManager2;
import taurus.Logger6;
import taurus.ViewUtils;

/**
 * 通过WindowManager展示的悬浮View。
 *
 * 显示时机：展示时调用show，会先移除同类已展示的实例。
 */
public abstract class BaseFloatView extends RelativeLayout {

    public static final String TAG = "BaseFloatView";

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private float touchX;
    private float touchY;
    private float rawTouchX;
    private float rawTouchY;
    private float downRawX;
    private float downRawY;


    /**
     * When false, touches are still consumed but the window stays where it is.
     */
    private boolean movable = true;
    /**
     * True while this view is added to a window. It keeps show from adding the view twice and
     * dismiss from removing a view that is not shown.
     */
    private boolean attached = false;

    private boolean initialized = false;

    /**
     * Holds at most one view per subclass simple name, keeping a strong reference until dismiss
     * removes it. The map is a plain HashMap with no synchronization.
     */
    private static final HashMap<String, BaseFloatView> sInstances = new HashMap<>();

    public BaseFloatView(Context context) {
        this(context, false);
    }

    public BaseFloatView(Context context, final boolean initial) {
        super(context);
        // Only these two constructors run init. The AttributeSet constructors leave layoutParams
        // null, so setWindowManagerParam must be called before show.
        init(context, initial);
    }

    public BaseFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLayoutId();

    public abstract void bindData(Context context, Object data);

    /**
     * 初始化UI布局等信息
     *
     * @param context
     */
    private void init(Context context, final boolean initial) {
        this.initialized = initial;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int dw = ActivityUtils.getScreenWidth(context);
        final int dh = ActivityUtils.getScreenHeight(context);
        // Inflates during the superclass constructor, before subclass field initializers run, so
        // getLayoutId must not depend on subclass fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = FloatWindowUtil.getFloatWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        /**
         * FLAG_NOT_FOCUSABLE：悬浮窗不抢占焦点
         */
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. The width is the
        // screen width minus 24 dp and x is 12 dp, leaving 12 dp on each side: on a 1080 px screen
        // at 3x density the window is 1008 px wide at x 36. y places the top 60 dp above the
        // screen's vertical middle.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = dw - ActivityUtils.dpToPx(context, 24);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = ActivityUtils.dpToPx(context, 12);
        layoutParams.y = dh / 2 - ActivityUtils.dpToPx(context, 60);
    }

    public void setWindowManagerParam(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public WindowManager.LayoutParams getWindowManagerParam() {
        return layoutParams;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the view is neither initialized nor attached, touches are consumed and ignored.
        if (!initialized && !attached) {
            return true;
        }

        if (!movable) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stores where the finger sits inside the view, so the window follows the finger
                // without jumping its top-left corner to the touch point.
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                // Subtracts the status bar height from the raw y. Every move applies the same
                // correction, so all stored y values share one origin.
                downRawY = event.getRawY() - ViewUtils.getStatusBarHeight(getContext());
                rawTouchX = event.getRawX();
                rawTouchY = event.getRawY() - ViewUtils.getStatusBarHeight(getContext());
                break;
            }
            case MotionEvent.ACTION_MOVE:
                rawTouchX = event.getRawX();
                rawTouchY = event.getRawY() - ViewUtils.getStatusBarHeight(getContext());
                // Example: a grab at local (30, 20) followed by a move to raw (200, 560) with a 60
                // px status bar places the window at (170, 480).
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // The raw touch values change only on DOWN and MOVE, so this compares the down
                // point with the last move position.
                if (isClick()) {
                    onShown();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 是否属于点击事件
     */
    private boolean isClick() {
        // Counts as a click only when the finger ended less than 10 px from the down point on both
        // axes. A drift of 9 px right and 12 px down is a drag.
        float xDistance = Math.abs(downRawX - rawTouchX);
        float yDistance = Math.abs(downRawY - rawTouchY);
        return xDistance < 10 && yDistance < 10;
    }

    /**
     * Hook for subclasses, called when a touch ends as a click; it does nothing here.
     */
    public void onShown() {

    }

    /**
     * Writes into the same layoutParams object that show passes on, so a later show reuses the
     * dragged position.
     */
    private void updatePosition() {
        WindowManager.LayoutParams params = layoutParams;
        params.x = (int) (rawTouchX - touchX);
        params.y = (int) (rawTouchY - touchY);
        try {
            // An IllegalArgumentException is logged and any other exception is dropped, so a drag
            // never throws out of the touch handler.
            windowManager.updateViewLayout(this, params);
        } catch (IllegalArgumentException e) {
            Logger6.log(TAG, e);
        } catch (Exception ignored) {
        }
    }

    /**
     * 在指定窗口中显示
     */
    public final void show() {
        if (initialized) {
            FloatWindowManager2.getInstance().show(this, getWindowManagerParam());
            attached = true;
        } else {
            // The lookup can also find this very instance when it is already shown; it is then
            // dismissed and added again.
            String indentifier = getClass().getSimpleName();
            if (sInstances.containsKey(indentifier)) {
                BaseFloatView view = sInstances.get(indentifier);
                if (view != null) {
                    view.dismiss();
                }
            }

            // If addView throws, attached stays false and the map is unchanged.
            if (!attached) {
                WindowManager windowManager = getWindowManager(getContext());
                if (windowManager != null) {
                    try {
                        windowManager.addView(this, getWindowManagerParam());
                        sInstances.put(getClass().getSimpleName(), this);
                        attached = true;
                    } catch (Exception e) {
                        Logger6.log(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * 从指定窗口中移除
     */
    public final void dismiss() {
        if (initialized) {
            FloatWindowManager2.getInstance().dismiss(this);
            attached = false;
        } else {
            if (attached) {
                WindowManager windowManager = getWindowManager(getContext());
                if (windowManager != null) {
                    try {
                        // The flag and the map entry are cleared before removeView, so they stay
                        // cleared even if removeView throws.
                        attached = false;
                        String indentifier = getClass().getSimpleName();
                        sInstances.remove(indentifier);
                        windowManager.removeView(this);
                    } catch (Exception e) {
                        Logger6.log(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Looks up by simple name only, and does nothing when no instance of that class is recorded.
     */
    public static void dismissByClass(Class<? extends BaseFloatView> clazz) {
        if (clazz == null) {
            return;
        }
        if (sInstances.containsKey(clazz.getSimpleName())) {
            BaseFloatView view = sInstances.get(clazz.getSimpleName());
            if (view != null) {
                view.dismiss();
            }
        }
    }

    /**
     * Reads the map, so the result is true from a successful show until dismiss.
     */
    public static boolean isShowingByClass(Class<? extends BaseFloatView> clazz) {
        if (clazz == null) {
            return false;
        }
        return sInstances.containsKey(clazz.getSimpleName());
    }


    /**
     * Fetched from the view's context on every show or dismiss instead of using the field set in
     * init.
     */
    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
