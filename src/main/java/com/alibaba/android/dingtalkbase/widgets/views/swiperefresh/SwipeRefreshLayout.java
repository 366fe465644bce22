/*
 * The app's pull-to-refresh container: the AndroidX one, plus a simple callback through which the
 * host says whether its content can still scroll up (and so whether a pull should scroll instead
 * of refresh).
 */
package com.alibaba.android.dingtalkbase.widgets.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface ChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    private ChildScrollUpCallback mChildScrollUpCallback;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildScrollupListener(ChildScrollUpCallback callback) {
        mChildScrollUpCallback = callback;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mChildScrollUpCallback != null) {
            return mChildScrollUpCallback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
