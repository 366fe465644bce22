/*
 * The comment part of a web page screen, started and ended with the screen. No page action or
 * plugin of this program talks to it, so it holds the screen only between onCreate and onDestroy
 * and shows nothing of its own.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;

public class CommentDelegate {

    private Activity mActivity;
    private boolean mCreated;

    public CommentDelegate(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mCreated = mActivity != null;
    }

    public void onDestroy() {
        mCreated = false;
        mActivity = null;
    }
}
