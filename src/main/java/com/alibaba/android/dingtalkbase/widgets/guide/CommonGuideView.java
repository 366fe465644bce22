/*
 * Dims the whole activity window except a rounded hole around a target view or screen rectangle,
 * and shows a guide popup next to that hole. Every show method follows the same order. It asks
 * GuideManager whether a guide may appear, then calls prepareHighlight to attach this view to the
 * decor view and compute highlightRect. Next it places the popup centred on the target and clamped
 * to the screen margins, above (UP) or below (DOWN), and reports onGuideShown. Click handlers
 * dismiss the popup, detach this view and fire the callbacks. The style and popup fields persist
 * between calls.
 */
package com.alibaba.android.dingtalkbase.widgets.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.ActivityHelper2;
import taurus.AnchoredGuideStyle;
import taurus.BaseResources;
import taurus.CustomGuidePopup;
import taurus.DefaultGuideStyle;
import taurus.FeatureSwitch;
import taurus.GuideCallback;
import taurus.GuideInfo;
import taurus.GuideManager;
import taurus.GuidePopup;
import taurus.GuideStyle;
import taurus.ResourceHelper;

public class CommonGuideView extends RelativeLayout {
    /**
     * Minimum gap in dp kept between a popup and the left or right screen edge; converted with
     * dp2px at every use.
     */
    private static final int PADDING_DP = 8;
    private Paint overlayPaint;
    /**
     * Null until prepareHighlight succeeds, and dispatchDraw paints nothing while it is null;
     * dismissGuide only hides the view and leaves the last rectangle in place.
     */
    private RectF highlightRect;
    private Path overlayPath;
    private GuidePopup popup;
    /**
     * Replaced only when a non-null style is passed to showGuideWithStyle or showGuideAtWithStyle,
     * and then kept for later calls, including calls that pass null.
     */
    private GuideStyle style = new DefaultGuideStyle();

    public CommonGuideView(Context context) {
        this(context, null);
    }

    public CommonGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable view consumes taps on the dimmed area, so views underneath do not receive
        // them; the show paths attach a listener that closes the guide.
        setClickable(true);
        // Stays hidden until prepareHighlight has a rectangle to cut out.
        setVisibility(View.GONE);
        initPaint();
    }

    private void initPaint() {
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(ResourceHelper.getColor(BaseResources.color.ui_common_overlay_color));
        overlayPath = new Path();
        // Inverse fill paints everything outside the path, so adding one rounded rectangle dims
        // the whole view except the highlighted hole.
        overlayPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the overlay is painted on top of anything this layout contains.
        super.dispatchDraw(canvas);
        if (highlightRect == null) {
            return;
        }
        float r = style.getCornerRadius();
        // A negative radius from the style is treated as 0, giving square corners.
        if (r < 0) {
            r = 0;
        }
        // Start from an empty path so repeated draws do not stack rectangles
        overlayPath.reset();
        overlayPath.addRoundRect(highlightRect, r, r, Path.Direction.CW);
        canvas.drawPath(overlayPath, overlayPaint);
    }

    public void showGuide(View target, GuideInfo guideInfo, GuidePosition position,
                          final View.OnClickListener onCloseClick) {
        // Routes to the popup path with a null callback, so the optional dismiss listener has
        // nothing to notify.
        showPopupGuide(target, guideInfo, position, null, onCloseClick);
    }

    public void showGuide(View target, GuideInfo guideInfo, GuidePosition position, final GuideCallback callback) {
        // Callback-only calls use the CustomGuidePopup layout instead of GuidePopup.
        showCustomGuide(target, guideInfo, position, callback);
    }

    @Deprecated
    private void showPopupGuide(final View target, GuideInfo guideInfo, final GuidePosition position, final GuideCallback callback,
                                final View.OnClickListener onCloseClick) {
        if (!GuideManager.getInstance().canShowGuide()) {
            return;
        }

        if (!prepareHighlight(target)) {
            return;
        }

        // The cast cannot fail here: prepareHighlight returned false unless the context is an
        // Activity.
        final Activity activity = (Activity) getContext();

        final int[] location = new int[2];
        locateView(target, location);
        final GuidePopup popup = createPopup(activity, guideInfo, callback, onCloseClick);
        // The dismiss listener is attached only when the switch is on; through the overload above
        // the callback is always null.
        if (FeatureSwitch.isDismissCallbackEnabled()) {
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });
        }
        // Stored so getTitleView, getDesView, isGuideShowing and dismissGuide operate on this
        // popup.
        CommonGuideView.this.popup = popup;
        final int screenWidth = ActivityHelper2.getScreenWidth(getContext());

        // Targets whose left edge is past mid-screen are anchored from the right edge, others from
        // the left. Example: screen 1080, target left 700 and width 100 gives distance 1080 - 700
        // - 100 = 280 from the right edge, raised to the dp margin if smaller.
        if (position == GuidePosition.UP) {
            if (location[0] > screenWidth / 2) {
                int distance = screenWidth - location[0] - target.getWidth();
                // With BOTTOM gravity the y offset is measured from the bottom, so decor height
                // minus the target's top makes the popup's bottom sit at the target's top edge.
                popup.showAtLocation(this, Gravity.RIGHT | Gravity.BOTTOM, Math.max(ActivityHelper2.dp2px(getContext(), PADDING_DP), distance),
                        activity.getWindow().getDecorView().getHeight() - location[1]);
                // Each of the four placement branches passes its own corner index to
                // setArrowCorner.
                popup.setArrowCorner(position, 3);
            } else {
                int distance = location[0];
                popup.showAtLocation(this, Gravity.LEFT | Gravity.BOTTOM, Math.max(ActivityHelper2.dp2px(getContext(), PADDING_DP), distance),
                        activity.getWindow().getDecorView().getHeight() - location[1]);
                popup.setArrowCorner(position, 2);
            }
        } else if (position == GuidePosition.DOWN) {
            if (location[0] > screenWidth / 2) {
                int distance = screenWidth - location[0] - target.getWidth();
                // With TOP gravity the popup starts at the target's bottom edge.
                popup.showAtLocation(this, Gravity.RIGHT | Gravity.TOP, Math.max(ActivityHelper2.dp2px(getContext(), PADDING_DP), distance),
                        location[1] + target.getHeight());
                popup.setArrowCorner(position, 1);
            } else {
                int distance = location[0];
                popup.showAtLocation(this, Gravity.LEFT | Gravity.TOP, Math.max(ActivityHelper2.dp2px(getContext(), PADDING_DP), distance),
                        location[1] + target.getHeight());
                popup.setArrowCorner(position, 0);
            }
        }
        // Reached for every position; a position other than UP or DOWN shows no popup but is still
        // reported as shown.
        GuideManager.getInstance().onGuideShown(this);
    }

    public void showCustomGuide(final View target, GuideInfo guideInfo, final GuidePosition position,
                                final GuideCallback callback) {
        if (!GuideManager.getInstance().canShowGuide()) {
            return;
        }

        // This path takes no style, so the highlight padding comes from whatever style the field
        // currently holds.
        if (!prepareHighlight(target)) {
            return;
        }

        final Activity activity = (Activity) getContext();

        final int[] location = new int[2];
        locateView(target, location);
        // The dialog is not stored in the popup field, so getTitleView, isGuideShowing and
        // dismissGuide do not see it.
        final CustomGuidePopup dialog = new CustomGuidePopup(getContext());
        dialog.setTitle(guideInfo.title);
        dialog.setContent(guideInfo.content);
        // The close button reports onDismiss; both action buttons and a tap on the overlay report
        // onAction.
        dialog.setCloseButton(guideInfo.closeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });

        // The flag only selects which button setter is used; both handlers dismiss, detach and
        // call onAction.
        if (guideInfo.highlightAction) {
            dialog.setHighlightActionButton(guideInfo.actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });
        } else {
            dialog.setActionButton(guideInfo.actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });
        }

        // Here a tap on the dimmed area counts as an action, unlike createPopup where it reports
        // onDismiss.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onAction();
                }
            }
        });

        final int screenWidth = ActivityHelper2.getScreenWidth(getContext());
        // Centres the dialog on the target, then shifts it left if it passes the right margin.
        // Example: target left 900, width 100, dialog 400, screen 1080, margin 24 px. x = 900 + 50
        // - 200 = 750, right edge 1150 ≥ 1056, so x becomes 750 - 94 = 656.
        int x = location[0] + (target.getWidth() / 2) - (dialog.getWidth() / 2);
        final int maxRight = x + dialog.getWidth();
        if (maxRight >= screenWidth - ActivityHelper2.dp2px(getContext(), PADDING_DP)) {
            int overflow = maxRight - (screenWidth - ActivityHelper2.dp2px(getContext(), PADDING_DP));
            x -= overflow;
        }
        // The left clamp runs last, so on a dialog wider than the screen minus both margins the
        // left margin wins.
        x = Math.max(ActivityHelper2.dp2px(getContext(), PADDING_DP), x);
        // The offset is measured from the dialog's left edge to the target's centre, minus 17 dp.
        // Continuing the example at 3x density: 950 - 656 - 51 = 243.
        dialog.setArrowOffset(position, location[0] + (target.getWidth() / 2) - x - ActivityHelper2.dp2px(getContext(), 17));

        if (position == GuidePosition.UP) {
            dialog.showAtLocation(this, Gravity.LEFT | Gravity.BOTTOM, x, activity.getWindow().getDecorView().getHeight() - location[1]);
        } else if (position == GuidePosition.DOWN) {
            dialog.showAtLocation(this, Gravity.LEFT | Gravity.TOP,
                    x, location[1] + target.getHeight());
        }
        GuideManager.getInstance().onGuideShown(this);
    }

    public void showGuide(View target, GuideInfo guideInfo, final GuidePosition position,
                          final GuideCallback callback, final View.OnClickListener onCloseClick) {
        // Passes a null style, so the style already held by the field stays in effect.
        showGuide(target, guideInfo, position, null, callback, onCloseClick);
    }

    public void showGuide(View target, GuideInfo guideInfo, final GuidePosition position, final GuideStyle style,
                          final GuideCallback callback, final View.OnClickListener onCloseClick) {
        showGuideWithStyle(target, guideInfo, position, style, callback, onCloseClick);
    }

    public boolean showGuideWithStyle(View target, GuideInfo guideInfo, final GuidePosition position, final GuideStyle style,
                                      final GuideCallback callback, final View.OnClickListener onCloseClick) {
        if (!GuideManager.getInstance().canShowGuide()) {
            return false;
        }
        // The style is saved before prepareHighlight so its padding already enlarges the
        // highlighted hole.
        if (style != null) {
            this.style = style;
        }
        if (!prepareHighlight(target)) {
            return false;
        }

        final Activity activity = (Activity) getContext();

        final int[] location = new int[2];
        locateView(target, location);
        final GuidePopup popup = createPopup(activity, guideInfo, callback, onCloseClick);
        // Becomes the popup that the accessor and dismiss methods act on; any earlier popup
        // reference is dropped.
        this.popup = popup;
        final int screenWidth = ActivityHelper2.getScreenWidth(getContext());

        int x = location[0] + (target.getWidth() / 2) - (popup.getWidth() / 2);
        final int maxRight = x + popup.getWidth();
        if (maxRight >= screenWidth - ActivityHelper2.dp2px(getContext(), PADDING_DP)) {
            int overflow = maxRight - (screenWidth - ActivityHelper2.dp2px(getContext(), PADDING_DP));
            x -= overflow;
        }
        x = Math.max(ActivityHelper2.dp2px(getContext(), PADDING_DP), x);

        int arrowOffset;
        // The anchored check reads the style argument, not the field. A null argument, or a
        // non-positive offset, falls back to the centred offset computed below.
        if (style instanceof AnchoredGuideStyle && ((AnchoredGuideStyle) style).getArrowOffset() > 0) {
            arrowOffset = ((AnchoredGuideStyle) style).getArrowOffset();
        } else {
            arrowOffset = location[0] + (target.getWidth() / 2) - x - ActivityHelper2.dp2px(getContext(), 17);
        }
        popup.setArrowOffset(position, arrowOffset);

        // The style padding is also used as the gap between target and popup, so the popup clears
        // the enlarged hole.
        if (position == GuidePosition.UP) {
            popup.showAtLocation(this, Gravity.LEFT | Gravity.BOTTOM,
                    x, activity.getWindow().getDecorView().getHeight() - location[1] - this.style.getPadding());
        } else if (position == GuidePosition.DOWN) {
            popup.showAtLocation(this, Gravity.LEFT | Gravity.TOP,
                    x, location[1] + target.getHeight() + this.style.getPadding());
        }
        GuideManager.getInstance().onGuideShown(this);

        // True once a popup is configured, even if the position matched neither branch and nothing
        // was shown.
        return true;
    }

    public void showGuideAt(Rect targetRect, GuideInfo guideInfo, GuidePosition position, GuideStyle style, GuideCallback callback,
                      final View.OnClickListener onCloseClick) {
        showGuideAtWithStyle(targetRect, guideInfo, position, style, callback, onCloseClick);
    }

    public boolean showGuideAtWithStyle(Rect targetRect, GuideInfo guideInfo, GuidePosition position, GuideStyle style, GuideCallback callback,
                                      final View.OnClickListener onCloseClick) {
        if (!GuideManager.getInstance().canShowGuide()) {
            return false;
        }
        if (style != null) {
            this.style = style;
        }

        // A rectangle target skips the visibility and origin checks that the View overload makes.
        if (!prepareHighlight(targetRect)) {
            return false;
        }

        final Activity activity = (Activity) getContext();

        final GuidePopup popup = createPopup(activity, guideInfo, callback, onCloseClick);
        this.popup = popup;
        final int screenWidth = ActivityHelper2.getScreenWidth(getContext());

        // Same centring and clamping as showGuideWithStyle, using the rectangle's horizontal
        // centre. An AnchoredGuideStyle offset is never consulted here.
        int x = targetRect.left + (targetRect.right - targetRect.left) / 2 - (popup.getWidth() / 2);
        final int maxRight = x + popup.getWidth();
        if (maxRight >= screenWidth - ActivityHelper2.dp2px(getContext(), PADDING_DP)) {
            int overflow = maxRight - (screenWidth - ActivityHelper2.dp2px(getContext(), PADDING_DP));
            x -= overflow;
        }
        x = Math.max(ActivityHelper2.dp2px(getContext(), PADDING_DP), x);
        popup.setArrowOffset(position, targetRect.left + (targetRect.right - targetRect.left) / 2 - x - ActivityHelper2.dp2px(getContext(), 17));

        // The rectangle is used as window coordinates, the same space getLocationInWindow gives
        // for view targets.
        if (position == GuidePosition.UP) {
            popup.showAtLocation(this, Gravity.LEFT | Gravity.BOTTOM,
                    x, activity.getWindow().getDecorView().getHeight() - targetRect.top - this.style.getPadding());
        } else if (position == GuidePosition.DOWN) {
            popup.showAtLocation(this, Gravity.LEFT | Gravity.TOP,
                    x, targetRect.bottom + this.style.getPadding());
        }
        GuideManager.getInstance().onGuideShown(this);
        return true;
    }

    private boolean prepareHighlight(View target) {
        // Each check runs before this view is attached. A non-Activity context, a finished
        // activity, a non-ViewGroup decor view or a missing or non-visible target leaves the
        // window untouched.
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        final Activity activity = (Activity) getContext();
        if (!ActivityHelper2.isActivityAlive(activity)) {
            return false;
        }

        if (!(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return false;
        }

        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }

        // Attached to the decor view only once at full size. The click handlers remove it, so the
        // next show attaches it again.
        if (getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, layoutParams);
        }

        final int[] location = new int[2];
        locateView(target, location);

        int padding;
        // A target at (0,0) or further up and left hides the overlay and aborts. The view is
        // already attached by then and stays attached while hidden.
        if (location[0] <= 0 && location[1] <= 0) {
            setVisibility(View.GONE);
            return false;
        }
        // The field is initialised and only ever replaced with non-null values, so the null branch
        // is only a fallback.
        if (style != null) {
            padding = style.getPadding();
        } else {
            padding = 0;
        }

        if (padding < 0) {
            padding = 0;
        }
        // Example: target at (100,200) sized 50x40 with padding 10 gives a hole from (90,190) to
        // (160,250).
        highlightRect = new RectF();
        highlightRect.left = location[0] - padding;
        highlightRect.top = location[1] - padding;
        highlightRect.right = location[0] + target.getWidth() + padding;
        highlightRect.bottom = location[1] + target.getHeight() + padding;
        setVisibility(View.VISIBLE); //只在范围可见时，显示引导
        // Moves the overlay above decor children added after it.
        bringToFront();
        // Triggers dispatchDraw so the new hole is painted.
        invalidate();
        return true;
    }

    private boolean prepareHighlight(Rect targetRect) {
        if (targetRect == null) {
            return false;
        }

        if (getContext() instanceof Activity) {
            final Activity activity = (Activity) getContext();
            if (!ActivityHelper2.isActivityAlive(activity)) {
                return false;
            }

            if (!(activity.getWindow().getDecorView() instanceof ViewGroup)) {
                return false;
            }

            if (getParent() == null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(this, layoutParams);
            }

            int padding;
            if (style != null) {
                padding = style.getPadding();
            } else {
                padding = 0;
            }

            if (padding < 0) {
                padding = 0;
            }
            highlightRect = new RectF();
            highlightRect.left = targetRect.left - padding;
            highlightRect.top = targetRect.top - padding;
            highlightRect.right = targetRect.right + padding;
            highlightRect.bottom = targetRect.bottom + padding;
            setVisibility(View.VISIBLE); //只在范围可见时，显示引导
            bringToFront();
            invalidate();
            return true;
        }

        // A rectangle shown from a non-Activity context is refused here rather than by an early
        // check.
        return false;
    }

    private GuidePopup createPopup(final Activity activity, GuideInfo info, final GuideCallback callback,
                                        final View.OnClickListener onCloseClick) {
        final GuidePopup popup = new GuidePopup(getContext());
        popup.setContent(info.content, info.subContent, info.extraContent, info.actionText);
        // A non-empty customTitle takes precedence over title.
        if (!TextUtils.isEmpty(info.customTitle)) {
            popup.setTitle(info.customTitle);
        } else {
            popup.setTitle(info.title);
        }
        // The action button fires onAction and then onCloseClick, so the close listener also runs
        // after an action.
        popup.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onAction();
                }

                if (onCloseClick != null) {
                    onCloseClick.onClick(view);
                }
            }
        });

        // The popup's own close button reports onDismiss and then onCloseClick.
        popup.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onDismiss();
                }

                if (onCloseClick != null) {
                    onCloseClick.onClick(view);
                }
            }
        });

        // Replaces any earlier overlay listener, so only the most recently created popup is closed
        // by tapping the dimmed area. Such a tap reports onDismiss and then onCloseClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onDismiss();
                }

                if (onCloseClick != null) {
                    onCloseClick.onClick(view);
                }
            }
        });
        return popup;
    }

    private void locateView(View v, int[] location) {
        // Window coordinates line up with this overlay's drawing coordinates because the overlay
        // fills the decor view.
        v.getLocationInWindow(location);
    }

    /**
     * 获取 title 的View
     */
    public TextView getTitleView() {
        // Null before any GuidePopup has been created; popups from showCustomGuide are never
        // returned.
        if (popup != null) {
            return popup.getTitleView();
        }
        return null;
    }

    /**
     * 获取 description 的view
     */
    public TextView getDesView() {
        if (popup != null) {
            return popup.getDescriptionView();
        }
        return null;
    }

    /**
     * 当前是否正在显示
     */
    public boolean isGuideShowing() {
        // False before any GuidePopup exists or once the stored popup has been dismissed.
        return popup != null && popup.isShowing();
    }

    /**
     * 移除引导
     */
    public void dismissGuide() {
        // Only hides the guide. This view stays attached to the decor view, and none of the
        // click-handler callbacks are invoked.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        setVisibility(View.GONE);
    }
}
