package com.alibaba.lightapp.runtime.module.plugin.runtime;

import android.os.Bundle;

/**
 * Abstract hooks that decide title bar and back-navigation behaviour for a light app, mostly per
 * URL, and open the mini app info page with a given Bundle.
 */
public abstract class TitleBarMenuPlugin {

    /**
     * 是否显示返回首页
     */
    public abstract boolean enableShowBackHome();

    /**
     * 是否需要离开引导
     * @param url
     */
    public abstract boolean needGuideWhenExit(String url);

    /**
     * 是否弹出常用气泡
     *
     * @param url
     *            轻应用的url
     */
    public abstract boolean needShowFavoriteTips(String url);

    /**
     * 用来拦截当点击返回时，是否需要轻应用内托管。
     *
     * @param url
     *            轻应用的url
     */
    public abstract boolean interceptTinyBackClick(String url);

    /**
     * 是否开启底部主页面的小程序信息跳转
     */
    public abstract boolean showHomeMiniAppMenu();

    /**
     * 触发小程序信息页跳转
     * @param bundle
     */
    public abstract void toMiniAppInfoActivity(Bundle bundle);

}
