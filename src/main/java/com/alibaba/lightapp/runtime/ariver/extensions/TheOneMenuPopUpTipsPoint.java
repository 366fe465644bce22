/*
 * Implements the InsideMenuPopUpTipsPoint hook. When the container asks for pop-up tips on a menu
 * view, it unwraps a TitleBarRightButtonView to its option menu and, if the switch
 * "ra_6310x_newer_guide_toast_android" is on, schedules an add-to-favourites tip. The tip waits 3
 * seconds and then appears only when TipsManager reports its current tip hidden, so the two
 * pop-ups never overlap.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alipay.mobile.nebulaappproxy.view.TitleBarRightButtonView;
import com.alipay.mobile.nebulax.integration.base.points.InsideMenuPopUpTipsPoint;

import taurus.TipsManager;

public class TheOneMenuPopUpTipsPoint implements InsideMenuPopUpTipsPoint {

    private static final String TAG = "TheOneMenuPopUpTipsPoint";

    @Override
    public void onShowPopUpTips(View menuView, final String appId, final Context context) {
        // The tip must point at the option menu inside the title-bar button, not at the whole
        // button view.
        if(menuView instanceof TitleBarRightButtonView){
            menuView = ((TitleBarRightButtonView) menuView).getOptionMenu();
        }
        final View finalMenuView = menuView;
        if (SwitchManager.isFeatureOpen("ra_6310x_newer_guide_toast_android")) {
            showPopupWindow(context, appId, finalMenuView);
        }
    }

    private void showPopupWindow(final Context context, final String appId, final View menuView) {
        // Three gates apply in order: the title bar must be visible, the appId must be non-empty,
        // and the provider must say the favourite tip is still needed for this app.
        if (MiniProgramProvider.INSTANCE.getTitleBarVisible(context, menuView, appId)) {
            MiniLogger.trace("mini_pull", TAG, "showPopupWindow icon add2Favo " + appId);
            if (!TextUtils.isEmpty(appId) && MiniProgramProvider.INSTANCE.needShowFavoriteTips(appId)) {
                // After the 3000 ms delay only a listener is registered; the tip itself is shown
                // later, from onHide.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // 要等唤起对齐弹窗消失以后再弹出
                        TipsManager.getInstance().registerTipsListener(context, new TipsManager.TipsListener() {
                            @Override
                            public void onHide() {
                                MiniProgramProvider.INSTANCE.showPopUpTips(context, menuView, appId, null);
                            }

                            // Showing another tip needs no action; only its hiding triggers the
                            // favourite tip.
                            @Override
                            public void onShow() {
                            }
                        });
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
