/*
 * Shows a bottom sheet inside the activity's own view tree rather than in a dialog window. On
 * construction the BottomSheetLayout goes into a shared bottom-aligned FrameLayout container, and
 * the sheet registers with the activity when it implements BottomSheetHost. show() expands the
 * sheet. dismiss() moves it to the hidden state, and the behavior callback for that state removes
 * the layout, unless a locked sheet under the new behavior is removed directly. A global-layout
 * listener infers keyboard visibility from the visible window frame and re-applies the stored
 * height ratio when that frame changes. Status bar color and soft-input mode are captured and
 * restored around the sheet's lifetime.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.dingtalkbase.widgets.bottomsheet.BottomSheetInterface;
import com.alibaba.android.dingtalkbase.widgets.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 基于 BottomSheetLayout 的 BottomSheetInterface 实现，键盘弹出时调整底部弹窗的高度
 */
public class BottomSheetImpl implements BottomSheetInterface {

    /**
     * Shared with the Builder that created it. dismissSheet clears its activity once the sheet is
     * gone.
     */
    private final BottomSheetConfig config;

    /**
     * Null when the activity does not implement BottomSheetHost. Status bar changes, stacking,
     * host registration and container resizing are then skipped.
     */
    private BottomSheetHost host;

    /**
     * 管理BottomSheet 的容器
     */
    private ViewGroup containerLayout;
    private BottomSheetLayout sheetLayout;

    /**
     * Written only by the global-layout listener: true while the inferred keyboard height exceeds
     * 300 px.
     */
    private boolean keyboardVisible;

    /**
     * Height of the visible window frame, recorded only while the keyboard is hidden or when that
     * height changes. It stays 0 until the first layout, and until then getMaxHeight falls back to
     * the screen height.
     */
    private int visibleHeight;

    /**
     * Captured in applySoftInputMode on each show and written back in dismiss or on the hidden state
     * when adjustSoftInput is set.
     */
    private int originalSoftInputMode;

    private int orientation;

    private boolean showing = false;

    /**
     * BottomSheet 所属的 Activity
     */
    private Activity activity;

    /**
     * Current sheet height as a fraction of the maximum, updated by every setSheetHeight call. The
     * listener uses it to resize the sheet proportionally after the visible area changes.
     */
    private float persentage;

    /**
     * The host's color captured once at construction; dismissSheet restores it after the sheet is
     * removed.
     */
    private Integer statusBarColor;

    private final boolean useNewBehavior = CompatFlags.isNewSheetBehaviorEnabled();

    /**
     * Keyboard height = root view height − visible frame bottom − bottom inset. For example a root
     * of 2000, a frame bottom of 1200 and an inset of 100 give 700, which is above 300, so the
     * keyboard counts as visible. While it is visible, isHeightChanged is false, so visibleHeight
     * keeps the keyboard-free value.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            sheetLayout.getWindowVisibleDisplayFrame(rect);

            View rootView = sheetLayout.getRootView();
            int rootBottom = rootView.getHeight();
            int statusBar = ActivityUtils.getBottomInset(rootView);
            int keyboardHeight = rootBottom - rect.bottom - statusBar;
            keyboardVisible = keyboardHeight > 300;
            boolean heightChanged = isHeightChanged(rect);
            if (!keyboardVisible || heightChanged) {
                // Assigned before setHeightRatio so getMaxHeight already uses the new height. For
                // example a ratio of 0.5 with a new frame height of 1600 resizes the sheet to 800.
                visibleHeight = rect.bottom - rect.top;
                if (heightChanged) {
                    setHeightRatio(persentage, false);
                    updateContainerHeight();
                }
            }
        }
    };

    private BottomSheetImpl(Builder builder) {
        // All view work below touches the activity's hierarchy, so construction must happen on the
        // main thread. initOwner must run first because setupLayout reads activity and host.
        ThreadAssert.assertMainThread();
        this.config = builder.config;

        initOwner();
        setupLayout();
    }

    private void initOwner() {
        if (this.config.activity == null) {
            throw new IllegalArgumentException("owner activity is null.");
        } else {
            activity = this.config.activity;
            if (activity instanceof BottomSheetHost) {
                host = (BottomSheetHost) activity;
                // Read before any sheet recolors the status bar, so this is the color to return to
                // when the sheet is removed.
                statusBarColor = host.getStatusBarColor();
            }
            orientation = this.activity.getResources().getConfiguration().orientation;
        }
    }

    private void applySoftInputMode() {
        if (!this.config.adjustSoftInput) return;

        //记录的是Activity默认的设置，最后恢复的时候需要
        originalSoftInputMode = activity.getWindow().getAttributes().softInputMode;

        // ADJUST_PAN makes the window pan for the keyboard instead of resizing, and the keyboard
        // starts hidden. The global-layout listener does its own height adjustment on top of this.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void setupLayout() {
        // The root comes from the host, or else from a fixed content ID. A missing root throws, so
        // the activity must already have that layout inflated.
        ViewGroup bottomSheetOwnerRootView;
        //确定最上层的根布局，方便显示BottomSheet
        if (host != null) {
            bottomSheetOwnerRootView = host.getOwnerRootView();
        } else {
            bottomSheetOwnerRootView = (ViewGroup) activity.findViewById(AppResources.ViewIds.ui_common_base_ui_activity_content);
        }
        if (bottomSheetOwnerRootView == null) {
            throw new IllegalArgumentException("not found activity content layout id -> R.id.ui_common_base_ui_activity_content");
        }

        sheetLayout = new BottomSheetLayout(activity);
        // Every sheet of the activity shares one container found by a fixed ID. Only the first
        // sheet creates it, sized to the host's content height (or to the full parent height when
        // there is no host) and pinned to the bottom.
        FrameLayout sheetContainer = (FrameLayout) bottomSheetOwnerRootView.findViewById(AppResources.ViewIds.immerse_frame_layout_container_id);
        if (sheetContainer == null) {
            sheetContainer = new FrameLayout(activity);
            sheetContainer.setId(AppResources.ViewIds.immerse_frame_layout_container_id);

            FrameLayout.LayoutParams sheetContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                         host != null ? host.getContentHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
            sheetContainerParams.gravity = Gravity.BOTTOM;
            bottomSheetOwnerRootView.addView(sheetContainer, sheetContainerParams);
        } else if (host != null) {
            //需要对高度做更新
            ViewGroup.LayoutParams params = sheetContainer.getLayoutParams();
            int containerHeight = host.getContentHeight();
            // A reused container is resized only when the host's content height has changed since
            // it was created.
            if (params != null && params.height != containerHeight) {
                params.height = containerHeight;
                sheetContainer.setLayoutParams(params);
            }
        }
        containerLayout = sheetContainer;

        FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                            ViewGroup.LayoutParams.MATCH_PARENT);

        // Inserted at index 0, so draw order between sheets comes from translationZ below, not
        // from child order.
        sheetContainer.addView(sheetLayout, 0, sheetParams);

        setupContentView();

        if (host != null) {
            //已有可见的BottomSheet时，隐藏新sheet的外部遮罩
            if (host.isShowingBottomSheet() && !CompatFlags.isSheetStackingEnabled()) {
                sheetLayout.setOutsideVisibility(View.GONE);
            }
            //当前要显示的bottomSheet ZIndex = 已显示的数量
            ViewCompat.setTranslationZ(sheetLayout, host.getShowingBottomSheetCount());
            host.addBottomSheet(this);
        }

        //使用当前对象的hashcode作为 sheetLayout 的 ID
        sheetLayout.setId(this.hashCode());

        sheetLayout.setCanceledOnTouchOutside(config.canceledOnTouchOutside);

        setupCallbacks();
    }

    private void setupContentView() {
        if (this.config.layoutResId != 0) {
            sheetLayout.setContentView(this.config.layoutResId);
        } else if (this.config.contentView != null) {
            if (this.config.contentLayoutParams != null) {
                sheetLayout.setContentViewWithParams(this.config.contentView, this.config.contentLayoutParams);
            } else {
                sheetLayout.setContentView(this.config.contentView);
            }
        }
    }

    private void setupCallbacks() {
        sheetLayout.setOutBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (config == null) return;

                //满足展开条件时，将拖动转为展开
                if (config.expandCondition != null && config.expandCondition.shouldExpand() && newState == BottomSheetBehavior
                        .STATE_DRAGGING) {
                    sheetLayout.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Reached both by the user swiping the sheet away and by dismiss() on its
                    // animated path. The listener runs before the layout is removed.
                    showing = false;
                    sheetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    restoreSoftInputMode();
                    if (config.dismissListener != null) config.dismissListener.onDismiss(BottomSheetImpl.this);
                    dismissSheet();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {}
        });

        // Registered once at construction and removed in dismiss or when the sheet is hidden; it
        // keeps running between those points even before show().
        sheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 显示BottomSheet
     */
    @Override
    public void show() {
        ThreadAssert.assertMainThread();
        // Expands, applies the default dark status bar color, then saves and replaces the
        // soft-input mode. Calling show() twice would capture the already-replaced mode as the
        // original.
        showing = true;
        sheetLayout.setState(BottomSheetBehavior.STATE_EXPANDED);
        applyStatusBarColor(getDefaultStatusBarColor());
        applySoftInputMode();
    }

    /**
     * 从 host 中移除并关闭
     */
    @Override
    public void removeAndDismiss() {
        ThreadAssert.assertMainThread();
        // Unregistering from the host first makes host.isShowingBottomSheet() in dismissSheet
        // exclude this sheet.
        if (host != null) host.removeBottomSheet(this);
        dismiss();
    }

    /**
     * 关闭BottomSheet，隐藏完成后移除sheetLayout
     */
    @Override
    public void dismiss() {
        ThreadAssert.assertMainThread();
        showing = false;
        // Only a full-height sheet resets the host's status bar to the default color here. The
        // color captured at construction is restored later in dismissSheet.
        if (isFullHeight()) {
            if (host != null && host.getStatusBarColor() != getDefaultStatusBarColor()) {
                applyStatusBarColor(getDefaultStatusBarColor());
            }
        }

        //不再监听键盘
        sheetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

        // Setting hideable is required for the behavior to accept STATE_HIDDEN.
        sheetLayout.setHideable(true);
        // With the new behavior a locked sheet is removed immediately, without animation. This
        // branch calls dismissSheet directly, so dismissListener is not invoked.
        if (useNewBehavior && sheetLayout.isLocked()) {
            hideKeyboard();
            restoreSoftInputMode();
            //不做动画，直接将sheetLayout移除
            dismissSheet();
        } else {
            //设置为隐藏状态，触发stateChanged 自动调用 dismissSheet();
            sheetLayout.setState(BottomSheetBehavior.STATE_HIDDEN);
            // The keyboard is hidden and the soft-input mode restored right after the hide starts;
            // layout removal waits for the HIDDEN callback.
            hideKeyboard();
            restoreSoftInputMode();
        }
    }

    /**
     * 恢复 软键盘 模式: writes back the mode captured in applySoftInputMode when adjustSoftInput is
     * set, as long as the activity has not been dropped yet.
     */
    private void restoreSoftInputMode() {
        if (null != config && null != activity && config.adjustSoftInput) {
            activity.getWindow().setSoftInputMode(originalSoftInputMode);
        }
    }

    private void dismissSheet() {
        // Removes only this sheet; the shared container stays in place for other sheets.
        containerLayout.removeView(sheetLayout);

        // With stacking on, any host triggers the restore. Otherwise the restore happens only when
        // the host reports no sheet still showing, so the color is not changed under a sheet that
        // remains.
        boolean anyBottomSheetShowing = CompatFlags.isSheetStackingEnabled() ?
                                        host != null :
                                        host != null && !host.isShowingBottomSheet();
        if (anyBottomSheetShowing) {
            if (statusBarColor != null) {
                applyStatusBarColor(statusBarColor);
            }
        }
        // Drops the activity references. After this, showKeyboard and hideKeyboard do nothing for
        // this instance.
        activity = null;
        config.activity = null;
    }

    /**
     * 是否显示中
     */
    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * @param heightPixel
     * @param animate
     */
    @Override
    public void setHeight(int heightPixel, boolean animate) {
        // Clamped only from above, to getMaxHeight; negative values pass through unchanged.
        heightPixel = clampHeight(heightPixel);
        if (animate) {
            animateToHeightWithKeyboard(heightPixel);
        } else {
            setSheetHeight(heightPixel);
        }
    }

    @Override
    public void setHeightRatio(float percentage, boolean animate) {
        // The cast truncates. For example 0.83 × 1800 = 1494.
        int target = (int) (percentage * getMaxHeight());
        setHeight(target, animate);
    }

    @Override
    public void setOutsideHidden(boolean visible) {
        // True hides the outside area (GONE) and false shows it, as the parameter is passed here.
        sheetLayout.setOutsideVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getSheetHeight() {
        return sheetLayout.getViewHeight();
    }

    /**
     * @return true if full screen
     */
    @Override
    public boolean isFullHeight() {
        // Exact pixel equality. A height one pixel short of the maximum does not count, and
        // neither does any height while visibleHeight has changed since the last resize.
        return getSheetHeight() == getMaxHeight();
    }

    @Override
    public boolean canCollapse() {
        // Collapsible only when the config allows it and the layout is not locked.
        return this.config.collapsible && sheetLayout != null && !sheetLayout.isLocked();
    }

    /**
     * 屏幕旋转处理
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!useNewBehavior) return;

        // Runs only when the orientation actually changed while the keyboard was up. The keyboard
        // is hidden and then re-shown 200 ms later through the main-thread handler, giving the
        // rotated layout time to settle.
        if (keyboardVisible && this.orientation != newConfig.orientation) {
            hideKeyboard();
            //屏幕旋转后延迟重新显示键盘
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 200);
        }
        // Recorded even when nothing was done, so the next call compares against the current
        // orientation.
        this.orientation = newConfig.orientation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only to the configured listener; it is not delivered anywhere else.
        if (null != config && null != config.activityResultListener) {
            this.config.activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 默认的配置，生成 BottomSheetImpl 对象
     */
    public static final class Builder {

        private final BottomSheetConfig config;

        /**
         * A null activity is not rejected here; build() throws from initOwner.
         */
        public Builder(Activity aActivity) {
            this.config = new BottomSheetConfig();
            this.config.activity = aActivity;
        }

        public Builder setAdjustSoftInput(boolean adjustSoftInput) {
            config.adjustSoftInput = adjustSoftInput;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            config.layoutResId = layoutResId;
            return this;
        }

        public Builder setContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
            config.contentView = contentView;
            config.contentLayoutParams = layoutParams;
            return this;
        }

        public Builder setExpandCondition(BottomSheetInterface.ExpandCondition expandCondition) {
            this.config.expandCondition = expandCondition;
            return this;
        }

        public Builder setActivityResultListener(BottomSheetInterface.ActivityResultListener activityResultListener) {
            this.config.activityResultListener = activityResultListener;
            return this;
        }

        public Builder setStateListener(BottomSheetInterface.StateListener stateListener) {
            this.config.stateListener = stateListener;
            return this;
        }

        public Builder setDismissListener(BottomSheetInterface.DismissListener dismissListener) {
            this.config.dismissListener = dismissListener;
            return this;
        }

        public Builder setSlideListener(BottomSheetInterface.SlideListener slideListener) {
            this.config.slideListener = slideListener;
            return this;
        }

        /**
         * 设置是否可折叠，见 {@link BottomSheetImpl#canCollapse()}
         */
        public Builder setCollapsible(boolean collapsible) {

            this.config.collapsible = collapsible;
            return this;
        }

        /**
         * 点击外部区域是否关闭
         *
         * @param canceledOnTouchOutside
         * @return
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.config.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Construction attaches views and registers with the host immediately, so build() must run
         * on the main thread even if show() is deferred.
         */
        public BottomSheetImpl build() {
            return new BottomSheetImpl(this);
        }
    }

    //--------------------inner utils

    protected int getDefaultStatusBarColor() {
        // Needs a live activity, so it cannot be used after dismissSheet has cleared it.
        return ContextCompat.getColor(activity, AppResources.ColorIds.bottom_sheet_floating_window_bg_dark);
    }

    private void setSheetHeight(int heightPixel) {
        //记录高度达到的百分比
        int max = getMaxHeight();
        // Stores the new fraction. For example 900 px of a 1800 px maximum gives 0.5. The 0.83
        // fallback applies only when the maximum is 0.
        persentage = max > 0 ? (heightPixel * 1f) / max : 0.83f;
        sheetLayout.setViewHeight(heightPixel);
    }

    /**
     * 以动画调整高度；键盘可见时先收起键盘，动画结束后重新显示
     */
    private void animateToHeightWithKeyboard(final int targetHeight) {
        ThreadAssert.assertMainThread();

        //收起键盘前保存之前的状态值
        boolean hasKeyBoardBeforePose = keyboardVisible;
        hideKeyboard();

        if (hasKeyBoardBeforePose) {
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHeight(targetHeight, true);
                }
            }, 100);
        } else {
            animateHeight(targetHeight, false);
        }
    }

    private void animateHeight(final int targetHeight, final boolean needAnimateKeyBoard) {
        final int currentHeight = sheetLayout.getViewHeight();
        final boolean shrink = currentHeight > targetHeight;
        // A 200 ms int animation from the current height to the target. Each frame goes through
        // setSheetHeight, so the stored ratio follows the animation.
        ValueAnimator animator = ObjectAnimator.ofInt(currentHeight, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                setSheetHeight(curValue);

                if (config != null && config.slideListener != null) {
                    config.slideListener.onSlide(BottomSheetImpl.this, curValue, animation.getAnimatedFraction());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (config != null && config.slideListener != null) {
                    // Slide state 2 marks shrinking, 1 marks growing, and 0 is sent when the
                    // animation ends.
                    config.slideListener.onSlideStateChanged(BottomSheetImpl.this, shrink ? 2 : 1);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needAnimateKeyBoard) {
                    showKeyboard();
                }
                if (config != null && config.slideListener != null) {
                    config.slideListener.onSlideStateChanged(BottomSheetImpl.this, 0);
                }
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private int clampHeight(int heightPixel) {
        // Upper bound only; see getMaxHeight for where the limit comes from.
        return Math.min(heightPixel, getMaxHeight());
    }

    private int getMaxHeight() {
        // Uses the keyboard-free visible height once known, otherwise the full screen height.
        return this.visibleHeight > 0 ? this.visibleHeight : ActivityUtils.getScreenHeight((Context) activity);
    }

    private boolean isHeightChanged(Rect rect) {
        // Reports no change under the old behavior or while the keyboard is visible, so a keyboard
        // opening never resizes the sheet.
        if (!useNewBehavior) {
            return false;
        }
        if (keyboardVisible) {
            return false;
        }

        int height = rect.bottom - rect.top;
        //初始化的时候高度是0需要排除
        return this.visibleHeight > 0 && this.visibleHeight != height;
    }

    private void updateContainerHeight() {
        if (this.containerLayout == null || this.host == null) {
            return;
        }

        ViewGroup.LayoutParams params = this.containerLayout.getLayoutParams();
        // Keeps the shared container at the host's current content height after the visible area
        // changes.
        params.height = this.host.getContentHeight();
        this.containerLayout.setLayoutParams(params);
    }

    private void showKeyboard() {
        Activity context = this.activity;
        // Needs a focused view to target; without one, or after dismissSheet, it does nothing.
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context
                                                                                                          .INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(context.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private void hideKeyboard() {
        // Relies on the listener's flag, so if the keyboard opened without a layout pass being
        // seen, this returns early.
        if (!keyboardVisible) {
            return;
        }
        Activity context = this.activity;
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setHideable(boolean hide) {
        ThreadAssert.assertMainThread();
        // Forwards directly to the layout; dismiss() also forces hideable to true.
        sheetLayout.setHideable(hide);
    }

    /**
     * 设置状态栏颜色
     */
    private void applyStatusBarColor(int color) {
        // Without a host the status bar is never touched.
        if (host != null) {
            host.setStatusBarColor(color);
        }
    }
}
