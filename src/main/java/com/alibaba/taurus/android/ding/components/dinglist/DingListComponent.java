/*
 * The ding list as one component: its view and presenter, created once. Mounting it loads every
 * tab (the host reloads through the view's f() when it comes back).
 */
package com.alibaba.taurus.android.ding.components.dinglist;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponent;

public class DingListComponent extends BaseComponent<DingListComponentView, DingListComponentPresenter> {

    private final DingListComponentView dingListComponentView;
    private final DingListComponentPresenter dingListComponentPresenter;

    public DingListComponent(Context context) {
        dingListComponentView = new DingListComponentView(context);
        dingListComponentPresenter = new DingListComponentPresenter();
    }

    @Override
    public DingListComponentView getView() {
        return dingListComponentView;
    }

    @Override
    public DingListComponentPresenter getPresenter() {
        return dingListComponentPresenter;
    }

    @Override
    public void onComponentMounted(Context context, Bundle arguments) {
        super.onComponentMounted(context, arguments);
        dingListComponentView.f();
    }
}
