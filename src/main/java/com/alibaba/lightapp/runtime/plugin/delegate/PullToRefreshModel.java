/*
 * What a page host's pull-to-refresh layout offers the ui.pullToRefresh plugin. Each call answers
 * whether the host could apply it. The pull gesture is live while a page's PullToRefresh component
 * is bound to the model (isEnabled), and a pull is told to that page as the "pullToRefresh" event
 * (onRefresh).
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;

public abstract class PullToRefreshModel implements Component.DelegateModel {

    private Component<?> mComponent;

    public abstract boolean setEnabled(boolean enabled);

    public abstract boolean setColors(int... colors);

    public abstract boolean setRefreshing(boolean refreshing);

    @Override
    public void onBindComponent(Component<?> component) {
        mComponent = component;
    }

    @Override
    public void onUnbindComponent(Component<?> component) {
        if (mComponent == component) {
            mComponent = null;
        }
    }

    public boolean isEnabled() {
        return mComponent != null;
    }

    public void onRefresh() {
        Component<?> component = mComponent;
        if (component != null) {
            component.dispatchEvent("pullToRefresh", null);
        }
    }
}
