/*
 * The loading layout above a pull-to-refresh view's content: it asks to pull while the list is
 * pulled down less than its height, to let go once pulled past it, and shows that the list is
 * refreshing while the refresh runs.
 */
package com.alibaba.taurus.uikit.widget.pullrefresh;

import android.content.Context;

import taurus.R;

public class HeaderLoadingLayout extends LoadingLayout {

    public HeaderLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getHintText(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                return getContext().getString(R.string.pull_to_refresh_header_hint_ready);
            case REFRESHING:
                return getContext().getString(R.string.pull_to_refresh_header_hint_loading);
            default:
                return getContext().getString(R.string.pull_to_refresh_header_hint_normal);
        }
    }
}
