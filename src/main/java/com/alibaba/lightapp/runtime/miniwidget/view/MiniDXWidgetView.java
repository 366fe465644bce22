/*
 * Hosts a DX-rendered widget view together with its loading and error placeholders, switching
 * which one is visible as the widget loads, succeeds or fails. Children are stacked in add order
 * (error, loading, then the DX layer), so later children draw above earlier ones, and a click mask
 * added later sits on top of everything. When the gray switch read through GrayUtil is on, both
 * placeholders start invisible and the loading view is revealed only after 200 ms. Every show
 * method and addDXView cancel that pending reveal first, so it cannot override a later state.
 * Placeholder heights come from setEstimateHeight, while the DX layer wraps its content.
 */
package com.alibaba.lightapp.runtime.miniwidget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import taurus.StatsReporter2;

public class MiniDXWidgetView extends FrameLayout {

    private static final String TAG = "MiniDXWidgetView";

    private static final int DEFAULT_HEIGHT = 300;
    /**
     * Read once from GrayUtil by the first instance and then shared by all instances in the
     * process; null means it has not been read yet.
     */
    private static Boolean sEnableLoadingOpt = null;

    private MiniWidgetLoadingView mLoadingView;

    private MiniWidgetErrorView mErrorView;

    private ViewGroup mDXViewLayer;
    private View mDXView;
    private View mMask;
    private Runnable mAddMaskTask;
    private Context mContext;

    private Handler mMainHandler;
    /**
     * Non-null only while the delayed reveal is pending; both the runnable and
     * removeDelayShowLoadingTask null it, so the reveal happens at most once.
     */
    private Runnable mDelayShowLoadingTask;

    public MiniDXWidgetView(Context context) {
        super(context);
        if (sEnableLoadingOpt == null) {
            sEnableLoadingOpt = GrayUtil.isDXWidgetLoadingOpt();
        }
        mContext = context;
        mLoadingView = new MiniWidgetLoadingView(context);
        mErrorView = new MiniWidgetErrorView(context);
        mDXViewLayer = new FrameLayout(context);

        addView(mErrorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mLoadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mDXViewLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 优化loading
        if (sEnableLoadingOpt) {
            mMainHandler = new Handler(Looper.getMainLooper());

            mErrorView.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
            mDelayShowLoadingTask = new Runnable() {
                @Override
                public void run() {
                    // Skips the reveal if cancellation already cleared the field.
                    if (mDelayShowLoadingTask == null) {
                        return;
                    }
                    mDelayShowLoadingTask = null;
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            };
            mMainHandler.postDelayed(mDelayShowLoadingTask, 200);
        }
    }

    public void addDXView(View dxView) {
        MiniLogger.traceWidget(TAG, "addDXView");
        // exist
        if (mDXView != null) {
            // Replacing the old view keeps at most one DX view in the layer.
            mDXViewLayer.removeView(mDXView);
        }
        mDXView = dxView;
        mDXViewLayer.addView(mDXView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // When the optimization is on and a DX view arrives within 200 ms, the loading view is
        // never shown at all.
        removeDelayShowLoadingTask();
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void removeDelayShowLoadingTask() {
        // The handler and the task exist only when the optimization is on, so otherwise there is
        // nothing to cancel.
        if (!sEnableLoadingOpt) {
            return;
        }
        if (mDelayShowLoadingTask != null) {
            mMainHandler.removeCallbacks(mDelayShowLoadingTask);
            mDelayShowLoadingTask = null;
        }
    }

    public void showLoading() {
        MiniLogger.traceWidget(TAG, "showLoading");
        removeDelayShowLoadingTask();
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        if (mDXView != null) {
            mDXView.setVisibility(View.GONE);
        }
    }

    public void showDXView() {
        removeDelayShowLoadingTask();
        mErrorView.setVisibility(View.GONE);

        if (mDXView != null) {
            MiniLogger.traceWidget(TAG, "showDXView");
            // Counts cases where loading had actually been laid out and shown before the DX view
            // was ready; a height of 0 means it never took space.
            if (mLoadingView.getVisibility() == View.VISIBLE && mLoadingView.getHeight() > 0) {
                StatsReporter2.reportCountWithSub("card_loading", "mDXViewAsync", 1.0);
            }
            mLoadingView.setVisibility(View.GONE);
            mDXView.setVisibility(View.VISIBLE);
        } else {
            // With no DX view yet, the loading view is shown instead of leaving the area empty.
            StatsReporter2.reportCountWithSub("card_loading", "mDXViewNull", 1.0);
            MiniLogger.traceWidget(TAG, "showDXView show loading?!");
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void showError(String text, boolean enableRetry, OnClickListener clickListener) {
        MiniLogger.traceWidget(TAG, "showError, title =", text, ", canRetry =", enableRetry);
        removeDelayShowLoadingTask();
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        if (mDXView != null) {
            mDXView.setVisibility(View.GONE);
        }
        // switchView resets text, color and icon, so custom text set next overrides the default
        // string; empty text keeps the default chosen by switchView.
        mErrorView.switchView(enableRetry);
        if (!TextUtils.isEmpty(text)) {
            mErrorView.setText(text);
        }
        // MiniWidgetErrorView routes this listener to its icon only.
        mErrorView.setOnClickListener(clickListener);
    }

    public void setEstimateHeight(float size) {
        float tempEstimateHeight;
        // Zero falls back to DEFAULT_HEIGHT. The value is in dp and is converted with the screen
        // density, truncated: 300 at density 3.0 gives 900 px, and 120.4 at density 2.0 gives 240.
        if (size == 0) {
            tempEstimateHeight = DEFAULT_HEIGHT;
        } else {
            tempEstimateHeight = size;
        }

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        final int height = (int) (tempEstimateHeight * dm.density);
        // Posted to the UI thread so it may be called from any thread; only the placeholders get
        // this height, and the DX layer keeps WRAP_CONTENT.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
                mLoadingView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
        });
    }

    public void addMask(final OnClickListener onClickListener) {
        // Any earlier mask, attached or still pending, is removed first, so only one mask stays
        // attached.
        removeMask();
        // Posted so the DX view has been measured and its current width and height can size the
        // mask; if there is still no DX view by then, no mask is added.
        mAddMaskTask = new Runnable() {
            @Override
            public void run() {
                mAddMaskTask = null;
                if (mDXView == null) {
                    // ignore
                    return;
                }
                int width = mDXView.getWidth();
                int height = mDXView.getHeight();
                MiniLogger.traceWidget(TAG, "add mask, width =", width, ", height =", height);
                mMask = new View(mContext);
                mMask.setOnClickListener(onClickListener);
                // Added as the last child, so it lies above the DX layer at the top-left and takes
                // clicks in the region it covers.
                addView(mMask, new FrameLayout.LayoutParams(width, height));
            }
        };
        post(mAddMaskTask);

    }

    public void removeMask() {
        if (mAddMaskTask != null) {
            removeCallbacks(mAddMaskTask);
            mAddMaskTask = null;
        }
        if (mMask != null) {
            removeView(mMask);
            mMask = null;
        }
    }



    public View getDXView() {
        return mDXView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

}
