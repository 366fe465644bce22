/*
 * The tip bubble a mini app's title bar shows under its "more" button (the pull-down favourites guide):
 * a small arrow pointing at the anchor above a rounded bubble that holds an optional left icon and the
 * tip text. Colours, corner radii, arrow position and the tip text are set by the caller.
 */
package com.alibaba.lightapp.runtime.ariver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;

import taurus.ActivityUtils;

public class MiniPopupTipWindow extends LinearLayout {

    private static final float ARROW_WIDTH_DP = 12f;
    private static final float ARROW_HEIGHT_DP = 6f;

    private final ArrowView mArrow;
    private final LinearLayout mBubble;
    private final RoundedImageView mLeftIcon;
    private final TextView mTitleTextView;

    public MiniPopupTipWindow(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mArrow = new ArrowView(context);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                ActivityUtils.dp2px(context, ARROW_WIDTH_DP), ActivityUtils.dp2px(context, ARROW_HEIGHT_DP));
        arrowParams.gravity = Gravity.END;
        FrameLayout arrowRow = new FrameLayout(context);
        arrowRow.addView(mArrow, arrowParams);
        addView(arrowRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBubble = new LinearLayout(context);
        mBubble.setOrientation(HORIZONTAL);
        mBubble.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ActivityUtils.dp2px(context, 8f);
        mBubble.setPadding(padding, padding, padding, padding);
        mLeftIcon = new RoundedImageView(context);
        int iconSize = ActivityUtils.dp2px(context, 30f);
        mBubble.addView(mLeftIcon, new LayoutParams(iconSize, iconSize));
        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(0xFFFFFFFF);
        textColumn.addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBubble.addView(textColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mBubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public RoundedImageView getLeftIcon() {
        return mLeftIcon;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /** Bubble and arrow colour; the bubble's corners are rounded by radiusDp. */
    public void setBgColor(int color, float radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(ActivityUtils.dp2px(getContext(), radiusDp));
        mBubble.setBackground(background);
        mArrow.setColor(color);
    }

    /** The tip text: the first text, the icon-font glyph, then the second text. */
    public void setIconTipResId(int tipResId, int iconResId, int tipSuffixResId) {
        Context context = getContext();
        mTitleTextView.setText(context.getString(tipResId) + context.getString(iconResId) + context.getString(tipSuffixResId));
    }

    public void setLeftIconBgStyle(int color, int radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(ActivityUtils.dp2px(getContext(), radiusDp));
        mLeftIcon.setBackground(background);
    }

    /** 1 shows the arrow above the bubble (it hangs below its anchor); any other value hides it. */
    public void setTriangleVisible(int position) {
        mArrow.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    public void setTriangleLeftMargin(int px) {
        ((FrameLayout.LayoutParams) mArrow.getLayoutParams()).gravity = Gravity.LEFT;
        ((FrameLayout.LayoutParams) mArrow.getLayoutParams()).leftMargin = px;
        mArrow.requestLayout();
    }

    public void setTriangleRightMargin(int px) {
        ((FrameLayout.LayoutParams) mArrow.getLayoutParams()).gravity = Gravity.END;
        ((FrameLayout.LayoutParams) mArrow.getLayoutParams()).rightMargin = px;
        mArrow.requestLayout();
    }

    /** The arrow's width in dp. */
    public float getArrowWidth() {
        return ARROW_WIDTH_DP;
    }

    /** An upward triangle filling its bounds. */
    private static class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        ArrowView(Context context) {
            super(context);
            mPaint.setColor(0xE645484A);
        }

        void setColor(int color) {
            mPaint.setColor(color);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.moveTo(getWidth() / 2f, 0);
            mPath.lineTo(getWidth(), getHeight());
            mPath.lineTo(0, getHeight());
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
