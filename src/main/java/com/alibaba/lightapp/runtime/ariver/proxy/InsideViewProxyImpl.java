/*
 * Supplies the title-bar hooks for the inside container. Every view getter returns null, the more
 * button is never hidden, and theme changes are ignored. The only behaviour is in the more-menu
 * click, which may close a favorite tip popup before returning false.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alipay.mobile.inside.InsideViewProxy;
import com.alipay.mobile.nebulax.integration.base.view.titlebar.NebulaTitleView;

public class InsideViewProxyImpl implements InsideViewProxy {


    @Override
    public RelativeLayout getRightBtnContainer(Context context, String title) {
        return null;
    }

    @Override
    public ViewGroup getCloseBtnView(Context context, String title) {
        return null;
    }

    @Override
    public ViewGroup getBackBtnView(Context context, String title) {
        return null;
    }

    @Override
    public ViewGroup getMoreBtnView(Context context, String title) {
        return null;
    }

    @Override
    public void onThemeChanged(NebulaTitleView.Theme oldTheme, NebulaTitleView.Theme newTheme) {

    }

    @Override
    public boolean hideMoreBtn(Context context, String title) {
        return false;
    }

    @Override
    public ViewGroup getStoreBtnView(Context context, String title) {
        return null;
    }

    @Override
    public ViewGroup getH5OptionBtn(Context context) {
        return null;
    }

    @Override
    public boolean onMenuMoreClick(Context context, Bundle extras) {
        // Behind a gray switch, asks the mini program provider to dismiss the favorite tip popup,
        // passing 0L. The method returns false whether or not the switch is on.
        if (SwitchManager.isGrayOpen("ga_6310x_guide_when_exit_android")) {
            MiniProgramProvider.INSTANCE.dismissFavoriteTipPopupWindow(0L);
        }
        return false;
    }
}
