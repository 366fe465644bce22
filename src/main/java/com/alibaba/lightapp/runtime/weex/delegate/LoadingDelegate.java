/*
 * The loading indicator of a Weex page: handleParam reads from the page url whether it asks for no
 * loading indicator (showLoading=false, the page option's name elsewhere in the app); showLoading
 * shows a progress dialog when rendering has not finished LOADING_DELAY_MILLIS later, and hideLoading
 * cancels or closes it. The host gives the context and posts the delayed task.
 */
package com.alibaba.lightapp.runtime.weex.delegate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class LoadingDelegate {
    private static final String KEY_SHOW_LOADING = "showLoading";
    private static final long LOADING_DELAY_MILLIS = 500;

    public interface ICallback {
        void postDelayed(Runnable runnable, long delayMillis);

        Context getContext();
    }

    private final ICallback mCallback;
    private boolean mEnabled = true;
    private boolean mLoading;
    private ProgressDialog mDialog;

    public LoadingDelegate(ICallback callback) {
        mCallback = callback;
    }

    public void handleParam(String url) {
        mEnabled = true;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            if (!uri.isOpaque() && "false".equalsIgnoreCase(uri.getQueryParameter(KEY_SHOW_LOADING))) {
                mEnabled = false;
            }
        } catch (Exception ignored) {
            // an unparsable url keeps the indicator
        }
    }

    public void showLoading() {
        if (!mEnabled || mCallback == null) {
            return;
        }
        mLoading = true;
        mCallback.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mLoading || mDialog != null) {
                    return;
                }
                Context context = mCallback.getContext();
                if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                    return;
                }
                mDialog = new ProgressDialog(context);
                mDialog.setCancelable(true);
                mDialog.show();
            }
        }, LOADING_DELAY_MILLIS);
    }

    public void hideLoading() {
        mLoading = false;
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
