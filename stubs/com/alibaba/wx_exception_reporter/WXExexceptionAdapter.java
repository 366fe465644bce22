/*
 * Stand-in for the maker's Weex JS exception reporter (outside SDK, no registry serves it): the
 * adapter the Weex engine hands page JS exceptions to for reporting. There is no JS engine and no
 * report server here, so it only keeps the application context it reports for.
 */
package com.alibaba.wx_exception_reporter;

import android.content.Context;

public class WXExexceptionAdapter {

    private final Context context;

    public WXExexceptionAdapter(Context context) {
        this.context = context;
    }
}
