/*
 * Tracks the soft keyboard by comparing a reference height with the window's visible frame on each
 * measure pass, and reports shown and hidden transitions to one KeyboardListener.
 * keyboardRequested is set by showKeyboard and cleared on hide, while keyboardShown is set only by
 * the measure pass. While the keyboard is active, the Back key hides it, and an extra listener can
 * observe touches before normal dispatch. Detaching hides the keyboard, sends any pending hidden
 * callback and drops the listener.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import taurus.ActivityUtils;
import taurus.ConferenceFeatureFlags;
import taurus.AppConfig;
import taurus.DeviceUtils;
import taurus.Logger6;
import taurus.StringUtils2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * 监听键盘高度，处理折叠
 */
public class KeyboardFrameLayout extends FrameLayout {
    private Rect visibleFrame = new Rect();
    private EditText inputView;
    /**
     * keyboardRequested means a caller asked for input; keyboardShown means a measure pass saw the
     * keyboard take space. isKeyboardActive is true if either one holds.
     */
    private boolean keyboardRequested, keyboardShown;
    private KeyboardListener keyboardListener;
    /**
     * Null until the first configuration change, so the landscape clamp in onMeasure applies only
     * after a change has been seen.
     */
    private Configuration lastConfig;
    private OnTouchListener touchListener;

    // Lazily evaluated: foldable device with the pad pre-layout option enabled
    private final Lazy<Boolean> keyboardAdjustEnabled = LazyKt.lazy(new Function0() {
        @Override
        public Boolean invoke() {
            return AppConfig.isFoldableDevice() && ConferenceFeatureFlags.isOptPadPreLayout();
        }
    });

    public KeyboardFrameLayout(Context context) {
        super(context);
        installKeyListener();
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        installKeyListener();
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installKeyListener();
    }

    private void installKeyListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the release of Back while the keyboard is requested or shown, so
                // Back closes the keyboard first.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isKeyboardActive()) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnKeyboardListener(KeyboardListener l) {
        keyboardListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener's return value is ignored; it only observes, and the event is always
            // dispatched normally.
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchTouchEventListener(OnTouchListener l) {
        this.touchListener = l;
    }

    public boolean isKeyboardActive() {
        return keyboardShown || keyboardRequested;
    }

    public void showKeyboard(EditText view) {
        inputView = view;
        keyboardRequested = true;
        if (null != inputView) {
            inputView.requestFocus();
            logDebug("showKeyboardByBiz");
            ActivityUtils.showSoftInput(getContext(), inputView);
        }
    }

    public void hideKeyboard() {
        if (null != inputView) {
            logDebug("hideKeyboardByBiz");
            ActivityUtils.hideSoftInput(getContext(), inputView);
        }
        // Here the listener hears about a hide only when input was requested but never seen on
        // screen. Once keyboardShown is set, the hidden callback comes from onKeyboardLayoutHidden
        // instead, so it is not sent twice.
        if (!keyboardShown && keyboardRequested && null != keyboardListener) {
            logDebug("onKeyboardHideByBiz");
            keyboardListener.onKeyboardHidden();
        }
        keyboardRequested = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lastConfig = newConfig;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            getWindowVisibleDisplayFrame(visibleFrame);
        } catch (Exception e) {
            logDebug(StringUtils2.concat("getWindowVisibleDisplayFrame failed, error=", e.getMessage()));
            return;
        }
        // The reference height is the root view's height, or the full screen height on a foldable
        // with the pre-layout option. In landscape it is clamped to the smaller of that height and
        // the root width.
        int h = getRootView().getHeight();
        if (keyboardAdjustEnabled.getValue()) {
            h = ActivityUtils.getFullScreenHeight(getContext());
        }
        if (null != lastConfig && Configuration.ORIENTATION_LANDSCAPE == lastConfig.orientation) {
            int w = getRootView().getWidth();
            h = Math.min(h, w);
        }
        // Worked example: h 2000 with visible top 80 and bottom 1200 gives a visible height of
        // 1120 and a diff of 880. That is above 2000/5 = 400, so the keyboard counts as shown and
        // the listener receives 880 - 80 = 800.
        int diff = h - (visibleFrame.bottom - visibleFrame.top);
        //从经验上判断，当键盘高度大于高度的1/5时为键盘显示
        if (diff > h / 5) {
            int edittextVisibleBottom = diff - visibleFrame.top - 0;  // 键盘高度不能超过 可见区域
            if (edittextVisibleBottom < h && !keyboardShown) {
                keyboardShown = true;
                if (null != keyboardListener) {
                    keyboardListener.onKeyboardShown(edittextVisibleBottom);
                }
            }
            // The height is forced to exactly h minus the visible top only while the keyboard is
            // shown and the foldable adjustment is off. With the adjustment on, the parent's spec
            // is kept.
            if (keyboardShown && !keyboardAdjustEnabled.getValue()) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h - visibleFrame.top, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // Any pass whose diff is at most a fifth of h treats the keyboard as gone and resets
            // both flags.
            onKeyboardLayoutHidden();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void onKeyboardLayoutHidden() {
        if (keyboardShown) {
            keyboardShown = false;
            keyboardRequested = false;
            if (null != keyboardListener) {
                logDebug("hideKeyboardByLayout");
                keyboardListener.onKeyboardHidden();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetState();
    }

    private void resetState() {
        // hideKeyboard runs first, so a keyboard that was requested but never seen still gets its
        // hidden callback before the listener is cleared.
        hideKeyboard();
        onKeyboardLayoutHidden();
        keyboardShown = false;
        keyboardListener = null;
    }

    private void logDebug(String msg) {
        Logger6.debug("KeyboardFrameLayout", msg);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
