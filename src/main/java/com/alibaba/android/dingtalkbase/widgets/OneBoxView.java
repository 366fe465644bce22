/*
 * The "one box" page header: a title bar (back area on the left, title and subtitle with an icon,
 * a right area with an action button and a menu button, an action area with two built-in actions,
 * and the views a page adds beside these areas, which hiding an area leaves shown) above a box whose
 * content a page inflates from a layout. When the box is switched on (setShowOneBox) the content
 * can be expanded and collapsed, with an optional height animation; the guide name labels the box.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.R;

public class OneBoxView extends LinearLayout {

    private static final long ANIMATION_DURATION_MS = 200;

    private final TextView mBackView;
    private final LinearLayout mLeftArea;
    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mSubTitleView;
    private final LinearLayout mRightArea;
    private final TextView mActionButton;
    private final TextView mMenuButton;
    private final LinearLayout mActionArea;
    private final LinearLayout mActionViews;
    private final LinearLayout mRightViews;
    private final TextView mFirstAction;
    private final TextView mSecondAction;
    private final TextView mGuideView;
    private final FrameLayout mContentContainer;
    private View mContentView;
    private boolean mShowOneBox;
    private boolean mExpanded;
    private int mContentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public OneBoxView(Context context) {
        this(context, null);
    }

    public OneBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        RelativeLayout header = new RelativeLayout(context);
        header.setId(R.id.rl_header);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLeftArea = new LinearLayout(context);
        mLeftArea.setId(View.generateViewId());
        mLeftArea.setGravity(Gravity.CENTER_VERTICAL);
        mBackView = new TextView(context);
        mBackView.setText("\u2190");
        mBackView.setTextSize(20);
        mBackView.setPadding(dp(12), dp(8), dp(12), dp(8));
        mLeftArea.addView(mBackView);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(mLeftArea, leftParams);

        LinearLayout rightGroup = new LinearLayout(context);
        rightGroup.setId(View.generateViewId());
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        mActionArea = new LinearLayout(context);
        mActionArea.setGravity(Gravity.CENTER_VERTICAL);
        mFirstAction = newButton(context, "1");
        mSecondAction = newButton(context, "2");
        mActionArea.addView(mFirstAction);
        mActionArea.addView(mSecondAction);
        rightGroup.addView(mActionArea);
        mActionViews = new LinearLayout(context);
        mActionViews.setGravity(Gravity.CENTER_VERTICAL);
        rightGroup.addView(mActionViews);
        mRightArea = new LinearLayout(context);
        mRightArea.setGravity(Gravity.CENTER_VERTICAL);
        mActionButton = newButton(context, "+");
        mMenuButton = newButton(context, "\u22ef");
        mRightArea.addView(mActionButton);
        mRightArea.addView(mMenuButton);
        rightGroup.addView(mRightArea);
        mRightViews = new LinearLayout(context);
        mRightViews.setGravity(Gravity.CENTER_VERTICAL);
        rightGroup.addView(mRightViews);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(rightGroup, rightParams);

        LinearLayout titleArea = new LinearLayout(context);
        titleArea.setId(R.id.ll_title);
        titleArea.setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new ImageView(context);
        titleArea.addView(mIconView);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.tv_title);
        mTitleView.setTextSize(17);
        mSubTitleView = new TextView(context);
        mSubTitleView.setTextSize(12);
        mSubTitleView.setVisibility(GONE);
        titles.addView(mTitleView);
        titles.addView(mSubTitleView);
        titleArea.addView(titles);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.END_OF, mLeftArea.getId());
        titleParams.addRule(RelativeLayout.START_OF, rightGroup.getId());
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(titleArea, titleParams);

        mGuideView = new TextView(context);
        mGuideView.setPadding(dp(12), dp(4), dp(12), dp(4));
        mGuideView.setVisibility(GONE);
        mGuideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    collapse();
                } else {
                    expand(true);
                }
            }
        });
        addView(mGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentContainer = new FrameLayout(context);
        mContentContainer.setVisibility(GONE);
        addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(18);
        button.setPadding(dp(10), dp(8), dp(10), dp(8));
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setSubTitleText(CharSequence subTitle) {
        mSubTitleView.setText(subTitle);
        mSubTitleView.setVisibility(subTitle == null || subTitle.length() == 0 ? GONE : VISIBLE);
    }

    public void setGuideName(CharSequence guideName) {
        mGuideView.setText(guideName);
        updateBoxVisibility();
    }

    public void setBackViewColor(int color) {
        mBackView.setTextColor(color);
        mActionButton.setTextColor(color);
        mMenuButton.setTextColor(color);
    }

    public void setBackOnClickListener(OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public void setLeftAreaVisibility(int visibility) {
        mLeftArea.setVisibility(visibility);
    }

    public void setRightAreaVisibility(int visibility) {
        mRightArea.setVisibility(visibility);
    }

    public void setIconVisibility(int visibility) {
        mIconView.setVisibility(visibility);
    }

    public void setActionVisibility(int visibility) {
        mActionArea.setVisibility(visibility);
    }

    public void setFirstActionVisibility(int visibility) {
        mFirstAction.setVisibility(visibility);
    }

    public void setSecondActionVisibility(int visibility) {
        mSecondAction.setVisibility(visibility);
    }

    public void setActionButtonVisibility(int visibility) {
        mActionButton.setVisibility(visibility);
    }

    public void setMenuButtonVisibility(int visibility) {
        mMenuButton.setVisibility(visibility);
    }

    public void addRightView(View view) {
        mRightViews.addView(view);
    }

    public void addActionView(View view) {
        mActionViews.addView(view);
    }

    /**
     * Removes the views added through addActionView; the two built-in actions stay.
     */
    public void removeAllActionViews() {
        mActionViews.removeAllViews();
    }

    /**
     * Switches the box on or off; switched off, its content is collapsed and hidden.
     */
    public void setShowOneBox(boolean show) {
        mShowOneBox = show;
        if (!show) {
            mExpanded = false;
        }
        updateBoxVisibility();
    }

    public void setContentResId(int layoutResId) {
        mContentContainer.removeAllViews();
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, false);
        mContentContainer.addView(mContentView);
    }

    public View getContentListView() {
        return mContentView;
    }

    /**
     * Sets the height of the box content in pixels; with expand the box opens at once, animated
     * when animate is set.
     */
    public void setContentHeight(int heightPx, boolean animate, boolean expand) {
        mContentHeight = heightPx;
        ViewGroup.LayoutParams params = mContentContainer.getLayoutParams();
        params.height = heightPx;
        mContentContainer.setLayoutParams(params);
        if (expand) {
            expand(animate);
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expand(boolean animate) {
        if (!mShowOneBox || mExpanded) {
            return;
        }
        mExpanded = true;
        mContentContainer.setVisibility(VISIBLE);
        if (animate && mContentHeight > 0) {
            animateHeight(0, mContentHeight, false);
        }
    }

    public void collapse() {
        if (!mExpanded) {
            return;
        }
        mExpanded = false;
        if (mContentHeight > 0) {
            animateHeight(mContentHeight, 0, true);
        } else {
            mContentContainer.setVisibility(GONE);
        }
    }

    private void animateHeight(int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = mContentContainer.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                mContentContainer.setLayoutParams(params);
                if (animation.getAnimatedFraction() >= 1f) {
                    params.height = mContentHeight;
                    mContentContainer.setLayoutParams(params);
                    if (hideAtEnd && !mExpanded) {
                        mContentContainer.setVisibility(GONE);
                    }
                }
            }
        });
        animator.start();
    }

    private void updateBoxVisibility() {
        boolean hasGuide = mGuideView.getText() != null && mGuideView.getText().length() > 0;
        mGuideView.setVisibility(mShowOneBox && hasGuide ? VISIBLE : GONE);
        mContentContainer.setVisibility(mShowOneBox && mExpanded ? VISIBLE : GONE);
    }
}
