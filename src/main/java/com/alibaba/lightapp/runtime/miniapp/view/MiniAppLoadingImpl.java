/*
 * Delays showing the page loading prompt by 500 ms on the main thread, and skips the show if a
 * hide came first. Hiding detaches the root view from its parent, or sets it to GONE when it has
 * no parent. Once hidden, the prompt stays hidden for the life of the object, because mIsHidden is
 * never reset.
 */
package com.alibaba.lightapp.runtime.miniapp.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.weex.extend.view.WMLPageLoadingPrompt;

import taurus.MainThreadHandler3;

public class MiniAppLoadingImpl extends WMLPageLoadingPrompt {

    private static final int DEFAULT_LOADING_SHOW_DELAY = 500;
    /**
     * Set by the first hide and read by any pending delayed show task, so a hide within the 500 ms
     * cancels the show. It is never cleared, so a later show(true) has no effect.
     */
    private boolean mIsHidden;

    public MiniAppLoadingImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void show(final boolean show) {
        if (mRootView == null) {
            return;
        }

        if (show) {
            MainThreadHandler3.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Checked again because the prompt may have been hidden, or the root view
                    // dropped, while the delay ran.
                    if (!mIsHidden && mRootView != null) {
                        MiniAppLoadingImpl.super.show(show);
                        mRootView.setVisibility(View.VISIBLE);
                    }
                }
            }, DEFAULT_LOADING_SHOW_DELAY);
        } else {
            mIsHidden = true;
            if (mRootView != null) {
                // Removing the view from its parent takes it off screen. Only a view with no
                // parent is set to GONE instead.
                if (mRootView.getParent() != null) {
                    ViewGroup parentView = (ViewGroup) mRootView.getParent();
                    if (parentView != null) {
                        parentView.removeView(mRootView);
                    }
                } else {
                    mRootView.setVisibility(View.GONE);
                }
            }
        }

    }

    public void setLoadingText(String text) {
        if (mRootView == null) {
            return;
        }

        // Looks up the tips text view in the inflated prompt layout. Does nothing if the layout
        // has no such view.
        TextView tvCancel = (TextView) mRootView.findViewById(R.id.tv_tips);
        if (tvCancel != null) {
            tvCancel.setText(text);
        }
    }

}
