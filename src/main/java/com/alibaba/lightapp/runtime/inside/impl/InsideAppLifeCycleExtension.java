/*
 * Listens to mini-app lifecycle events and records the app as recently used on start, and again on
 * exit if no add has succeeded. Each record first goes through RecentUrls. Then, when the gray
 * switch is on and the app is not blacklisted, the app is wrapped in a MiniPullBean and added to
 * the provider's RECENT list through a callback. The hasAddRecent flag is set only by that
 * callback's success, and it decides whether exit tries the add again. Exit may also show a guide
 * for the app, while the other hooks only log or do nothing.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.app.api.point.app.AppCreatePoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppRestartPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.feature.HomeMiniAppGrayUtil;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniPullBean;
import com.alibaba.lightapp.runtime.util.RecentUrls;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContextHolder;
import taurus.ToastUtils;

public class InsideAppLifeCycleExtension implements AppCreatePoint, AppDestroyPoint, AppExitPoint, AppLoadPoint, AppPausePoint, AppRestartPoint, AppResumePoint, AppStartPoint {

    private static final String TAG = "InsideAppLifeCycle";

    //记录是否已经添加到最近使用
    private boolean hasAddRecent = false;


    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void loadApp(String s, Bundle bundle, Bundle bundle1, LoadResultCallback loadResultCallback) {

    }

    @Override
    public void onAppCreate(App app) {
        Log.d(TAG, "onAppCreate: ");
    }

    @Override
    public void onAppDestroy(App app) {
        Log.d(TAG, "onAppDestroy: ");
    }

    @Override
    public void onAppExit(App app) {
        Log.d(TAG, "onAppExit: ");
        // hasAddRecent stays false if the start-time add was skipped, failed or has not yet called
        // back, so exit tries once more.
        if (!hasAddRecent) {
            addToRecent(app);
        }

        // Asks the provider whether this app id needs an exit guide before showing one.
        if (app != null && MiniProgramProvider.INSTANCE.needGuideWhenExit(app.getAppId())) {
            MiniProgramProvider.INSTANCE.showGuideWhenExit(app.getAppId());
        }
    }

    @Override
    public void onAppResume(App app) {
        Log.d(TAG, "onAppResume: ");
    }

    @Override
    public void onAppPause(App app) {
        Log.d(TAG, "onAppPause: ");
    }

    @Override
    public void onAppStart(App app) {
        Log.d(TAG, "onAppStart: ");
        addToRecent(app);
    }

    @Override
    public AppRestartResult onAppRestart(App app, Bundle bundle, Bundle bundle1) {
        return null;
    }

    private void addToRecent(App app) {
        // Runs before the gray and blacklist checks, so RecentUrls receives the app even when the
        // pull-list add is skipped.
        RecentUrls.addRecentInsideApp(app);

        //记录使用详情到最近使用中
        if (!HomeMiniAppGrayUtil.isOpen() || app == null || MiniProgramProvider.INSTANCE.getMBlackHelper().inBlack(app.getAppId())) {
            // The null check comes before the blacklist lookup, so getAppId is never called on
            // null; the same "gray is off" message is logged for all three skip reasons.
            MiniLogger.traceWidget("mini_pull", "InsideAppLifeCycle", "gray is off");
            return;
        }

        MiniPullBean miniPullBean = MiniProgramProvider.INSTANCE.createMiniPullBean(app);
        // Only a non-null bean that reports itself valid is added; otherwise the bean, possibly
        // null, is logged.
        if (miniPullBean != null && miniPullBean.isValid()) {
            try {
                // The provider's add takes a list, so the single bean is wrapped in a one-element
                // list.
                List<MiniPullBean> miniPullBeanList = new ArrayList<>();
                miniPullBeanList.add(miniPullBean);

                MiniProgramProvider.INSTANCE.add(miniPullBeanList, IMiniProgramProvider.DataType.RECENT, new IMiniProgramProvider.OnActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Set only here, so a failed or pending add leaves it false for the exit
                        // retry.
                        hasAddRecent = true;

                        // The confirmation toast appears only when Doraemon runs in debug mode.
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            ToastUtils.show(AppContextHolder.getInstance().getContext(), "add recent succ");
                        }
                    }

                    @Override
                    public void onError(String s, String s1) {
                        MiniLogger.trace("mini_pull", "InsideAppLifeCycleExtension", s, s1);
                    }
                });
            } catch (Throwable throwable) {
                // Catches anything thrown while submitting the add, so a provider failure does not
                // escape the lifecycle hook.
                MiniLogger.trace("mini_pull", "InsideAppLifeCycleExtension", throwable.getMessage());
            }
        } else {
            MiniLogger.traceWidget("mini_pull", "InsideAppLifeCycle", "[ERROR]miniPullBean=", miniPullBean);
        }
    }

}
