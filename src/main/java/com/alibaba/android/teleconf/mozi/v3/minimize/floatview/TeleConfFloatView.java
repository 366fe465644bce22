/*
 * A floating overlay view that is added straight to the WindowManager, can be dragged by the user
 * and snaps to a resting place when released. The constructor picks a mode: in edge mode the
 * content sits inside a FloatEdgeDecorView that also becomes the drag listener; otherwise the
 * content is added directly. The style then sets the window params and picks one of three
 * DragHandler strategies. onTouchEvent turns raw finger deltas into window coordinates and passes
 * them to the handler's moveTo. On release, settle animates to a target and reports through
 * DragListener. Positions use TOP|END gravity, so x counts from the right screen edge, and
 * show()/hide() mirror visibility into MCSViewState.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.manager.MCSViewState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.ActivityUtils;
import taurus.ConfEngine;
import taurus.DeviceUtils;
import taurus.Dimens;
import taurus.MultiWindowDetector;
import taurus.StringUtils2;

public class TeleConfFloatView extends FrameLayout {
    private static final String LOG_TAG = "[mozi] TeleConfFloatView";

    private Context context;
    private WindowManager windowManager;
    /**
     * Starts as EXPAND and only changes when an EdgeSnapHandler animation ends; the popup and
     * plain handlers never write it.
     */
    private int stickyState = DragListener.StickyState.EXPAND;
    private final FloatEdgeDecorView edgeDecorView;
    private final boolean edgeMode;
    /**
     * One params object shared by every handler: they change x and y in place and push it with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private DragListener dragListener;
    private View.OnAttachStateChangeListener attachListener;
    private DragHandler dragHandler;
    private boolean dragging;
    /**
     * Window x/y captured at ACTION_DOWN; finger movement is applied relative to these, not to the
     * current position.
     */
    private float startX;
    private float startY;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, used both for the slop test and for the
     * drag delta.
     */
    private float touchDownX;
    private float touchDownY;
    private int touchSlop;
    private int screenWidth;
    private int screenHeight;
    private int edgeWidth;
    private int edgePadding;
    /**
     * Resting y of the incoming popup; it is only assigned for FloatIncoming and stays 0 for other
     * styles.
     */
    private int popupTopLimit;
    /**
     * Only tracked in edge mode, where a change triggers repositioning in onConfigurationChanged.
     */
    private int orientation;
    /**
     * Guards show() and hide() so the window is added or removed at most once per cycle.
     */
    private boolean shown = false;


    public TeleConfFloatView(Context context, TeleFloatStyle style, boolean edgeMode) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.edgeMode = edgeMode;
        // Must be created before configure runs, because configure reads the edge width and
        // padding from the decor view in edge mode.
        this.edgeDecorView = this.edgeMode ? createEdgeDecorView() : null;
        configure(style);
        initLayoutParams(style);
    }

    private FloatEdgeDecorView createEdgeDecorView() {
        FloatEdgeDecorView view = new FloatEdgeDecorView(getContext());
        addView(view);
        // This runs while the edgeDecorView field is still null, so the decor view lands in
        // dragListener; later setDragListener calls see the field set and forward to the decor
        // view instead.
        setDragListener(view);
        return view;
    }


    private void configure(TeleFloatStyle style) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (edgeMode) {
            orientation = context.getResources().getConfiguration().orientation;
            // In multi-window the view is always sized as landscape, whatever orientation the
            // resources report.
            if (MultiWindowDetector.isMultiWindowWithExtra(context, null)) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
            updateScreenSize(orientation);
            edgeWidth = edgeDecorView.getEdgeWidth();
            edgePadding = edgeDecorView.getEdgePadding();
        } else {
            // Non-edge styles always use portrait dimensions and are never re-measured, since
            // onConfigurationChanged only acts in edge mode.
            updateScreenSize(Configuration.ORIENTATION_PORTRAIT);
            if (style == TeleFloatStyle.FloatScreenShare) {
                edgePadding = 0;
            }else if (style == TeleFloatStyle.FloatConf){
                edgePadding = Dimens.confFloatMargin;
            }else {
                edgePadding = Dimens.defaultFloatMargin;
            }
        }
        // The incoming style gets the popup handler even when edge mode is on.
        if (style == TeleFloatStyle.FloatIncoming) {
            dragHandler = new PopupDragHandler();
        } else {
            dragHandler = edgeMode ? new EdgeSnapHandler() : new PlainBubbleHandler();
        }
    }


    private void initLayoutParams(TeleFloatStyle style) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = FloatWindowUtil.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside this view pass through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        if (edgeMode) {
            // With END gravity, x is the gap from the right edge; FLAG_LAYOUT_NO_LIMITS lets a
            // negative x push part of the view off screen.
            layoutParams.gravity = Gravity.TOP | Gravity.END;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            // Equals leftEdgeX(EXPAND): for example, edgeWidth 20 and edgePadding 8 give x = -12,
            // so 12 px hang past the right edge.
            layoutParams.x = -(edgeWidth - edgePadding);
            layoutParams.y = screenHeight / 4;

        } else {
            if (style == TeleFloatStyle.FloatScreenShare) {
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.y = screenHeight / 2 - Dimens.floatVerticalOffset;

            } else if (style == TeleFloatStyle.FloatConf){
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.x = Dimens.confFloatMargin;
                layoutParams.y = screenHeight / 2 - Dimens.floatVerticalOffset;
            }else if (style == TeleFloatStyle.FloatIncoming){
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // With TYPE_APPLICATION_OVERLAY the status bar height is left out; either way 14dp
                // is added below it.
                popupTopLimit = (layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ? 0 : getStatusBarHeight()) + ActivityUtils.dp2px(getContext(), 14.0F);
                layoutParams.y = popupTopLimit;
            } else {
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.x = Dimens.bubbleMargin;
                layoutParams.y = Dimens.bubbleMargin;
            }
        }
    }

    public int getCurrentStickyState() {
        return stickyState;
    }

    /**
     * In edge mode the content goes inside the decor view, so the decor view, not this frame,
     * holds it.
     */
    public void setContentView(View view) {
        if (edgeDecorView != null) {
            edgeDecorView.setContentView(view);
        } else {
            addView(view);
        }
    }

    /**
     * Once the decor view exists, listeners go to it and the dragListener field keeps pointing at
     * the decor view.
     */
    public void setDragListener(DragListener listener) {
        if (edgeDecorView != null) {
            edgeDecorView.setDragListener(listener);
        } else {
            dragListener = listener;
        }
    }

    public void setOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
        attachListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (edgeMode) {
            if (MultiWindowDetector.isMultiWindowWithExtra(context, null)) {
                // The passed Configuration is overwritten so the comparison below treats
                // multi-window as landscape, matching configure.
                newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
                updateScreenSize(orientation);
                // Jumps without animation to the starting spot from initLayoutParams, measured
                // against the new screen size, then animates to the expanded position on the
                // current side.
                dragHandler.moveTo(-(edgeWidth - edgePadding), screenHeight / 4, false);
                dragHandler.fold();
            }
        }
    }

    /**
     * The long side is assigned by orientation, so a device reporting 1080x2340 gives width 2340
     * and height 1080 in landscape, whichever way the real size is reported.
     */
    private void updateScreenSize(int orientation) {
        Point point = DeviceUtils.getRealScreenSize(context);
        int w = point.x;
        int h = point.y;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = Math.max(w, h);
            screenHeight = Math.min(w, h);
        } else {
            screenWidth = Math.min(w, h);
            screenHeight = Math.max(w, h);
        }
    }

    /**
     * shown is set only after addView succeeds, so a failed add is only logged and a later call
     * tries again.
     */
    public synchronized void show() {
        if (shown){
            return;
        }
        try {
            DDLog.d(LOG_TAG, "[TeleConfFloatView] show");
            windowManager.addView(this, layoutParams);
            shown = true;
            // Visibility of this window is reported to the current session's view state as its
            // screen-sharing flag.
            MCSViewState state = MCSViewState.getInstance(ConfEngine.getInstance().getCurrentSession());
            if (state != null){
                state.setScreenSharing(shown);
            }
        } catch (Exception e) {
            DDLog.error(LOG_TAG, StringUtils2.concat(new String[]{"show TeleConfFloatView error: ", e.getMessage()}));
        }
    }


    public synchronized void hide() {
        if (!shown){
            return;
        }
        try {
            DDLog.d(LOG_TAG, "[TeleConfFloatView] hide");
            // The flag and the session state are cleared before removeView, so they change even if
            // the removal throws.
            shown = false;
            MCSViewState state = MCSViewState.getInstance(ConfEngine.getInstance().getCurrentSession());
            if (state != null){
                state.setScreenSharing(shown);
            }
            windowManager.removeView(this);
        } catch (Exception e) {
            DDLog.error(LOG_TAG, StringUtils2.concat(new String[]{"hide TeleConfFloatView error: ", e.getMessage()}));
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name and falls back to 0 when it is
     * missing or the lookup throws.
     */
    private int getStatusBarHeight() {
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is copied to a local so the null check and the call use the same reference.
        View.OnAttachStateChangeListener listener = attachListener;
        if (listener != null) {
            listener.onViewAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        View.OnAttachStateChangeListener listener = attachListener;
        if (listener != null) {
            listener.onViewDetachedFromWindow(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = rawX;
                touchDownY = rawY;
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging
                        && (Math.abs(rawX - touchDownX) >= touchSlop || Math.abs(rawY - touchDownY) >= touchSlop)) {
                    dragging = true;
                    DragListener listener = dragListener;
                    if (listener != null) {
                        listener.onDragStart();
                    }
                }
                if (dragging) {
                    float diffX = rawX - touchDownX;
                    float diffY = rawY - touchDownY;
                    // x is subtracted because END gravity measures from the right: startX 100 and
                    // a finger moving 30 px right give x = 70.
                    dragHandler.moveTo((int) (startX - diffX), (int) (startY + diffY), true);
                }
                break;
            }
            // A cancel ends a drag like a lift, but without a drag only a lift counts as a tap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    DragListener listener = dragListener;
                    if (listener != null) {
                        listener.onDragEnd();
                    }
                    dragHandler.settle();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // In edge mode, a tap inside the arrow area calls fold() instead of a click;
                    // the test uses view-local coordinates, not raw ones.
                    FloatEdgeDecorView edgeDecorView = this.edgeDecorView;
                    if (edgeDecorView != null && edgeDecorView.isInsideArrowArea((int) event.getX(),
                            (int) event.getY())) {
                        dragHandler.fold();
                    } else {
                        performClick();
                    }
                }
                dragging = false;
                // Resets the gesture so the next ACTION_DOWN starts clean.
                touchDownY = touchDownX = startY = startX = 0;
                break;
            }
        }

        // Every event is consumed, which keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }


    /**
     * Edge-docking strategy: the view rests against either screen side, fully shown (EXPAND) or
     * mostly off screen (FOLD).
     */
    class EdgeSnapHandler implements DragHandler {
        /**
         * Starts at 0, which matches no StickyPosition, so the first move of each drag always
         * reports onSideChanged.
         */
        private int lastSide;

        /**
         * The largest x, meaning the view sits against the left screen edge: with screenWidth
         * 1080, width 300, edgeWidth 20 and padding 8, FOLD gives 1052 (28 px visible) and EXPAND
         * gives 792.
         */
        private int rightEdgeX(int state) {
            return state == DragListener.StickyState.FOLD
                    ? screenWidth - edgeWidth - edgePadding
                    : screenWidth - getWidth() + edgeWidth - edgePadding;
        }

        /**
         * The smallest x, against the right screen edge: with the same numbers, FOLD gives -272
         * (28 px visible) and EXPAND gives -12.
         */
        private int leftEdgeX(int state) {
            return state == DragListener.StickyState.FOLD
                    ? -getWidth() + edgeWidth + edgePadding
                    : -edgeWidth + edgePadding;
        }

        // x is measured from the right edge (END gravity), so a larger x means further left
        private int sideOf(int left) {
            // The view's centre is compared with half the screen: x 500 and width 300 give 650 >=
            // 540, which is LEFT.
            int edge = screenWidth / 2;
            boolean isLeft = left + getWidth() / 2 >= edge;
            return isLeft ? DragListener.StickyPosition.LEFT : DragListener.StickyPosition.RIGHT;
        }

        /**
         * FOLD is chosen once more than half the view is past the edge: on the left when x > 1080
         * - 150 = 930, on the right when x < -150.
         */
        private int stateAt(int left, int side) {
            return side == DragListener.StickyPosition.LEFT
                    ? left <= screenWidth - getWidth() / 2 ? DragListener.StickyState.EXPAND : DragListener.StickyState.FOLD
                    : left >= -getWidth() / 2 ? DragListener.StickyState.EXPAND : DragListener.StickyState.FOLD;
        }

        @Override
        public void moveTo(int left, int top, boolean drag) {
            // x is clamped between the two FOLD positions, so a drag can never push the view
            // further off screen than folded.
            int min = leftEdgeX(DragListener.StickyState.FOLD);
            int max = rightEdgeX(DragListener.StickyState.FOLD);
            layoutParams.x = Math.min(max, Math.max(left, min));
            layoutParams.y = Math.min(screenHeight - getHeight() - edgePadding, Math.max(top, edgePadding));
            try {
                windowManager.updateViewLayout(TeleConfFloatView.this, layoutParams);
            } catch (Throwable e) {
                DDLog.error(LOG_TAG, StringUtils2.concat(new String[]{"FloatBubbleDrawHandler, updateViewLayout error: ", e.getMessage()}));
            }

            int side = sideOf(layoutParams.x);
            if (drag) {
                // Side changes are only reported during a finger drag, not during settle or fold
                // animations.
                if (lastSide != side && dragListener != null) {
                    dragListener.onSideChanged(side);
                }
                lastSide = side;
            }

            View contentView = edgeDecorView.getContentView();
            // Skips fading when there is no content, and guards the divisions by min and max below
            // against zero.
            if (contentView == null || min == 0 || max == 0) {
                return;
            }

            if (side == DragListener.StickyPosition.LEFT) {
                int expandX = rightEdgeX(DragListener.StickyState.EXPAND);
                if (layoutParams.x > expandX) {
                    // Past the expanded position the content fades toward 0 at the fold limit,
                    // mirroring the right side: width 300 and x 900 give 1 - 120/272, about 0.56.
                    float alpha = 1 - Math.abs((float) (screenWidth - getWidth() - layoutParams.x) / min);
                    contentView.setAlpha(alpha);
                } else {
                    contentView.setAlpha(1.0F);
                }
            } else if (side == DragListener.StickyPosition.RIGHT) {
                int expandX = leftEdgeX(DragListener.StickyState.EXPAND);
                if (layoutParams.x < expandX) {
                    // On the right side, min -272 and x -100 give alpha 1 - 100/272, about 0.63.
                    float alpha = 1 - Math.abs((float) layoutParams.x / min);
                    contentView.setAlpha(alpha);
                } else {
                    contentView.setAlpha(1.0F);
                }
            } else {
                contentView.setAlpha(1.0F);
            }
        }

        @Override
        public void settle() {
            // Reads the current position back from the view's window params, then chooses side and
            // state from it.
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) getLayoutParams();
            int top = p.y;
            int left = p.x;
            int side = sideOf(left);
            int state = stateAt(left, side);
            int targetX = side == DragListener.StickyPosition.LEFT
                    ? rightEdgeX(state) : leftEdgeX(state);
            // Each animation frame calls moveTo with drag false, so clamping and fading still
            // apply but no side-change callbacks fire.
            ValueAnimator animator = ValueAnimator.ofInt(left, targetX).setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int x = (int) animation.getAnimatedValue();
                    moveTo(x, top, false);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resetting lastSide makes the next drag report its side afresh.
                    lastSide = 0;
                    stickyState = state;
                    if (dragListener != null) {
                        dragListener.onSettled(side, state);
                    }
                }
            });
            // onSettling fires before the animation starts, and onSettled fires with the same side
            // and state when it ends.
            if (dragListener != null) {
                dragListener.onSettling(side, state);
            }
            animator.start();
        }

        @Override
        public void fold() {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) getLayoutParams();
            int top = p.y;
            int left = p.x;
            int side = sideOf(left);
            int targetX = side == DragListener.StickyPosition.LEFT
                    ? rightEdgeX(DragListener.StickyState.EXPAND) : leftEdgeX(DragListener.StickyState.EXPAND);
            ValueAnimator animator = ValueAnimator.ofInt(left, targetX).setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int x = (int) animation.getAnimatedValue();
                    moveTo(x, top, false);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lastSide = 0;
                    stickyState = DragListener.StickyState.EXPAND;
                    if (dragListener != null) {
                        dragListener.onSettled(side, DragListener.StickyState.EXPAND);
                    }
                }
            });
            if (dragListener != null) {
                dragListener.onSettling(side, DragListener.StickyState.EXPAND);
            }
            animator.start();
        }
    }

    /**
     * Vertical-only handler for the incoming popup: x is ignored and the view can only move upward
     * from popupTopLimit.
     */
    class PopupDragHandler implements DragHandler {
        @Override
        public void moveTo(int left, int top, boolean drag) {
            // Both bounds are inclusive, so y must stay between -height and popupTopLimit;
            // out-of-range values are dropped.
            if (top < -getHeight() || top > popupTopLimit) {
                return;
            }
            layoutParams.y = top;
            try {
                windowManager.updateViewLayout(TeleConfFloatView.this, layoutParams);
            } catch (Throwable e) {
                DDLog.error(LOG_TAG, StringUtils2.concat(new String[]{"FloatPopupDragHandler, updateViewLayout error: ", e.getMessage()}));
            }
        }

        @Override
        public void settle() {
            int state;
            // A move of a third of the height or more sends the popup up: with height 300 and
            // limit 100, y 0 gives 100 >= 100, so UP, while y 50 returns DOWN.
            if (Math.abs(layoutParams.y - popupTopLimit) >= getHeight() / 3) {
                state = DragListener.StickyPosition.UP;
            } else {
                state = DragListener.StickyPosition.DOWN;
            }
            // UP targets -height, fully above the screen top; DOWN returns to the resting y.
            int targetY = state == DragListener.StickyPosition.UP ? -getHeight() : popupTopLimit;
            ValueAnimator animator = ValueAnimator.ofInt(layoutParams.y, targetY).setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int y = (int) animation.getAnimatedValue();
                    moveTo(layoutParams.x, y, false);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dragListener != null) {
                        dragListener.onSettled(state, DragListener.StickyState.EXPAND);
                    }
                }
            });
            if (dragListener != null) {
                dragListener.onSettling(state, DragListener.StickyState.EXPAND);
            }
            animator.start();
        }

        @Override
        public void fold() {

        }
    }

    /**
     * Free-floating bubble handler that keeps the whole view inside the screen, inset by
     * edgePadding, and snaps it to the nearer side.
     */
    class PlainBubbleHandler implements DragHandler {
        @Override
        public void moveTo(int left, int top, boolean drag) {
            int screenWidth = TeleConfFloatView.this.screenWidth;
            int screenHeight = TeleConfFloatView.this.screenHeight;

            // With END gravity, minX keeps the view edgePadding from the right edge and maxX keeps
            // it edgePadding from the left edge.
            int minX = edgePadding;
            int maxX = screenWidth - getWidth() - edgePadding;
            layoutParams.x = Math.min(maxX, Math.max(left, minX));
            layoutParams.y = Math.min(screenHeight - getHeight() - edgePadding, Math.max(top, edgePadding));
            try {
                windowManager.updateViewLayout(TeleConfFloatView.this, layoutParams);
            } catch (Throwable e) {
                DDLog.error(LOG_TAG, StringUtils2.concat(new String[]{"FloatBubbleDrawHandler, updateViewLayout error: ", e.getMessage()}));
            }
        }

        @Override
        public void settle() {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) getLayoutParams();
            int top = p.y;
            int mid = p.x + getWidth() / 2;
            int left = p.x;
            // A larger x means further left, so this is true when the centre is in the left half,
            // and it reports LEFT.
            boolean onRight = mid >= screenWidth / 2;
            int state = onRight ? DragListener.StickyPosition.LEFT : DragListener.StickyPosition.RIGHT;
            // The targets ignore padding, but moveTo clamps them: width 200, screenWidth 1080 and
            // padding 16 turn 880 into 864, and 0 into 16.
            int targetX = onRight ? screenWidth - getWidth() : 0;
            ValueAnimator animator = ValueAnimator.ofInt(left, targetX).setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int x = (int) animation.getAnimatedValue();
                    moveTo(x, top, false);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dragListener != null) {
                        dragListener.onSettled(state, DragListener.StickyState.EXPAND);
                    }
                }
            });
            if (dragListener != null) {
                dragListener.onSettling(state, DragListener.StickyState.EXPAND);
            }
            animator.start();
        }

        @Override
        public void fold() {

        }
    }

    /**
     * Strategy called by onTouchEvent: moveTo during a drag, settle on release, and fold for arrow
     * taps and orientation changes.
     */
    public interface DragHandler {
        void settle();
        void moveTo(int left, int top, boolean drag);
        void fold();
    }

    public interface DragListener {
        /**
         * Source-only int constants used as typed values; the UP and DOWN positions come only from
         * the popup handler.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface StickyPosition {
            int LEFT = 1;
            int UP = 2;
            int RIGHT = 3;
            int DOWN = 4;
        }

        @Retention(RetentionPolicy.SOURCE)
        @interface StickyState {
            int FOLD = 1;
            int EXPAND = 2;
        }

        void onDragStart();
        void onDragEnd();
        void onSettled(@StickyPosition int side, @StickyState int state);
        void onSettling(@StickyPosition int side, @StickyState int state);
        void onSideChanged(@StickyPosition int newSide);
    }
}
