/*
 * Tracks whether a ViewPager is mid-scroll by storing the pager's latest scroll state in
 * AttachStateHelper's state while the view is attached. Attaching and detaching add or remove the
 * page-change listener and reset the state to idle, so isScrolling reads false for a pager that is
 * not attached.
 */
package com.alibaba.android.moziapp.ui.scroll;

import androidx.viewpager.widget.ViewPager;

import taurus.AttachStateHelper;

public class ViewPagerScrollStateObserver extends AttachStateHelper<ViewPager> implements ViewPager.OnPageChangeListener {

    public ViewPagerScrollStateObserver(ViewPager view) {
        super(view);
    }

    @Override
    protected void onAttached(ViewPager view) {
        setState(ViewPager.SCROLL_STATE_IDLE);
        if (view != null) {
            view.addOnPageChangeListener(this);
        }
    }

    @Override
    protected void onDetached(ViewPager view) {
        // Resetting to idle on detach keeps a pager from staying reported as scrolling when no
        // final idle callback arrived.
        setState(ViewPager.SCROLL_STATE_IDLE);
        if (view != null) {
            view.removeOnPageChangeListener(this);
        }
    }

    @Override
    public boolean isScrolling() {
        return getState() != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        setState(state);
    }

    @Override
    public void onPageSelected(int position) {
    }
}
