/*
 * The loading row at the end of a list that loads more rows as it is scrolled to its end: it shows
 * that rows are loading while REFRESHING, that there are no more once NO_MORE_DATA, and nothing in
 * the other states.
 */
package com.alibaba.taurus.uikit.widget.pullrefresh;

import android.content.Context;

import taurus.R;

public class FooterLoadingLayout extends LoadingLayout {

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getHintText(State state) {
        switch (state) {
            case REFRESHING:
                return getContext().getString(R.string.list_footer_loading);
            case NO_MORE_DATA:
                return getContext().getString(R.string.list_footer_no_more);
            default:
                return null;
        }
    }
}
