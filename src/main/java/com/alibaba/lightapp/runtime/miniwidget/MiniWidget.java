/*
 * Hosts one embedded widget that renders a mini app page through Weex inside a MiniWidgetView, and
 * relays its size, data, finish and error events to the host's ICallback. init and update check
 * the WidgetInfo, then either reuse the running page by posting an "update" message over the
 * MiniWidgetChannel or rebuild it through initMiniApp. initMiniApp gets a MiniWidgetAppInstance,
 * creates a page whose onPrepare and onSuccess callbacks launch it and attach its view, and
 * registers the channel callback. Size reports from the mini app reveal the app view, hide the
 * placeholder and snapshot, and schedule a debounced snapshot pass. Every asynchronous path first
 * checks mIsDestroyed and mIsFallbacked, so nothing acts after destroy or fallback.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import static com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger.traceWidget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.callback.MiniPageRenderCallback;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;
import com.alibaba.lightapp.runtime.miniwidget.channel.IMiniWidgetChannel;
import com.alibaba.lightapp.runtime.miniwidget.channel.MiniWidgetChannel;
import com.alibaba.lightapp.runtime.miniwidget.snapshot.MiniWidgetSnapshotHelper;
import com.alibaba.lightapp.runtime.miniwidget.view.MiniWidgetView;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.weex.IWeexButler;
import com.alibaba.lightapp.runtime.weex.WeexInterface;

import taurus.ActivityUtils;
import taurus.WidgetInfo;
import taurus.MainThreadHandler3;
import taurus.StringUtils4;

public class MiniWidget implements IMiniWidget {
    private static final String TAG = "MiniWidget";

    private Context mContext;

    private MiniWidgetView mWidgetView;

    private WidgetInfo mInfo;

    private JSONObject mData;

    private ICallback mICallback;

    /**
     * Single-slot holder for the page instance, filled in onPrepare; it stays null until then, so
     * onPageInitSuccess, getWeexViewPortWidth and the render-callback code treat null as no page
     * yet.
     */
    private IMiniPageInstance[] mPage = new IMiniPageInstance[1];

    /**
     * 给小应用下发的 WeexEventId
     */
    private String mEventId = "";

    /**
     * 给当前小部件注册到小应用的 WeexEventId
     */
    private String mNativeEventId = "";

    private MiniWidgetChannel mMiniWidgetChannel;

    /**
     * 尺寸变化次数，用于节流（防抖动）
     */
    private int mSizeChangeCount = 0;

    /**
     * Volatile because throttleProcess may read it on a worker thread when async snapshots are
     * enabled; it is null whenever snapshots are off for this widget and after destroy.
     */
    private volatile MiniWidgetSnapshotHelper mSnapshotHelper;

    /**
     * Once set, getState reports FALLBACK, every later update re-reports the fallback, and all
     * pending callbacks and posted runnables return early.
     */
    private volatile boolean mIsFallbacked;

    private MiniWidgetAppInstance mApp;

    private volatile boolean mIsDestroyed = false;

    /**
     * Set at the end of initMiniApp; when the widget-name check is enabled, update only reuses the
     * running page if this is true.
     */
    private volatile boolean isInited = false;

    private String mPageUrl;

    private MiniWidgetPerfReporter mPerfReporter;

    private MiniPageRenderCallback mWeexRenderCallback;

    /**
     * Read once per instance and decides which single path tells the host the height: when true,
     * the view's own onSizeChanged reports it; when false, the mini app's size report in
     * initChannel does.
     */
    private boolean mIsHeightFixed = SwitchManager.isGrayOpen("weex_height_fixed_android");
    /**
     * 等待小应用回调高度后再显示的延迟
     */
    private static final int RENDER_DELAY_MILLIS = 150;

    /**
     * 小部件尺寸变化后生成快照的时间
     */
    private static final int SNAPSHOT_DELAY_MILLIS = 1000;

    /**
     * Longer than RENDER_DELAY_MILLIS, so on a size report the app view is shown at 150 ms and the
     * placeholder is removed only at 1000 ms, which avoids a blank gap.
     */
    private static final int BLANK_HIDE_DELAY_MILLIS = 1000;

    public MiniWidget(Context context) {
        mContext = context;
        mWidgetView = new MiniWidgetView(mContext);
        if (mIsHeightFixed) {
            mWidgetView.setSizeChangeListener(new MiniWidgetView.SizeChangeListener() {
                @Override
                public void onSizeChanged(int w, int h, int oldW, int oldH) {
                    // The view can be laid out before init stores mInfo or before setCallback
                    // runs, so both are checked before reporting.
                    if (mICallback != null && mInfo != null) {
                        // The reported width is the configured mInfo.width, not the measured w;
                        // only the height comes from the view, converted from px to dp.
                        float currentHeightDp = ActivityUtils.pxToDp((Context) null, (float) h);
                        traceWidget(TAG, "view onSizeChanged", " uniqueId:", mInfo.uniqueId, " mInfo:", mInfo,
                                " view.height:", h, " callback height dp:", currentHeightDp);
                        mICallback.onSizeChange(mInfo.uniqueId, mInfo.width, currentHeightDp);
                    }
                }
            });
        }
        // 初始化 Weex 环境
        WeexInterface.getInterfaceImpl().initRuntimeWeex();
    }

    @Override
    public void init(final WidgetInfo info, final JSONObject data) {
        mInfo = info;
        mData = data;
        if (!WeexInterface.getInterfaceImpl().isSupportWeex()) {
            fallback("Weex not support.");
            return;
        }
        // The channel must exist before initMiniApp, because the page URL embeds mEventId and
        // onPrepare registers the widget under mNativeEventId.
        mMiniWidgetChannel = new MiniWidgetChannel();
        mEventId = mMiniWidgetChannel.getEventId();
        mNativeEventId = mMiniWidgetChannel.getNativeEventId();
        initSnapshot(info);

        traceWidget(TAG, "init:", info, ", data:", data);
        if (checkInfoAndAlarm(info)) {
            //灰度开关ga_506x_mw_sdk_below_17_fb_${app_id}，控制[android版本<4.3]特殊机型降级
            String key = StringUtils4.concat(new String[]{"ga_506x_mw_sdk_below_17_fb_", mInfo.appId});
            // The low-version fallback needs both an API level of 17 or lower and the per-app key
            // open in either gray source; otherwise the normal path runs.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && (RuntimeGrayReleaseManager.getInstance().isGrayOpen(key) || SwitchManager.isGrayOpen(key))) {
                RuntimeStatistics.commitMiniWidgetPerf(mInfo, "lowVersion", -1L, null, null);
                fallback("Android version < 4.3");
                return;
            }
            initMiniApp();
            MiniWidgetUtil.reportReuse(info, false);
        } else {
            // Invalid info either reports exception 11002 to the host, when the switch is on and a
            // callback exists, or leaves the loading view showing.
            if (RuntimeUtil.isEnableMiniWidgetShowErrorWhileInvalidateData() && mICallback != null) {
                String uniqueId = mInfo == null ? "" : mInfo.uniqueId;
                mICallback.onException(uniqueId, 11002, "", true);
            } else {
                showLoadingView();
            }
        }
    }

    /**
     * Decides whether a stored snapshot may stand in for the widget while the mini app loads; when
     * snapshots are not enabled, any stored snapshot for the app is cleared and the helper
     * dropped, so later steps skip snapshot work.
     */
    private void initSnapshot(WidgetInfo info) {
        if (info == null) {
            traceWidget(TAG, "initSnapshot info null");
            return;
        }
        if (!(mContext instanceof Activity)
                || !SwitchManager.isFeatureOpen("hybrid_enable_470X_mini_widget_snapshot")) {
            if (mSnapshotHelper == null && mContext instanceof Activity) {
                mSnapshotHelper = new MiniWidgetSnapshotHelper((Activity)mContext, info.appId);
            }
            traceWidget(TAG, "clear snapshot, info =", info);
            if (mSnapshotHelper != null) {
                mSnapshotHelper.clearSnapshotStorage();
            }
            mSnapshotHelper = null;
        } else {
            // 黑名单开关
            if (MiniWidgetUtil.isBlackListEnableSnapshotAll(info.appId)) {
                if (null == mSnapshotHelper) {

                    mSnapshotHelper = new MiniWidgetSnapshotHelper((Activity)mContext, info.appId);
                }
                // hideSnapshot(0) runs before attaching; the other views are hidden only when
                // attachSnapshot succeeds, so a failed attach leaves the normal views showing.
                mSnapshotHelper.hideSnapshot(0);
                boolean isAttach = mSnapshotHelper.attachSnapshot(mWidgetView, info);
                if (isAttach) {
                    mWidgetView.hideAllView();
                }
            } else {
                mSnapshotHelper = null;
            }
        }
    }

    /**
     * 初始化微应用
     */
    private void initMiniApp() {
        // The bundle asks for Weex render mode for this appId and turns off the container's own
        // snapshot and package check; the same bundle is passed to both getMiniAppInstance and
        // initPageInstance.
        Bundle bundle = new Bundle();
        bundle.putString("ddEnableWX", "1");
        bundle.putString("renderMode", "weex");
        bundle.putString("appId", mInfo.appId);
        bundle.putString("miniWidgetType", "miniWidgetWeex");
        bundle.putBoolean("disableSnapshot", true);
        bundle.putBoolean("disablePackageCheck", true);
        // The blank placeholder takes the configured height so the widget keeps its size until the
        // mini app reports its real size and the placeholder is hidden.
        mWidgetView.getBlankView().setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ActivityUtils.dpToPx(mContext, mInfo.height)));
        mWidgetView.getBlankView().setVisibility(View.VISIBLE);
        // Built from mEventId and the current info and data, so a retry or a non-reuse update
        // loads a page that carries the latest data.
        mPageUrl = MiniWidgetUtil.generatePageUrl(mInfo, mEventId, mInfo.uniqueId, mData);
        setWeexContent(bundle);
        // Set once setWeexContent returns, whether or not page init has finished or succeeded.
        isInited = true;
        if (null != mMiniWidgetChannel) {
            mMiniWidgetChannel.setWidgetInfo(mInfo);
        }
        // Each call registers a new channel callback, because retry and non-reuse updates call
        // initMiniApp again.
        initChannel();
    }

    /**
     * 微应用内容
     */
    private void setWeexContent(Bundle bundle) {
        mApp = (MiniWidgetAppInstance)MiniAppInstanceManager.getInstance().getMiniAppInstance(mContext, bundle);
        if (null != mApp) {
            // The perf reporter records one outcome: each terminal path (first render, page init
            // failure, null content view, Weex exception, destroy) reports once and nulls it, so
            // later events report nothing.
            mPerfReporter = new MiniWidgetPerfReporter(mInfo, this);
            mPerfReporter.start();
            // 初始化页面
            mApp.initPageInstance(mContext, mPageUrl, bundle, new IMiniPageInstanceInitListener() {
                @Override
                public void onPrepare(IMiniPageInstance pageInstance) {
                    // onPrepare must run before onSuccess: it stores the page that
                    // onPageInitSuccess needs, links it to the app under mNativeEventId, and hooks
                    // up render callbacks.
                    if (mIsDestroyed || mIsFallbacked) {
                        return;
                    }
                    mPage[0] = pageInstance;
                    mApp.registerWidget(mNativeEventId, pageInstance);
                    registerRenderCallback();
                }

                @Override
                public void onSuccess() {
                    // No guard is needed here, because onPageInitSuccess performs the destroyed,
                    // fallback and null-page checks.
                    onPageInitSuccess();
                }

                @Override
                public void onFail(String code, String errMsg) {
                    if (mIsDestroyed || mIsFallbacked) {
                        return;
                    }
                    traceWidget(TAG, "initPageInstance fail, code =", code, ", errMsg =", errMsg);
                    if (mPerfReporter != null) {
                        mPerfReporter.pageInitFail(code, errMsg);
                        mPerfReporter = null;
                    }
                    MiniWidgetUtil.alarmPageInitFail(mInfo, code, errMsg);
                    //灰度开关ga_506x_mw_app_fail_fb_${app_id}，控制[app容器初始化异常]整个应用fallback
                    String key = StringUtils4.concat(new String[]{"ga_506x_mw_app_fail_fb_", mInfo.appId});
                    // The per-app gray key chooses between falling back the whole widget to the
                    // host and offering a retry view.
                    if (RuntimeGrayReleaseManager.getInstance().isGrayOpen(key) || SwitchManager.isGrayOpen(key)) {
                        //整个应用fallback
                        fallback("mini app exception");
                    } else {
                        showRetryErrorView();
                    }
                }
            });
        }
    }

    /**
     * Drives the page lifecycle in order: launch, start, resume. Only then is the main content
     * view read; a null view is alarmed and turned into a retry view instead of being attached.
     */
    private void onPageInitSuccess() {
        if (mIsDestroyed || mIsFallbacked || mPage == null || mPage[0] == null) {
            return;
        }
        traceWidget(TAG, "init page onSuccess");
        mPage[0].launchPage();
        mPage[0].onStart();
        mPage[0].onResume();
        if (mPage[0].getMainContentView() == null) {
            if (mPerfReporter != null) {
                mPerfReporter.pageInitFail("contentViewNull", "main content view null");
                mPerfReporter = null;
            }
            MiniWidgetUtil.alarmPageContainerViewNull(mInfo, mPageUrl);
            showRetryErrorView();
        } else {
            mWidgetView.addAppView(mPage[0].getMainContentView());
        }
    }

    /**
     * The snapshot is hidden at once (delay 0) so the error view with its retry button is visible;
     * retry reruns initMiniApp via mRetryClickListener.
     */
    private void showRetryErrorView() {
        if (mSnapshotHelper != null) {
            mSnapshotHelper.hideSnapshot(0);
        }
        if (mWidgetView != null) {
            mWidgetView.showErrorView(null, true, mRetryClickListener);
        }
    }

    /**
     * 初始化 MiniApp 后，再进行渠道初始化
     */
    private void initChannel() {
        // 初始化通道，注册回调
        mMiniWidgetChannel.registerCallback(new IMiniWidgetChannel.ICallback() {
            /**
             * 小部件尺寸变化回调
             *
             * @param uniqueId 唯一标识
             * @param width 小应用希望宽度
             * @param height 小应用希望高度
             */
            @Override
            public void onSizeChange(final String uniqueId, double width, double height) {
                // The mini app height is normalized against the Weex viewport width, which is 750
                // when no Weex instance is available, giving a dp height used both for display and
                // for the host.
                int viewportWidth = getWeexViewPortWidth();
                final float currentHeightDp = MiniWidgetUtil.normalizeHeight(mContext, height, viewportWidth);
                // Waits RENDER_DELAY_MILLIS so the mini app can draw before its view replaces the
                // loading or snapshot view.
                mWidgetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsDestroyed || mIsFallbacked) {
                            return;
                        }
                        //小应用绘制后显示
                        mWidgetView.showMiniAppView();
                        traceWidget(TAG, "onSizeChange delay run", " uniqueId:", uniqueId, " mInfo:", mInfo,
                                " view.height:", mWidgetView.getHeight(), " callback height px:", height,
                                "callback height dp", currentHeightDp);
                        //快照页面，延迟隐藏
                        if (mSnapshotHelper != null) {
                            // The snapshot fades out 200 ms after the app view is shown, so the
                            // two overlap briefly instead of flashing blank.
                            mSnapshotHelper.hideSnapshot(200);
                        }
                        //尺寸改变快照
                        throttleOnSizeChange(uniqueId, width, currentHeightDp);
                    }
                }, RENDER_DELAY_MILLIS);
                // 延迟隐藏占位 View
                mWidgetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runnable has no destroyed check; it only hides the placeholder
                        // view.
                        mWidgetView.getBlankView().setVisibility(View.GONE);
                    }
                }, BLANK_HIDE_DELAY_MILLIS);
                // 高度变化时通知接入侧
                if (!mIsHeightFixed && mICallback != null) {
                    // Runs at once rather than after the delay, and only when the height is not
                    // fixed, because the fixed-height path reports from the view's own
                    // onSizeChanged.
                    mICallback.onSizeChange(uniqueId, mInfo.width, currentHeightDp);
                }
            }

            /**
             * onCallbackData 事件回调，小应用回传的数据
             */
            @Override
            public void onCallbackData(JSONObject data, String uniqueId) {
                if (mICallback != null) {
                    mICallback.onCallbackData(uniqueId, data);
                }
            }

            @Override
            public void onException(String code, String errorMsg, final String uniqueId) {}

            /**
             * 首次渲染完成，用作微应用性能统计
             */
            @Override
            public void onFirstRenderFinish(String uniqueId) {
                // Only the first render reaches the reporter; it is nulled afterwards, so later
                // first-render events are ignored.
                if (mPerfReporter != null) {
                    mPerfReporter.firstRenderSuccess();
                    mPerfReporter = null;
                }
            }

            @Override
            public void onUpdateRenderFinish(String uniqueId) {}
        });
    }

    /**
     * Raises an alarm when either the mini app's height or the view's measured dp height is below
     * 1 (for example, a view 0 px tall), then always commits the size statistics.
     */
    private void reportSize(double detailWidth, double detailHeight) {
        int view_height = ActivityUtils.pxToDpInt(mContext, mWidgetView.getHeight());
        if (detailHeight < 1 || view_height < 1) {
            MiniWidgetUtil.alarmInvalidSize(mInfo, String.valueOf(detailWidth), String.valueOf(detailHeight),
                    String.valueOf(view_height));
        }
        RuntimeStatistics.commitMiniWidgetSize(mInfo, detailWidth, detailHeight);
    }

    /**
     * Debounces snapshot work. Each call bumps mSizeChangeCount and captures the new value; after
     * 1000 ms only the run whose captured value still equals the counter proceeds. For example,
     * three reports in quick succession capture 1, 2 and 3; when they fire the counter is 3, so
     * the runs for 1 and 2 see a difference above 0 and stop.
     */
    private void throttleOnSizeChange(final String uniqueId, final double width, final double height) {
        final int curTotalCount = ++mSizeChangeCount;
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsDestroyed || mIsFallbacked) {
                    return;
                }
                // When async snapshots are enabled, the work moves to a new thread; this is why
                // the helper and the state flags are volatile.
                if (RuntimeUtil.isEnableWidgetAsyncSnapshot()) {
                    ActivityUtils.newThread(TAG).start(new Runnable() {
                        @Override
                        public void run() {
                            throttleProcess(curTotalCount, uniqueId, width, height);
                        }
                    });
                } else {
                    throttleProcess(curTotalCount, uniqueId, width, height);
                }
            }
        }, SNAPSHOT_DELAY_MILLIS);
    }

    /**
     * The flags are checked again because the worker thread may start after destroy or fallback.
     */
    private void throttleProcess(int curTotalCount, String uniqueId, double width, double height) {
        if (mIsDestroyed || mIsFallbacked) {
            return;
        }
        if (null == mInfo) {
            return;
        }

        int snapshotCount = mSizeChangeCount - curTotalCount;
        if (snapshotCount > 0) {
            traceWidget(TAG, "onSizeChange snapshot count change, prev =", curTotalCount, ", now =", mSizeChangeCount);
            return;
        }
        // Drops the pass if an update has since switched this view to a different widget, so a
        // snapshot is never stored under the wrong uniqueId.
        if (!TextUtils.equals(uniqueId, mInfo.uniqueId)) {
            traceWidget(TAG, "onSizeChange snapshot uniqueId change, prev =", uniqueId, ", now =", mInfo.uniqueId);
            return;
        }

        if (SwitchManager.isFeatureOpen("hybrid_enable_470X_mini_widget_size_alarm")) {
            reportSize(width, height);
        }
        if (mSnapshotHelper != null) {
            // A new snapshot is taken only when the helper reports that the info and data hash
            // changed; otherwise it is optionally just checked.
            if (mSnapshotHelper.isDataHashChange(mInfo, mData)) {
                mSnapshotHelper.takeSnapshotSync(mInfo);
            } else if (RuntimeUtil.isEnableMiniWidgetSnapshotCheck()) {
                mSnapshotHelper.checkSnapshot(mInfo);
            }
        }
    }

    @Override
    public View getView() {
        return mWidgetView;
    }

    @Override
    public void update(WidgetInfo info, JSONObject data) {
        traceWidget(TAG, "update, info =", info, "data =", data);
        // A fallen-back instance never reloads; each update repeats the fallback so the host keeps
        // its fallback.
        if (mIsFallbacked) {
            fallback("instance has fallbacked");
            return;
        }
        // Identical info and data make update a no-op, with no message sent and no reload.
        if (MiniWidgetUtil.isWidgetInfoEquals(mInfo, info) && MiniWidgetUtil.isInfoDataEquals(mData, data)) {
            traceWidget(TAG, "update same info & data");
            return;
        }
        // The same-app test must compare old and new info before mInfo is replaced below.
        boolean isSameApp = GrayUtil.isSupportMoreMsgTopic() ? MiniWidgetUtil.isSameMiniAppV2(mInfo, info)
                : MiniWidgetUtil.isSameMiniApp(mInfo, info);
        mData = data;
        mInfo = info;
        if (checkInfoAndAlarm(info)) {
            // Reuse requires the same mini app and the reuse switch; with the widget-name check
            // enabled it also requires that initMiniApp has already run.
            boolean isReuse = isSameApp && RuntimeUtil.isEnableMiniWidgetReuse();
            if (RuntimeUtil.isEnableMiniWidgetCheckWidgetName()) {
                isReuse = isReuse && isInited;
            }

            if (isReuse) {
                traceWidget(TAG, "update same miniapp !!! ");
                // The placeholder is resized to the new height and shown again; it is hidden once
                // the mini app reports its new size.
                mWidgetView.getBlankView().setLayoutParams(
                        new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                ActivityUtils.dpToPx(mContext, mInfo.height)));
                mWidgetView.getBlankView().setVisibility(View.VISIBLE);
                // Sends the new data to the running page as an "update" message instead of
                // reloading it.
                updateSameAppId(data);
                if (mWidgetView.getParent() instanceof ViewGroup && mInfo.height > 0) {
                    // A one-shot pre-draw listener resets the widget to match-parent width and
                    // wrap-content height; it removes itself on the first call, so it runs once
                    // per update.
                    final ViewTreeObserver.OnPreDrawListener preListener = new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewGroup viewGroup = (ViewGroup)mWidgetView.getParent();
                            ViewTreeObserver observer = viewGroup.getViewTreeObserver();
                            observer.removeOnPreDrawListener(this);
                            mWidgetView.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT));
                            return true;
                        }
                    };
                    // 绑定监听对象
                    ViewGroup viewgroup = (ViewGroup)mWidgetView.getParent();
                    ViewTreeObserver observer = viewgroup.getViewTreeObserver();
                    observer.addOnPreDrawListener(preListener);
                }
                MiniWidgetUtil.reportReuse(mInfo, true);
            } else {
                traceWidget(TAG, "update not same miniapp !!! ");
                // A different mini app (or reuse not allowed) rebuilds the page with a new URL,
                // showing loading first.
                showLoadingView();
                initMiniApp();
                MiniWidgetUtil.reportReuse(mInfo, false);
            }
        } else {
            if (RuntimeUtil.isEnableMiniWidgetShowErrorWhileInvalidateData() && mICallback != null) {
                String uniqueId = mInfo == null ? "" : mInfo.uniqueId;
                mICallback.onException(uniqueId, 11002, "", true);
            } else {
                showLoadingView();
            }
        }
    }

    /**
     * Without a channel the update cannot be delivered, so only the loading view is shown.
     */
    private void updateSameAppId(JSONObject data) {
        if (mMiniWidgetChannel != null) {
            traceWidget(TAG, "updateSameAppId");
            mMiniWidgetChannel.postMessage("update", mInfo.widgetName, mInfo.uniqueId, data);
        } else {
            traceWidget(TAG, "wait updateSameAppId");
            showLoadingView();
        }
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    /**
     * Sets mIsDestroyed first so that posted runnables and late callbacks bail out. The render
     * callback is unregistered before the page is torn down, and mICallback is cleared so the host
     * gets no further events.
     */
    @Override
    public void destroy() {
        traceWidget(TAG, "destroy, info =", mInfo);
        mIsDestroyed = true;
        if (mPerfReporter != null) {
            mPerfReporter.destroy();
            mPerfReporter = null;
        }
        unregisterRenderCallback();
        if (mMiniWidgetChannel != null) {
            mMiniWidgetChannel.destroy();
        }
        // 销毁 page
        destroyPageInstance();
        mICallback = null;
        // 销毁快照
        if (mSnapshotHelper != null) {
            mSnapshotHelper.destroy();
        }
        mSnapshotHelper = null;
    }

    /**
     * 设置小应用通信回调
     *
     * @param callback 组件事件回调
     */
    @Override
    public void setCallback(ICallback callback) {
        mICallback = callback;
    }

    /**
     * When the widget-name check switch is on, a non-empty widgetName is required as well as
     * appId; any failure, including null info, raises an alarm before returning false.
     */
    private boolean checkInfoAndAlarm(WidgetInfo info) {
        boolean result;
        if (RuntimeUtil.isEnableMiniWidgetCheckWidgetName()) {
            result = (info != null) && !TextUtils.isEmpty(info.appId) && !TextUtils.isEmpty(info.widgetName);
        } else {
            result = (info != null) && !TextUtils.isEmpty(info.appId);
        }

        if (!result) {
            MiniWidgetUtil.alarmInvalidInfo(info);
        }
        return result;
    }

    /**
     * Runs the page lifecycle in reverse of onPageInitSuccess (pause, stop, destroy), then unlinks
     * the widget from the app by its native event id.
     */
    private void destroyPageInstance() {
        if (mPage != null && mPage[0] != null) {
            mPage[0].onPause();
            mPage[0].onStop();
            mPage[0].onDestroy();
        }
        if (mApp != null) {
            mApp.unregisterWidget(mNativeEventId);
        }
    }

    /**
     * Retry asks the bundle manager to prepare the app's package, then shows loading and rebuilds
     * the page from the current mInfo.
     */
    private View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsDestroyed || mIsFallbacked) {
                return;
            }
            traceWidget(TAG, "mRetryClickListener", mInfo);
            //重试
            MiniAppBundleManager.getInstance().prepareTargetApp(mInfo.appId, null, false, true,
                    1, null, null);
            showLoadingView();
            initMiniApp();
        }
    };

    @Override
    public void showLoadingView() {
        if (mWidgetView == null) {
            return;
        }
        mWidgetView.showLoadingView();
    }

    @Override
    public void showErrorView(String message, boolean useRetryBtn, View.OnClickListener retryListener) {
        if (mWidgetView == null) {
            return;
        }
        mWidgetView.showErrorView(message, useRetryBtn, retryListener);
    }

    @Override
    public STATE getState() {
        // Only two states exist; a destroyed instance that never fell back still reports NEW.
        return mIsFallbacked ? STATE.FALLBACK : STATE.NEW;
    }

    /**
     * Falls back to 750 when there is no page yet, the page is not a MiniPageInstance, or it has
     * no Weex instance.
     */
    private int getWeexViewPortWidth() {
        int viewPortWidth = 750;
        if (mPage[0] != null && mPage[0] instanceof MiniPageInstance) {
            IWeexButler weexButler = ((MiniPageInstance)mPage[0]).getPageWeexInstance();
            if (weexButler != null) {
                viewPortWidth = weexButler.getViewPortWidth();
            }
        }
        return viewPortWidth;
    }

    /**
     * Render callbacks exist only for MiniPageInstance pages. A render success tells the host
     * onFinish, and a render exception is handled below.
     */
    private void registerRenderCallback() {
        if (mPage[0] instanceof MiniPageInstance) {
            mWeexRenderCallback = new MiniPageRenderCallback() {
                @Override
                public void onViewCreated(View view) {}

                @Override
                public void applyReload() {}

                @Override
                public void onRefreshSuccess(int viewWidth, int viewHeight) {}

                @Override
                public void onRenderSuccess(int width, int height) {
                    if (mIsDestroyed || mIsFallbacked) {
                        return;
                    }
                    traceWidget(TAG, "weex render success, width =", width, ", height =", height);
                    if (mICallback != null) {
                        mICallback.onFinish();
                    }
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    if (mIsDestroyed || mIsFallbacked) {
                        return;
                    }
                    traceWidget(TAG, "weex render onException, code =", errCode, ", errMsg =", errMsg);
                    if (mPerfReporter != null) {
                        mPerfReporter.weexRenderException(errCode, errMsg);
                        mPerfReporter = null;
                    }
                    // Only code 11001 leads to an alarm and then either fallback or a retry view,
                    // chosen by a per-app gray key; other codes are only traced and perf-reported.
                    if (TextUtils.equals(errCode, String.valueOf(11001))) {
                        MiniWidgetUtil.alarmWeexRenderFail(mInfo, errCode, errMsg);
                        String key = StringUtils4.concat(new String[]{"ga_4730x_mw1_wx_fb_", mInfo.appId});
                        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen(key)
                                || SwitchManager.isGrayOpen(key)) {
                            fallback("weex exception");
                        } else {
                            showRetryErrorView();
                        }
                    }
                }
            };
            ((MiniPageInstance)mPage[0]).registerWeexCallback(mWeexRenderCallback);
        }
    }

    /**
     * Cleared even when the page is not a MiniPageInstance, so a stale callback reference is not
     * kept.
     */
    private void unregisterRenderCallback() {
        if (mPage[0] instanceof MiniPageInstance) {
            ((MiniPageInstance)mPage[0]).unregisterWeexCallback(mWeexRenderCallback);
        }
        mWeexRenderCallback = null;
    }

    /**
     * When a callback is set, reports exception 12000 to the host with the given reason and false,
     * using an empty uniqueId if info is null, and marks the instance as fallen back.
     */
    void fallback(String code) {
        traceWidget(TAG, "[FALLBACK],", code);
        if (mICallback != null) {
            //WidgetInfo可能为空。为空时也需要调用fullback，接入方降级
            String uniqueId = mInfo == null ? "" : mInfo.uniqueId;
            mICallback.onException(uniqueId, 12000, code, false);
            mIsFallbacked = true;
        }
    }

}
