/*
 * Hosts a Weex/web-rendered card widget (MiniWidget): the mini-app page view, its loading and error
 * placeholders, and a blank view that holds the card's height until the page has drawn. One show
 * method at a time decides what is visible; size changes of the host view go to the listener.
 */
package com.alibaba.lightapp.runtime.miniwidget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

public class MiniWidgetView extends FrameLayout {

    private static final String TAG = "MiniWidgetView";

    /** Hears the host view's size changes (px). */
    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    private final MiniWidgetLoadingView mLoadingView;
    private final MiniWidgetErrorView mErrorView;
    private final FrameLayout mAppViewLayer;
    private final View mBlankView;
    private View mAppView;
    private SizeChangeListener mSizeChangeListener;

    public MiniWidgetView(Context context) {
        super(context);
        mLoadingView = new MiniWidgetLoadingView(context);
        mErrorView = new MiniWidgetErrorView(context);
        mAppViewLayer = new FrameLayout(context);
        mBlankView = new View(context);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mAppViewLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mBlankView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mBlankView.setVisibility(View.GONE);
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        mSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /** Placeholder that keeps the card's height while the page draws. */
    public View getBlankView() {
        return mBlankView;
    }

    /** Puts the page's view in (replacing an earlier one); it shows once showMiniAppView is called. */
    public void addAppView(View appView) {
        if (appView == null) {
            return;
        }
        if (mAppView != null) {
            mAppViewLayer.removeView(mAppView);
        }
        ViewGroup parent = (ViewGroup) appView.getParent();
        if (parent != null) {
            parent.removeView(appView);
        }
        mAppView = appView;
        mAppViewLayer.addView(appView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showMiniAppView() {
        MiniLogger.traceWidget(TAG, "showMiniAppView");
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mAppViewLayer.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        MiniLogger.traceWidget(TAG, "showLoadingView");
        mErrorView.setVisibility(View.GONE);
        mAppViewLayer.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /** Shows the error placeholder; empty text keeps its default, the listener goes to its retry icon. */
    public void showErrorView(String text, boolean useRetryBtn, OnClickListener retryListener) {
        MiniLogger.traceWidget(TAG, "showErrorView, title =", text, ", canRetry =", useRetryBtn);
        mLoadingView.setVisibility(View.GONE);
        mAppViewLayer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.switchView(useRetryBtn);
        if (!TextUtils.isEmpty(text)) {
            mErrorView.setText(text);
        }
        mErrorView.setOnClickListener(retryListener);
    }

    public void hideAllView() {
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mAppViewLayer.setVisibility(View.GONE);
        mBlankView.setVisibility(View.GONE);
    }
}
