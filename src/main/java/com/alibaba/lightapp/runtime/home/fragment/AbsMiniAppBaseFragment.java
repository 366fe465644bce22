/*
 * Hosts one mini app page inside a fragment. After the view is built, a task posted to the main
 * thread asks the runtime for an app instance built from the subclass's app id and query. It then
 * asks that instance for the page and puts the page's content view into the container. A failed
 * page load is retried after 3 seconds; once three attempts have failed, an empty view shows
 * either a retry button or a webview-init message. The visibility passed to setUserVisibleHint
 * drives the page's resume and pause, and while the fragment is hidden the normal fragment
 * lifecycle is not forwarded to the page.
 */
package com.alibaba.lightapp.runtime.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkui.widget.DtEmptyView;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ariver.instance.TheOnePageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflinePreload;

import java.util.concurrent.atomic.AtomicInteger;

import taurus.ActivityUtils;
import taurus.StringConcatUtils;
import taurus.TraceLogger;
import taurus.StringResolver;
import taurus.ViewUtils;
import taurus.MainThreadHandler;

public abstract class AbsMiniAppBaseFragment extends DingtalkBaseFragment {
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Sent as the "ddMode" start parameter on every init attempt.
     */
    private static final String VALUE_DD_MODE = "push";
    /**
     * onFail increments before comparing, so the first two failures retry and the third (count 3)
     * shows the error page. A successful load resets the count to zero.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Only HIDE blocks lifecycle forwarding; INIT, the state before any visibility hint arrives,
     * is treated like SHOW.
     */
    private static final int VISIBLE_STATUS_SHOW = 1;
    private static final int VISIBLE_STATUS_HIDE = 2;
    private static final int VISIBLE_STATUS_INIT = 0;

    /**
     * Compared against the error code passed to onFail to choose the webview-init page instead of
     * the retry page.
     */
    private static final String ERROR_CODE_WEBVIEW_INIT_FAILED = "-40001";
    //当前页面状态：是否可见，默认可见
    private int mCurrentVisibleStatus = VISIBLE_STATUS_INIT;
    private FrameLayout mRootView;
    protected IMiniAppInstance mIMiniAppInstance;
    protected IMiniPageInstance mIMiniPageInstance;
    private AtomicInteger mRetryCount = new AtomicInteger(0);
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DtEmptyView mEmptyView;
    private Runnable mRetryRunnable;
    // 隐藏下拉刷新 loading
    private Runnable mHideSwipeLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // The hide may fire up to 10 s later or after the view is gone, so it checks the
            // activity and layout before posting to the layout's own queue.
            if (ActivityUtils.isActive(getActivity()) && mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    };
    protected abstract String getMiniAppId();
    protected abstract String getMiniAppPage();
    protected abstract String getMiniQuery();
    protected abstract View getActionBar();
    /**
     * Called once per attempt, after the app instance is obtained and before the page is
     * requested.
     */
    protected abstract void initNuvaProvider(IMiniAppInstance iMiniAppInstance);
    /**
     * Called on success before the content view is attached, and only when the page instance and
     * its content view are non-null.
     */
    protected abstract void setMainPage(IMiniPageInstance iMiniPageInstance);
    /**
     * Runs at the start of every init attempt, including automatic retries and manual reloads.
     */
    protected void initExtraAction(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mFragmentView is expected to be inflated by the superclass from getLayoutId() before
        // these lookups.
        mRootView = (FrameLayout)mFragmentView.findViewById(R.id.container);
        mEmptyView = (DtEmptyView)mFragmentView.findViewById(R.id.ev_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout)mFragmentView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.ui_common_blue1_color, R.color.ui_common_blue1_color, R.color.ui_common_blue2_color, R.color.ui_common_blue1_color);
        // Pull-to-refresh is disabled; the layout is used only to show the loading spinner.
        mSwipeRefreshLayout.setEnabled(false);
        FrameLayout actionBarContainer = (FrameLayout) mFragmentView.findViewById(R.id.fl_action_bar_container);
        View actionBar = getActionBar();
        // 没有 actionbar 时隐藏容器
        if (actionBar != null) {
            actionBarContainer.addView(actionBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ViewUtils.setViewVisibility(actionBarContainer, View.GONE);
        }

        // Posted rather than called directly, so initialization runs after onCreateView has
        // returned the view.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                initMiniAppInstance("", false);
            }
        });
        return mFragmentView;
    }

    /**
     * 使用该回调来控制onResume、onPause生命周期的触发
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The status is recorded even before a page exists, so the later lifecycle callbacks
        // honour it.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mCurrentVisibleStatus = VISIBLE_STATUS_SHOW;
        } else {
            mCurrentVisibleStatus = VISIBLE_STATUS_HIDE;
        }

        if (mIMiniPageInstance != null) {
            Page page = null;
            // For TheOnePageInstance the Page object is driven directly; other page instances get
            // onResume/onPause instead.
            if (mIMiniPageInstance instanceof TheOnePageInstance) {
                page = ((TheOnePageInstance)mIMiniPageInstance).getPage();
            }
            if (isVisibleToUser) {
                if (page != null) {
                    page.resume();
                    page.show(null);
                } else {
                    mIMiniPageInstance.onResume();
                }
            } else {
                if (page != null) {
                    page.pause();
                    page.hide();
                } else {
                    mIMiniPageInstance.onPause();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_mini_eapp;
    }

    /**
     * Drops both instances and destroys the page before posting a fresh init. removeCallbacks
     * keeps repeated reloads to one pending run.
     */
    protected void reload(){
        mIMiniAppInstance = null;
        if (null != mIMiniPageInstance) {
            mIMiniPageInstance.onDestroy();
            mIMiniPageInstance = null;
        }

        MainThreadHandler.getHandler().removeCallbacks(mReloadRunnable);
        MainThreadHandler.getHandler().post(mReloadRunnable);
    }

    private Runnable mReloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the error view so the new attempt starts from a clean screen.
            if(ActivityUtils.isActive(getActivity())) {
                mEmptyView.hide();
                initMiniAppInstance("", false);
            }
        }
    };

    private void initMiniAppInstance(final String statisticId, final boolean isOnFailedRetry) {
        traceEAppBase("initMiniAppInstance begin");
        if (!ActivityUtils.isActive(getActivity())) {
            traceEAppBase("initMiniAppInstance end and activity is not active");
            return;
        }
        initExtraAction();
        // A missing app id goes straight to the error page without touching the retry counter.
        if (TextUtils.isEmpty(getMiniAppId())) {
            traceEAppBase("initMiniAppInstance failed and mini appId is null");
            showErrorPage();
            return;
        }
        Bundle startParams = new Bundle();
        startParams.putString("appId", getMiniAppId());
        startParams.putString("ddMode", VALUE_DD_MODE);
        startParams.putString("query", getMiniQuery());

        // The same Bundle is handed to updateInstanceStartParams below, so both calls see
        // identical parameters.
        mIMiniAppInstance = LightAppRuntimeReverseInterface.getInterfaceImpl().getMiniAppInstance(getActivity(), startParams);
        if (null == mIMiniAppInstance) {
            traceEAppBase("initMiniAppInstance failed and IMiniAppInstance get null");
            showErrorPage();
            return;
        }

        initNuvaProvider(mIMiniAppInstance);
        // Shows the spinner and also schedules an automatic hide after 10 s in case no callback
        // arrives.
        showSwipeLoading();
        mIMiniAppInstance.updateInstanceStartParams(startParams);
        mIMiniAppInstance.initPageInstance(getActivity(), getMiniAppPage(), new IMiniPageInstanceInitListener() {
            @Override
            public void onPrepare(IMiniPageInstance ariverPageInstance) {
                traceEAppBase("initMiniAppInstance onPrepare");
                // onPrepare must deliver the page instance before onSuccess, which treats a null
                // instance as a failure.
                mIMiniPageInstance = ariverPageInstance;
            }

            @Override
            public void onSuccess() {
                // Cancels the 10 s timer and hides the spinner at once, even if the checks below
                // route into onFail.
                hideSwipeLoading(0);
                if (null == mIMiniPageInstance) {
                    onFail("", "mIMiniPageInstance == null");
                    return;
                }

                if (null == mIMiniPageInstance.getMainContentView()) {
                    onFail("", "mIMiniPageInstance.getMainContentView() == null");
                    return;
                }

                setMainPage(mIMiniPageInstance);
                mRetryCount.set(0);
                traceEAppBase("MiniAppBaseFragment init page instance success");

                // Clears any content view left by an earlier attempt so reloads don't stack pages.
                mRootView.removeAllViews();
                mRootView.addView(mIMiniPageInstance.getMainContentView());
                // The page is launched and started only after its view is attached to the
                // container.
                mIMiniPageInstance.launchPage();
                mIMiniPageInstance.onStart();
                mRootView.postInvalidate();
                H5OfflinePreload.INSTANCE.onTabSelected(getContext(), getMiniAppId());
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                traceEAppBase(StringConcatUtils.join(new String[]{"errorCode: ", String.valueOf(errorCode), "errorMsg: ", errorMessage}));
                // Example: attempts one and two fail with counts 1 and 2 and schedule retries;
                // attempt three reaches 3 and shows the error or webview page.
                int count = mRetryCount.addAndGet(1);
                if (count >= MAX_RETRY) {
                    hideSwipeLoading(0);
                    if (ERROR_CODE_WEBVIEW_INIT_FAILED.equals(errorCode)) {
                        showWebViewInitFailedPage();
                    } else {
                        showErrorPage();
                    }
                } else {
                    traceEAppBase(StringConcatUtils.join(new String[]{"retry count = ", String.valueOf(count)}));
                    // After 3000 ms the old instances are released and the page destroyed, then
                    // init runs again; init itself returns early if the activity is no longer
                    // active.
                    mRetryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mIMiniAppInstance = null;
                            if (null != mIMiniPageInstance) {
                                mIMiniPageInstance.onDestroy();
                                mIMiniPageInstance = null;
                            }

                            initMiniAppInstance(statisticId, true);
                        }
                    };
                    MainThreadHandler.getHandler().postDelayed(mRetryRunnable, 3000);
                }
            }
        });
    }

    private void traceEAppBase(String message) {
        TraceLogger.log("lightapp", "", message);
    }

    private void showWebViewInitFailedPage() {
        mEmptyView.show();
        mEmptyView.setDetailText(StringResolver.resolve(R.string.dt_webview_init_error_desc));
        // Passes null for the action button, so this page offers no retry.
        mEmptyView.setActionButton(null, null);
    }

    private void showErrorPage() {
        mEmptyView.show();
        // The retry button goes through reload(), which tears down any partial instances first.
        mEmptyView.setActionButton(StringResolver.resolve(R.string.load_error_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    private void showSwipeLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        // Caps the spinner at 10000 ms; a later hideSwipeLoading(0) replaces this timer.
        hideSwipeLoading(10000);
    }

    private void hideSwipeLoading(long delayMillis) {
        // removeCallbacks keeps at most one hide pending, so the newest request decides when the
        // spinner disappears.
        MainThreadHandler.getHandler().removeCallbacks(mHideSwipeLoadingRunnable);
        if (delayMillis <= 0) {
            MainThreadHandler.getHandler().post(mHideSwipeLoadingRunnable);
        } else {
            MainThreadHandler.getHandler().postDelayed(mHideSwipeLoadingRunnable, delayMillis);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped while hidden, so a fragment that is hidden but whose activity starts does not
        // start the page.
        if (mIMiniPageInstance != null && needTriggerPageLifecycle()) {
            mIMiniPageInstance.onStart();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeStart",
                new Object[]{"AbsMiniAppBaseFragment onStart"});
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIMiniPageInstance != null && needTriggerPageLifecycle()) {
            mIMiniPageInstance.onResume();
            // TheOnePageInstance pages also get an explicit show after onResume.
            if (mIMiniPageInstance instanceof TheOnePageInstance) {
                Page page = ((TheOnePageInstance) mIMiniPageInstance).getPage();
                if (page != null) {
                    page.show(null);
                }
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeStart",
                new Object[]{"AbsMiniAppBaseFragment onResume"});
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIMiniPageInstance != null && needTriggerPageLifecycle()) {
            mIMiniPageInstance.onPause();
            if (mIMiniPageInstance instanceof TheOnePageInstance) {
                Page page = ((TheOnePageInstance) mIMiniPageInstance).getPage();
                if (page != null) {
                    page.hide();
                }
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeStart",
                new Object[]{"AbsMiniAppBaseFragment onPause"});
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mIMiniPageInstance != null && needTriggerPageLifecycle()) {
            // Stopping forwards onPause to the page instance; no other stop call is made.
            mIMiniPageInstance.onPause();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeStart",
                new Object[]{"AbsMiniAppBaseFragment onStop"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRetryRunnable != null) {
            MainThreadHandler.getHandler().removeCallbacks(mRetryRunnable);
        }
        // Destruction is forwarded regardless of visibility, so a hidden page is still torn down.
        if (mIMiniPageInstance != null) {
            mIMiniPageInstance.onDestroy();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeStart",
                new Object[]{"AbsMiniAppBaseFragment onDestroy"});
    }

    //不可见时，不触发生命周期
    private boolean needTriggerPageLifecycle() {
        // True for both INIT and SHOW; false only after an explicit hide hint.
        return VISIBLE_STATUS_HIDE != mCurrentVisibleStatus;
    }
}
