/*
 * What a page host's pull-to-refresh layout offers the ui.pullToRefresh plugin. Each call answers
 * whether the host could apply it.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;

public abstract class PullToRefreshModel implements Component.DelegateModel {

    public abstract boolean setEnabled(boolean enabled);

    public abstract boolean setColors(int... colors);

    public abstract boolean setRefreshing(boolean refreshing);
}
