/*
 * A row of tabs for a ViewPager: one tab per page, titled by the adapter's page titles, with an
 * indicator line under the selected tab and a thin underline along the whole strip. Tapping a tab
 * selects its page; paging moves the indicator. An adapter that also implements c may mark a tab
 * with a coloured notice dot (colour resource, 0 for none).
 */
package com.alibaba.android.dingtalkbase.widgets.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter whose tabs can carry a notice dot.
     */
    public interface c {
        int getNoticeColorResId(int position);
    }

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mPageListener;
    private int mCurrentPosition;
    private float mCurrentOffset;
    private int mIndicatorColor = 0xFF3296FA;
    private int mUnderlineColor = 0x1A000000;
    private ColorStateList mTextColor = ColorStateList.valueOf(0xFF333333);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null && mPageListener != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        if (pager == null) {
            return;
        }
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentOffset = 0f;
                updateTabStates();
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setText(tabText(adapter, i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPager != null) {
                        mPager.setCurrentItem(position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        mCurrentPosition = mPager.getCurrentItem();
        updateTabStates();
    }

    private CharSequence tabText(PagerAdapter adapter, int position) {
        CharSequence title = adapter.getPageTitle(position);
        SpannableStringBuilder text = new SpannableStringBuilder(title == null ? "" : title);
        if (adapter instanceof c) {
            int colorRes = ((c) adapter).getNoticeColorResId(position);
            if (colorRes != 0) {
                int start = text.length();
                text.append(" \u2022");
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorRes)), start,
                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    private void updateTabStates() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.setSelected(i == mCurrentPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(mTextColor);
            }
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void setCurrentItem(int position) {
        if (mPager != null) {
            mPager.setCurrentItem(position);
        }
        mCurrentPosition = position;
        updateTabStates();
    }

    public int getCurrentItem() {
        return mPager != null ? mPager.getCurrentItem() : mCurrentPosition;
    }

    public void setTextColor(int color) {
        mTextColor = ColorStateList.valueOf(color);
        updateTabStates();
    }

    public void setTextColorResource(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Takes a colour state list resource, so the selected tab can be coloured apart.
     */
    public void setTextColorSeletor(int colorStateListRes) {
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), colorStateListRes);
        if (colors != null) {
            mTextColor = colors;
            updateTabStates();
        }
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - dp(1), mTabsContainer.getWidth(), height, mPaint);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentOffset > 0f) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - dp(3), right, height, mPaint);
    }
}
