/*
 * The see-through cover above a bottom-sheet container (DragDropOnlineActivity,
 * DragDropMiniAppActivity): looks the cover view up in the activity's layout, lets the activity
 * handle touches on it (they close the sheet), and changes its height when the page asks to resize
 * the covered area.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class CoverViewDelegate {

    private final Activity mActivity;
    private View mCoverView;

    public CoverViewDelegate(Activity activity) {
        mActivity = activity;
    }

    public void initCoverView(int viewId) {
        mCoverView = mActivity.findViewById(viewId);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        if (mCoverView != null) {
            mCoverView.setOnTouchListener(listener);
        }
    }

    /** Sets the cover's height, in pixels. */
    public void resize(int height) {
        if (mCoverView == null) {
            return;
        }
        ViewGroup.LayoutParams params = mCoverView.getLayoutParams();
        if (params != null) {
            params.height = height;
            mCoverView.setLayoutParams(params);
        }
    }
}
