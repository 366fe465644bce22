/*
 * The loading prompt of a Windmill page: a spinner over a tips line (id tv_tips), centred on the
 * page while it loads. show(true) shows it and show(false) hides it; subclasses such as the mini-app
 * loading prompt work on the same view through mRootView.
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;

import taurus.PageLoadingPrompt;

public class WMLPageLoadingPrompt implements PageLoadingPrompt {

    protected View mRootView;

    public WMLPageLoadingPrompt(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(activity));
        TextView tips = new TextView(activity);
        tips.setId(R.id.tv_tips);
        tips.setGravity(Gravity.CENTER);
        root.addView(tips);
        mRootView = root;
    }

    @Override
    public void show(boolean show) {
        if (mRootView != null) {
            mRootView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }
}
