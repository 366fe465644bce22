/*
 * Stand-in for the Ariver PageContext (outside mini-app container SDK): the Activity and title bar that show a
 * page.
 */
package com.alibaba.ariver.app.api;

import android.app.Activity;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

public class PageContext {
    private final Activity activity;
    private TitleBar titleBar;

    public PageContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }
}
