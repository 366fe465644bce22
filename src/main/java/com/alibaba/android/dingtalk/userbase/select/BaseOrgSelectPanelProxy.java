/*
 * Base of the proxies that show the organization picker over a page: it keeps the page's context
 * and declares how a proxy attaches the panel view, finds its container, and shows, dismisses and
 * reports the panel.
 */
package com.alibaba.android.dingtalk.userbase.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseOrgSelectPanelProxy {

    protected Context context;

    public BaseOrgSelectPanelProxy(Context context) {
        this.context = context;
    }

    public abstract void addPanelView(View view);

    public abstract ViewGroup getContainerView();

    public abstract void showPanel();

    public abstract boolean dismissPanel();

    public abstract boolean isPanelShowing();
}
