/*
 * Hosts a mini-app container activity and forwards its Android lifecycle, key, permission and
 * activity-result callbacks to a TheOneActivityHelper, which holds the running App. onCreate
 * follows a fixed order: it checks that the intent extras can be read, initializes the runtime,
 * picks the intent to launch (a pending one from TheOneLauncher for another app, otherwise its
 * own), passes it to setupParams, inflates the layout, starts the helper and then registers with
 * TheOneContainerTaskManager, the shake listener, the snapshot cover and the optional malfunction
 * tips. onDestroy undoes those registrations. The task manager's records are also read by
 * statisticKeepAliveReused, which reports whether this activity instance was reused and for how
 * long it stayed alive.
 */
package com.alibaba.lightapp.runtime.ariver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.LightAppLazyLoadHelper;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.activity.floating.SwipeListenerHelper;
import com.alibaba.lightapp.runtime.ariver.debug.TheOneDebugPanelManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigRequest;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.miniapp.model.MiniAppTaskModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.warn.UrlStatusManager;
import com.alibaba.lightapp.runtime.snapshot.miniApp.MiniAppSnapshotHelper;
import com.alibaba.lightapp.runtime.snapshot.miniApp.MiniAppSnapshotUtil;
import com.alibaba.lightapp.runtime.stability.EAppExceptionTipsManager;
import com.alibaba.lightapp.runtime.util.ComponentCallbackHelper;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;

/**
 * mActivityHelper is assigned in onCreate, and most callbacks here dereference it without a null
 * check, so they rely on onCreate having run first; only finish and finishAndRemoveTask guard
 * against null.
 */
public class TheOneActivityBase extends DingtalkBaseActivity  {
    private static final String TAG = "AriverInt:TheOneActivityBase";
    protected TheOneActivityHelper mActivityHelper;
    /**
     * Set only when initSnapshot decides the snapshot cover applies; destroySnapshot releases it
     * and sets it back to null.
     */
    private MiniAppSnapshotHelper mSnapshotHelper;
    /**
     * Holds the tips view currently attached to the window content, so a later load can remove it
     * before adding a new one instead of stacking two.
     */
    private View mTipsView;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The proxy setup runs as soon as the base context is attached, which is before onCreate
        // calls RVInitializer.init.
        RVInitializer.setupProxy(base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the extras cannot be read, the intent is swapped for an empty one before
        // super.onCreate runs, so neither the base class nor processIntent reads the broken
        // extras; the launch then depends on TheOneLauncher's pending intent or proceeds with no
        // start params.
        if (checkLaunchedFromHistoryException()) {
            setIntent(new Intent());
        }
        super.onCreate(savedInstanceState);
        LightAppLazyLoadHelper.checkInit();

        RVInitializer.init(this);
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_505x_android_enable_ut4aplus")) {
            ((Statistics) Doraemon.getArtifact("STATISTICS")).skipPage(this);
        }
        if (DokodemoDoorUtil.isSupportSwipeBackNew() && DokodemoDoorUtil.isInSwipeWhiteContext(this)) {
            SwipeListenerHelper swipeListenerHelper = new SwipeListenerHelper(this);
            swipeListenerHelper.init();
        }
        // The helper must exist before processIntent and handleSetupParams, because setupParams is
        // called on it.
        mActivityHelper = new TheOneActivityHelper(this);

        mActivityHelper.doubleCheckFrameworkStatus();

        Intent intent = processIntent();
        // Params are set before the layout is inflated and before mActivityHelper.onCreate; keep
        // this order when adding steps.
        handleSetupParams(intent);
        setContentView(R.layout.the_one_main_container_layout);
        mActivityHelper.onCreate();
        // Registers this instance as a running mini-app activity; onDestroy removes it and onPause
        // refreshes its keep-alive time.
        TheOneContainerTaskManager.getInstance().cacheRunningMiniActivity(this);
        initConfig();
        // Must follow setContentView, because initSnapshot looks up the content view by
        // getContentId and silently skips the cover if that view is not there yet.
        initSnapshot();
        if (SwitchManager.isGrayOpen("ga_6315x_new_feedback_android")) {
            initAppMalfunctionConfig();
        }
        // keepalive统计
        statisticKeepAliveReused(false);
    }

    /**
     * Returns true only when the feature switch is open and reading the extras throws. When the
     * switch is closed, it always returns false without touching the intent. Both reads use a
     * dummy key and discard the values; their only purpose is to force the extras bundle to
     * unparcel.
     */
    private boolean checkLaunchedFromHistoryException() {
        if (SwitchManager.isFeatureOpen("ra_6027x_dis_launch_history_2_android")) {
            try {
                if (this.getIntent() != null) {
                    // reading extras throws if the intent's extras cannot be unparcelled
                    this.getIntent().getLongExtra("ANY_KEY", -1L);
                    this.getIntent().getBooleanExtra("ANY_KEY", false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                RVLogger.e("checkLaunchedFromHistoryException:" + ex.getMessage());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the result for every key, back included, comes only
        // from the helper.
        return mActivityHelper.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActivityHelper.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mActivityHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mActivityHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishAndRemoveTask() {
        // Guards against calls made before onCreate has created the helper; the helper is notified
        // before the platform finishes the task.
        if (mActivityHelper != null) {
            mActivityHelper.finishAndRemoveTask();
        }
        super.finishAndRemoveTask();
    }

    @Override
    public void finish() {
        if (mActivityHelper != null) {
            mActivityHelper.finish();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Tears down in the reverse sense of onCreate: the helper first, then the task-manager
        // record, the shake listener and the snapshot cover.
        mActivityHelper.onDestroy();
        TheOneContainerTaskManager.getInstance().deleteRunningMiniActivity(this);
        resetConfig();
        destroySnapshot();
        if(SwitchManager.isFeatureOpen("ra_6330x_component_cross_android")) {
            ComponentCallbackHelper.sendComponentErrorBroadcast(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including returns from the background, so the boot event is
        // reported once per onStart, not once per launch.
        Bundle startParams = MiniAppUtil.getAriverStartParams(this);
        Map<String, String> info = MiniAppUtil.wrapStatisticsProperty(startParams);
        Tracker2.getInstance().customEvent("Page_Home_Tiny_APP_Detail", "open_tiny_app_boot", info);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivityHelper.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivityHelper.onPause();
        // The task manager's keep-alive time for this activity is refreshed on each pause;
        // statisticKeepAliveReused later reads the matching task's start keep-alive time on
        // restart.
        TheOneContainerTaskManager.getInstance().updateRunningMiniActivityKeppAliveTime(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityHelper.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // keepalive统计
        statisticKeepAliveReused(true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        mActivityHelper.onUserLeaveHint();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mActivityHelper.onUserInteraction();
    }

    public ActivityHelper getActivityHelper() {
        return mActivityHelper;
    }

    /**
     * Chooses the launch intent. Example: if this intent is for app A and TheOneLauncher holds an
     * intent for app B, B's intent is returned; if the pending intent has no appId or is also for
     * A, this activity's own intent is used. If the current intent has no start params,
     * currentAppId stays empty, so any pending intent with an appId wins. The pending params are
     * always reset, so each one is consumed at most once.
     */
    private Intent processIntent() {
        Intent currentIntent = getIntent();
        Intent currentAriverStartParams = MiniAppUtil.getAriverStartParams(currentIntent);
        String currentAppId = "";
        if (currentAriverStartParams != null) {
            currentAppId = currentAriverStartParams.getStringExtra("appId");
        } else {
            RVLogger.d(TAG, "current intent is null");
        }

        Intent lastIntent = TheOneLauncher.getInstance().getLastLaunchParams();
        Intent lastAriverStartParams = MiniAppUtil.getAriverStartParams(lastIntent);
        String lastAppId;
        if (lastIntent != null && lastAriverStartParams != null) {
            lastAppId = lastAriverStartParams.getStringExtra("appId");
            if (TextUtils.isEmpty(lastAppId) || TextUtils.equals(lastAppId, currentAppId)) {
                RVLogger.d(TAG, "last app id is null");
                lastIntent = null;
            }
        } else {
            RVLogger.d(TAG, "last intent is null");
            lastIntent = null;
        }
        if (lastIntent == null) {
            lastIntent = currentIntent;
        }
        TheOneLauncher.getInstance().resetLastLaunchParams();
        return lastIntent;
    }

    /**
     * Only IllegalStateException is caught; it is logged, counted, raised as an alarm and the
     * activity is finished. finish() only schedules the close, so the rest of onCreate still runs
     * on this instance. Other exceptions propagate out of onCreate.
     */
    private void handleSetupParams(Intent data) {
        try {
            mActivityHelper.setupParams(data);
        } catch (IllegalStateException e) {
            RVLogger.e(TAG, "fatal error on TheOneActivity create : " + e.getMessage());
            RuntimeStatistics.commitAriverContainerSetupParamsError(e.getMessage());
            Map<String, String> alarmParamsMap = new HashMap<String, String>();
            alarmParamsMap.put("errorMessage", e.getMessage());
            MiniVipAlarm.alarm(205600004, "SetupParamsError", alarmParamsMap);
            finish();
        }
    }

    private void initConfig() {
        TheOneDebugPanelManager.getInstance().registerShakeListener(this);
    }

    private void resetConfig() {
        TheOneDebugPanelManager.getInstance().unregisterShakeListener(this);
    }

    /**
     * Any Throwable is logged and swallowed, so a snapshot failure never aborts onCreate.
     */
    private void initSnapshot() {
        Bundle startParams = MiniAppUtil.getAriverStartParams(this);
        try {
            if (MiniAppSnapshotUtil.canAppUse(startParams)) {
                ViewGroup contentView = (ViewGroup) findViewById(getContentId());
                if (contentView == null) {
                    return;
                }

                String appId = startParams.getString("appId");
                mSnapshotHelper = new MiniAppSnapshotHelper(this, appId);

                // Both the cover and its hot area are offset by the toolbar height, plus the
                // status bar height when the switch is open; for example, a toolbar of 48 px and a
                // status bar of 24 px give 72.
                int contentPaddingTop = ScreenUtil.getCustomizedToolbarHeight(this);
                if (SwitchManager.isFeatureOpen("ra_606x_ss_padding_top_android")) {
                    contentPaddingTop += ScreenUtil.getStatusBarHeight(this);
                }
                mSnapshotHelper.setPaddingTop(contentPaddingTop);
                mSnapshotHelper.setHotAreaPaddingTop(contentPaddingTop);
                mSnapshotHelper.addSnapshotCover(contentView, startParams);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "initSnapshot throwable" + t.getMessage());
        }
    }

    /**
     * Builds the config request from the start params (corpId) and the app model's extend infos
     * (biz app id and type), then asks UrlStatusManager for the config. Both callbacks call
     * addPageErrorView, so the tips view is requested whether the config loads or fails. Nothing
     * is requested when there is no App or its appId is empty.
     */
    private void initAppMalfunctionConfig() {
        GetMicroAppConfigRequest request = new GetMicroAppConfigRequest();

        if (getActivityHelper() == null || getActivityHelper().getApp() == null) {
            return;
        }
        Bundle bundle = getActivityHelper().getApp().getStartParams();
        String appId = getActivityHelper().getApp().getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (bundle != null && bundle.containsKey("ddCorpId")) {
            request.corpId = H5Utils.getString(bundle, "ddCorpId");
        }
        AppModel appModel = TheOneAppUtils.getAllAppModel(appId);
        if (appModel != null && appModel.getExtendInfos() != null) {
            JSONObject bizCfg = appModel.getExtendInfos();
            request.appId = bizCfg.getString("biz_app_id");
            request.appType = bizCfg.getInteger("biz_type");
        }

        // appVersion is filled in only when this switch is open and the app model has an info
        // model; otherwise the request leaves it unset.
        if (SwitchManager.isFeatureOpen("ra_6320x_app_config_version_android") && appModel != null && appModel.getAppInfoModel() != null) {
            //用小程序的开发版本号请求配置
            request.appVersion = appModel.getAppInfoModel().getDeveloperVersion();
        }

        UrlStatusManager.getInstance().getMicroAppConfig(appId, request, new LoadCallback<GetMicroAppConfigResponse>(){

            @Override
            public void onLoadSuccess(GetMicroAppConfigResponse result) {
                addPageErrorView();
            }

            @Override
            public void onException(String code, String error, Throwable t) {
                addPageErrorView();
            }
        });
    }

    /**
     * Fetches a tips view for the app's start URL and attaches it over the window content. Only
     * views tagged with the Integer 0 or 1 are shown; any other tag, a missing view, an invalid
     * activity or a missing window or decor view ends the call quietly. Failures are only traced.
     */
    private void addPageErrorView() {
        if (getActivityHelper() == null || getActivityHelper().getApp() == null) {
            return;
        }

        EAppExceptionTipsManager.getPageErrorTipsView(this, getActivityHelper().getApp().getStartUrl(), new LoadCallback<View>(){

            @Override
            public void onException(String code, String error, Throwable t) {
                MiniLogger.traceApp(TAG, "addPageErrorView exception: ", "code= ", code, "reason= ", error);
            }

            @Override
            public void onLoadSuccess(final View tipsView) {
                try {
                    if (!ActivityUtils.isActivityValid(TheOneActivityBase.this)) {
                        return;
                    }
                    if (tipsView == null) {
                        return;
                    }
                    if (tipsView.getTag() == null || !(tipsView.getTag() instanceof Integer)) {
                        return;
                    }
                    int tipsType = (Integer)tipsView.getTag();
                    if (tipsType != 0 && tipsType != 1) {
                        return;
                    }
                    if (getWindow() == null) {
                        return;
                    }
                    View decorView = getWindow().getDecorView();
                    if (decorView == null) {
                        return;
                    }
                    View content = decorView.findViewById(android.R.id.content);
                    if (content instanceof FrameLayout) {
                        final FrameLayout contentView = (FrameLayout) content;
                        // Posting defers the work until the content has been laid out, so
                        // content_layout has a real height. Activity validity is checked again
                        // inside the runnable because the activity may have finished by the time
                        // the post runs.
                        contentView.post(new Runnable(){

                            @Override
                            public void run() {
                                if (!ActivityUtils.isActivityValid(TheOneActivityBase.this)) {
                                    return;
                                }
                                if (mTipsView != null) {
                                    contentView.removeView(mTipsView);
                                }
                                // The tips sit just below the content layout. For example, a
                                // content_layout height of 120 px and a status bar of 24 px give a
                                // top margin of 144. The LayoutParams are match-parent width and
                                // wrap-content height.
                                int tipsTopMargin = findViewById(R.id.content_layout).getHeight() + ActivityUtils.getStatusBarHeight(TheOneActivityBase.this);
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
                                lp.topMargin = tipsTopMargin;

                                contentView.addView(tipsView, lp);
                                mTipsView = tipsView;

                                // The malfunction is reported only after the view has actually
                                // been added.
                                EAppExceptionTipsManager.reportAppMalfunction(getActivityHelper().getApp());
                            }
                        });
                    }
                } catch (Throwable t) {
                    MiniLogger.traceApp(TAG, "addPageErrorView exception: ", t.getMessage());
                }
            }
        });
    }

    /**
     * Nulling the field makes repeated calls no-ops.
     */
    private void destroySnapshot() {
        if (mSnapshotHelper != null) {
            mSnapshotHelper.destroy();
            mSnapshotHelper = null;
        }
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    // 获取startParams中的originUrl
    public String getOriginalUrl() {
        // Returns null when there are no start params or the ddOriginUrl key is absent.
        Bundle startParams = MiniAppUtil.getAriverStartParams(this);
        if (null != startParams) {
            return startParams.getString("ddOriginUrl");
        }
        return null;
    }

    /**
     * Called with false from onCreate and with true from onRestart. A report is made only when the
     * gray switch is on and this concrete class name is in the task manager's set. On create the
     * duration is 0. On restart it is the current time minus the start keep-alive time of the task
     * whose base activity is this instance; for example, a start of 10000 ms and a current time of
     * 25000 ms give 15000. It stays 0 when no task matches or the start time is not positive.
     */
    private void statisticKeepAliveReused(boolean reuse) {
        if (!GrayUtil.isMiniAppActivityReuseStat()) {
            return;
        }
        Set<String> keepAliveActivities = TheOneContainerTaskManager.getInstance().getMiniAppActivities();
        if (null == keepAliveActivities || keepAliveActivities.isEmpty()) {
            return;
        }
        String cls = this.getClass().getName();
        if (!keepAliveActivities.contains(cls)) {
            return;
        }
        App app = mActivityHelper == null ? null : mActivityHelper.getApp();
        String appId = app == null ? null : app.getAppId();
        long keepAliveDuration = 0;
        if (reuse) {
            List<MiniAppTaskModel> taskModelList = TheOneContainerTaskManager.getInstance().getRunningMiniAppTaskInfo(this);
            if (taskModelList != null) {
                for (MiniAppTaskModel taskModel : taskModelList) {
                    if (taskModel != null && taskModel.getBaseActivity() == this) {
                        long startKeepAliveTime = taskModel.getStartKeepAliveTime();
                        if (startKeepAliveTime > 0) {
                            keepAliveDuration = System.currentTimeMillis() - startKeepAliveTime;
                        }
                        break;
                    }
                }
            }
        }

        RuntimeStatistics.statisticKeepAliveReused(cls, appId, reuse, keepAliveDuration);
    }
}
