/*
 * Answers the container's favorite queries mostly with fixed values. The favorite menu, tip icon
 * and tips are always disallowed, and favoriting is always enabled. The favorite bar shows only
 * when a feature switch and the home mini-app gray check both pass. The favorite state of a mini
 * app is read through InsideFavoriteProxy, using the app found by the appId page parameter.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.os.Bundle;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.lightapp.runtime.feature.HomeMiniAppGrayUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulax.integration.api.FavoriteProxy;
import com.alipay.mobile.nebulax.integration.api.InsideFavoriteProxy;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

public class TheOneFavoriteProxyImpl implements FavoriteProxy {

    @Override
    public boolean allowedShowFavoriteMenu(String url) {
        return false;
    }

    @Override
    public boolean isShowBarFavorite(String url) {
        // The && short-circuits, so the gray check is not evaluated when the switch is closed.
        return  SwitchManager.isFeatureOpen("ra_6027x_pull_down_alipay_favo_android")&& HomeMiniAppGrayUtil.isOpen();
    }

    @Override
    public Bundle isTinyAppFavorite(H5Page h5Page) {
        // "success" is always true. "isFavorite" stays false when no InsideFavoriteProxy is
        // registered.
        Bundle result = new Bundle();
        boolean favoriteState = false;
        InsideFavoriteProxy proxy = RVProxy.get(InsideFavoriteProxy.class);
        if(proxy != null){
            String appId = H5Utils.getString(h5Page.getParams(), "appId");
            // The app is looked up by the appId page parameter and the result is passed straight
            // to the favorite proxy.
            favoriteState = proxy.isFavorite(RVProxy.get(AppManager.class).findAppByAppId(appId));
        }
        result.putBoolean("success",true);
        result.putBoolean("isFavorite",favoriteState);
        return result;
    }

    @Override
    public boolean isFavoriteEnable(String s, String s1, H5Page h5Page) {
        return true;
    }

    @Override
    public boolean isShowFavoriteTipsIcon(String url) {
        return false;
    }

    @Override
    public boolean shouldAllowShowFavoriteTips(String url, String popupType) {
        return false;
    }
}
