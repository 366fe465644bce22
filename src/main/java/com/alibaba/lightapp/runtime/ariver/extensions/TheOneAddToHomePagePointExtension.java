/*
 * Backs the add-to-home-page point by mapping an appId to a MiniPullBean, then adding it to,
 * checking for it in, or removing it from MiniProgramProvider's MINE list. Add and remove build
 * the bean the same way and log and skip when it is null or invalid. Their asynchronous outcome
 * surfaces only through trace logs, plus an optional toast after a successful add. Whether adding
 * is offered depends only on a feature switch.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniPullBean;
import com.alipay.mobile.nebulax.integration.base.points.AddToHomePagePoint;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppContextHolder;

/**
 * 小程序添加相关API
 *
 */
public class TheOneAddToHomePagePointExtension implements AddToHomePagePoint {
    private static final String TAG = "TheOneAddToHomePagePointExtension";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Returns nothing, so callers cannot learn whether the add succeeded; the result appears only
     * in trace logs and the optional toast.
     */
    @Override
    public void addToHome(String appId) {
        MiniPullBean miniPullBean = MiniProgramProvider.INSTANCE.createMiniPullBeanFromAlipay(appId);
        if (miniPullBean != null && miniPullBean.isValid()) {
            List<MiniPullBean> beanList = new ArrayList<>();
            beanList.add(miniPullBean);
            MiniProgramProvider.INSTANCE.add(beanList, IMiniProgramProvider.DataType.MINE, new IMiniProgramProvider.OnActionCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // The success toast is gated by its own switch, separate from the one that
                    // controls canAddToHomePage.
                    if (SwitchManager.isFeatureOpen("ra_6310x_newer_guide_toast_android")) {
                        ActivityUtils.showToast(AppContextHolder.getInstance().getContext().getResources().getString(R.string.dt_mini_pull_down_add_succ));
                    }
                    MiniLogger.trace("mini_pull", TAG, "addMine success ", appId);
                }

                @Override
                public void onError(String code, String message) {
                    MiniLogger.trace("mini_pull", TAG, "addMine fail", code, message);
                }
            });
        } else {
            RVLogger.e(TAG + ".addToHome miniPullBean=" + miniPullBean);
        }
    }

    @Override
    public boolean homePageContainsAppId(String appId) {
        // A null or empty appId returns false without querying the provider.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return MiniProgramProvider.INSTANCE.has(appId, IMiniProgramProvider.DataType.MINE);
    }

    @Override
    public boolean canAddToHomePage(String appId) {
        // The appId is not used; the answer is the same for every app.
        return SwitchManager.isFeatureOpen("ra_6027x_aplipay_add_to_home_android");
    }

    /**
     * Returns true as soon as the remove request is issued, before its callback reports the
     * outcome. It returns false only when the bean is null or invalid.
     */
    @Override
    public boolean removeFromHome(String appId) {
        MiniPullBean miniPullBean = MiniProgramProvider.INSTANCE.createMiniPullBeanFromAlipay(appId);
        if (miniPullBean != null && miniPullBean.isValid()) {
            List<MiniPullBean> beanList = new ArrayList<>();
            beanList.add(miniPullBean);
            MiniProgramProvider.INSTANCE.remove(beanList, IMiniProgramProvider.DataType.MINE, new IMiniProgramProvider.OnActionCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    MiniLogger.trace("mini_pull", TAG, "removeMine success ", appId);
                }

                @Override
                public void onError(String code, String message) {
                    MiniLogger.trace("mini_pull", TAG, "removeMain fail", code, message);
                }
            });
            return true;
        } else {
            RVLogger.e(TAG + ".removeFromHome miniPullBean=" + miniPullBean);
        }
        return false;
    }
}
