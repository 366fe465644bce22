/*
 * Reacts to lifecycle events of a mini app and its pages. Each event is logged, and most also
 * update monitoring, tracking or other runtime state. On start, the app is recorded as a recent
 * app, its TrackStore is marked as owner, and it may be pushed to the pull-screen recent list
 * behind gray and white/black-list switches. Page enter and exit emit the paired
 * "pageAppear"/"pageDisAppear" behaviors. Enter passes true to the vConsole config handler, and
 * app exit passes false. App exit fires the exit track node only when the TrackStore owner flag
 * set at start is present, so the two calls must run in that order.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLeaveHintPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.kernel.api.extension.SimpleSortable;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ariver.legacy.nx.NXLegacyVConsoleManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneLoggerManager;
import com.alibaba.lightapp.runtime.ariver.proxy.TheOneEventTracker;
import com.alibaba.lightapp.runtime.ariver.track.TrackStore;
import com.alibaba.lightapp.runtime.feature.HomeMiniAppGrayUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppPreloadUtil;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniPullBean;
import com.alibaba.lightapp.runtime.pull.PullWhiteListHelper;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;
import com.alibaba.lightapp.runtime.util.RecentUrls;

import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppType;

import java.util.ArrayList;
import java.util.List;

import taurus.ToastUtils;
import taurus.AppContextHolder;

/**
 * Registered as a single extension for several app and page points. priority() returns 1 for
 * SimpleSortable ordering against other extensions on the same points.
 */
public class TheOneTrackExtension implements AppExitPoint, AppLeaveHintPoint, AppStartPoint,
        PageEnterPoint, PageExitPoint, PageHidePoint, SimpleSortable {

    private static final String TAG = "AriverApp:TheOneTrackExtension";

    @Override
    public void onAppStart(App app) {
        if (app == null) {
            RVLogger.d(TAG, "onAppStart but app is null");
            return;
        }
        RecentUrls.addRecentDingApp(app);
        // The owner flag set on the app's TrackStore is the gate that onAppExit checks before
        // sending the exit track node. Without this step exit tracking is skipped.
        TrackStore trackStore = app.getData(TrackStore.class, true);
        trackStore.setTrackOwner(true);
        RVLogger.d(TAG, "onAppStart app is " + app.getAppId());
        OfflineOptUtils.tryClearRequestCacheForce();
        // Stores the launch time in epoch milliseconds, keyed by app id.
        MiniAppPreloadUtil.saveStartTime(app.getAppId(), System.currentTimeMillis());
        // When this feature switch is on, the logger manager is told to stop logging for this app
        // id only.
        if (SwitchManager.isFeatureOpen("ra_6017x_disable_rv_logger_android")) {
            TheOneLoggerManager.getInstance().setEnableLog(app.getAppId(), false);
        }
        app.getSceneParams();
        // The whole pull-screen step runs only when the home mini-app gray check passes. Otherwise
        // only a trace is written.
        if (HomeMiniAppGrayUtil.isOpen()) {
            if (app != null) {
                // Any Throwable from the list checks or from adding to the pull screen is caught
                // and traced by message, so start-up is never interrupted by it.
                try {
                    // There are two exclusive modes. With the whitelist gray on, only apps the
                    // white-list helper accepts are added. Otherwise every app is added except
                    // those the black-list helper rejects.
                    if (SwitchManager.isGrayOpen("ga_6315x_mini_pull_white_list_android")) {
                        if (PullWhiteListHelper.inWhite(app)) {
                            addToPullScreen(app);
                        } else {
                            MiniLogger.trace("mini_pull", "AriverApp:TheOneTrackExtension",
                                    "app not in White appId=", app.getAppId());
                        }
                    } else {
                        if (!MiniProgramProvider.INSTANCE.getMBlackHelper().inBlack(app)) {
                            addToPullScreen(app);
                        } else {
                            MiniLogger.trace("mini_pull", "AriverApp:TheOneTrackExtension",
                                    "app in Black appId=", app.getAppId());
                        }
                    }
                } catch (Throwable e) {
                    MiniLogger.trace("mini_pull", "InsideAppLifeCycleExtension", e.getMessage());
                }
            }
        } else {
            MiniLogger.trace("mini_pull", "AriverApp:TheOneTrackExtension", "gray is off");
        }
    }

    /**
     * Wraps the one bean built from the app in a list and submits it as RECENT data. The result
     * arrives asynchronously through the callback.
     */
    private void addToPullScreen(App app) {
        List<MiniPullBean> miniPullBeans = new ArrayList<>();
        MiniPullBean miniPullBean = MiniProgramProvider.INSTANCE.createMiniPullBean(app);
        miniPullBeans.add(miniPullBean);
        MiniProgramProvider.INSTANCE.add(miniPullBeans, IMiniProgramProvider.DataType.RECENT, new IMiniProgramProvider.OnActionCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The success toast appears only in debug running mode. In other modes success is
                // silent.
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    ToastUtils.show(AppContextHolder.getInstance().getContext(), "add recent succ");
                }
            }

            @Override
            public void onError(String code, String message) {
                // Failures are only traced with their code and message; nothing is retried.
                MiniLogger.trace("mini_pull", "InsideAppLifeCycleExtension", code, message);
            }
        });
    }

    @Override
    public void onPageEnter(Page page) {
        if (page == null) {
            RVLogger.d(TAG, "onPageEnter but page is null");
            return;
        }
        App app = page.getApp();
        if (app == null) {
            RVLogger.d(TAG, "onPageEnter but app is null");
            return;
        }
        RVLogger.d(TAG, "onPageEnter app is " + app.getAppId() + " page is :" + page.getOriginalURI());
        RVProxy.get(RVMonitor.class).behavior(page, "pageAppear", null, null, null);
        // true is the enter-side argument; onAppExit calls the same handler with false.
        NXLegacyVConsoleManager.getInstance().handleVConsoleConfig(true, app);
    }

    @Override
    public void onPageHide(Page page) {
        if (page == null) {
            RVLogger.d(TAG, "onPageHide but page is null");
            return;
        }

        App app = page.getApp();
        if (app == null) {
            RVLogger.d(TAG, "onPageHide but app is null");
            return;
        }
        RVLogger.d(TAG, "onPageHide app is " + app.getAppId() + " page is :" + page.getOriginalURI());

    }

    @Override
    public void onPageExit(Page page) {
        if (page == null) {
            RVLogger.d(TAG, "onPageExit but page is null");
            return;
        }
        // Sent before the app null check, so "pageDisAppear" is recorded even for a page without
        // an app. onPageEnter, by contrast, needs the app before it sends "pageAppear".
        RVProxy.get(RVMonitor.class).behavior(page, "pageDisAppear", null, null, null);
        App app = page.getApp();
        if (app == null) {
            RVLogger.d(TAG, "onPageExit but app is null");
            return;
        }

        RVLogger.d(TAG, "onPageExit app is " + app.getAppId() + " page is :" + page.getOriginalURI());
    }

    @Override
    public void onAppLeaveHint(App app) {
        if (app == null) {
            RVLogger.d(TAG, "onAppLeaveHint but app is null");
            return;
        }
        RVLogger.d(TAG, "onAppLeaveHint app is " + app.getAppId());
    }


    @Override
    public void onAppExit(App app) {
        if (app == null) {
            RVLogger.d(TAG, "onAppExit but app is null");
            return;
        }
        RVLogger.d(TAG, "onAppExit app is " + app.getAppId());

        // Runs before the owner check, so the vConsole exit handling applies to every exiting app.
        NXLegacyVConsoleManager.getInstance().handleVConsoleConfig(false, app);

        TrackStore trackStore = app.getData(TrackStore.class, true);
        // Apps whose TrackStore never had the owner flag set in onAppStart leave without the exit
        // track node.
        if (!trackStore.isTrackOwner()) {
            return;
        }

        ((TheOneEventTracker) RVProxy.get(EventTracker.class)).trackNode(app, 2);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Maps the app's type to a short label. NATIVE_CUBE gives "cube", WEB_H5 gives "h5", and every
     * other type gives "tiny".
     */
    public String getAppTypeString(App app) {
        AppType type = AppType.valueOf(app.getAppType());
        if (type == AppType.NATIVE_CUBE) {
            return "cube";
        } else if (type == AppType.WEB_H5) {
            return "h5";
        } else {
            return "tiny";
        }
    }

    @Override
    public int priority() {
        return 1;
    }
}
