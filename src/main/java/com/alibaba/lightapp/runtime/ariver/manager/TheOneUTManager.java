/*
 * Forwards page tracking events of mini app pages to UTPageTracker. Each public method first runs
 * checkInstanceAvaliable; if the check fails, it only writes a debug log. Otherwise it passes the
 * page's activity to the tracker, or, for next-page and custom calls, only the value. The gate
 * layers several remote switches: a full-rollout gray switch, a master feature switch, a white
 * list or per-app gray key, and finally a requirement that the page runs in a TheOneActivityBase
 * unless an embed switch is on.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import java.util.ArrayList;
import java.util.List;

import taurus.UTPageTracker;

/**
 * 小程序页面 UT 埋点接口
 */
public class TheOneUTManager {
    /**
     * App ids whose tracking is enabled together by one feature switch instead of per-app gray
     * keys. The list is filled once in the static block and only queried with contains.
     */
    private static List<String> WHITE_LIST = new ArrayList<>();

    static {
        WHITE_LIST.add("5000000000161723");
        WHITE_LIST.add("5000000000166190");
        WHITE_LIST.add("5000000000136032");
        WHITE_LIST.add("5000000000161572");
        WHITE_LIST.add("2019062165611746");
        WHITE_LIST.add("5000000000255351");
        WHITE_LIST.add("5000000000177607");
        WHITE_LIST.add("2019011062892038");
        WHITE_LIST.add("2018102961965200");
        WHITE_LIST.add("2018122762676983");
        WHITE_LIST.add("2019022063292072");
        WHITE_LIST.add("2018122462675626");
        WHITE_LIST.add("2019080566140024");
        WHITE_LIST.add("2019042264278199");
        WHITE_LIST.add("5000000000154163");
        WHITE_LIST.add("2021001157642512");
        WHITE_LIST.add("2021001110675497");
        WHITE_LIST.add("2019012163125296");
        WHITE_LIST.add("2019092567798650");
        WHITE_LIST.add("5000000000206147");
        WHITE_LIST.add("2021001146619111");
        WHITE_LIST.add("2021001145693186");
        WHITE_LIST.add("2021001157687580");
        WHITE_LIST.add("2021001187632672");
        WHITE_LIST.add("5000000000117952");
        WHITE_LIST.add("5000000000145688");
        WHITE_LIST.add("2021001187632672");
        WHITE_LIST.add("5000000000161638");
        WHITE_LIST.add("5000000000116613");
        WHITE_LIST.add("2021001130639903");
        WHITE_LIST.add("2019080166090491");
        WHITE_LIST.add("5000000000163495");
        WHITE_LIST.add("2019080566070997");
        WHITE_LIST.add("2019111169096209");
        WHITE_LIST.add("5000000000272731");
    }

    /**
     * 上报页面出现
     */
    public static void pageAppear(Page page) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "pageAppear: [getActivity is null]");
            return;
        }
        Activity activity = page.getPageContext().getActivity();
        // Passes "{}" as the initial property string for the appearing page.
        UTPageTracker.pageAppear(activity, "{}");
        RVLogger.d("AriverMonitorContants", "behavior: [type]pageAppear");
    }

    /**
     * 上报页面消失
     */
    public static void pageDisappear(Page page) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "pageDisappear: [getActivity is null]");
            return;
        }
        Activity activity = page.getPageContext().getActivity();
        // Passes null instead of a property string for the disappearing page.
        UTPageTracker.pageDisappear(activity, null);
        RVLogger.d("AriverMonitorContants", "behavior: [type]pageDisappear");
    }

    /**
     * 更新页面名称
     *
     * @param pageName 页面名称
     */
    public static void updatePageName(Page page, String pageName) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "updatePageName: [getActivity is null]");
            return;
        }
        Activity activity = page.getPageContext().getActivity();
        UTPageTracker.updatePageName(activity, pageName);
        RVLogger.d("AriverMonitorContants", "behavior: [type]updatePageName" + "param" + pageName);
    }

    /**
     * 更新页面URL
     */
    public static void updatePageUrl(Page page, String pageUrl) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "updatePageUrl: [getActivity is null]");
            return;
        }
        Activity activity = page.getPageContext().getActivity();
        UTPageTracker.updatePageUrl(activity, pageUrl);
        RVLogger.d("AriverMonitorContants", "behavior: [type]updatePageUrl" + "param" + pageUrl);
    }

    /**
     * 更新页面埋点追加的property
     */
    public static void updatePageProperties(Page page, String pageProperties) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "updatePageProperties: [getActivity is null]");
            return;
        }
        Activity activity = page.getPageContext().getActivity();
        UTPageTracker.updatePageProperties(activity, pageProperties);
        RVLogger.d("AriverMonitorContants", "behavior: [type]updatePageProperties" + "param" + pageProperties);
    }

    /**
     * 更新下一个页面的property
     */
    public static void updateNextPageProperties(Page page, String pageProperties) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "updateNextPageProperties: [getActivity is null]");
            return;
        }
        // Next-page properties are not tied to an activity, so none is read here, but the same
        // gate still applies to the calling page.
        UTPageTracker.updateNextPageProperties(pageProperties);
        RVLogger.d("AriverMonitorContants", "behavior: [type]updateNextPageProperties" + "param" + pageProperties);
    }

    /**
     * 更新页面埋点追加的utparam
     */
    public static void updatePageUtparam(Page page, String utparam) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "updatePageUtparam: [getActivity is null]");
            return;
        }
        Activity activity = page.getPageContext().getActivity();
        UTPageTracker.updatePageUtparam(activity, utparam);
        RVLogger.d("AriverMonitorContants", "behavior: [type]updatePageUtparam" + "param" + utparam);
    }

    /**
     * 更新下一个页面埋点追加的utparam
     */
    public static void updateNextPageUtparam(Page page, String utparam) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "updateNextPageUtparam: [getActivity is null]");
            return;
        }
        // As with next-page properties, only the value is forwarded, and the calling page decides
        // only whether the call goes through.
        UTPageTracker.updateNextPageUtparam(utparam);
        RVLogger.d("AriverMonitorContants", "behavior: [type]updateNextPageUtparam" + "param" + utparam);
    }

    /**
     * 调用自定义拓展
     */
    public static void customAdvance(Page page, String arg) {
        if (!checkInstanceAvaliable(page)) {
            RVLogger.d("AriverMonitorContants", "customAdvance: [getActivity is null]");
            return;
        }
        // Forwards arg with no activity; the gate decides only whether the call is made.
        UTPageTracker.customAdvance(arg);
        RVLogger.d("AriverMonitorContants", "behavior: [type]customAdvance" + "param" + arg);
    }

    /**
     * 需要检查
     * 1. 是否全量所有应用
     * 2. 是不是在灰度 appId 下
     * 3. 是不是轻应用页面
     */
    private static boolean checkInstanceAvaliable(Page page) {
        // Checks run in order and return at the first decision. A null page or page context fails
        // first; the full-rollout gray then returns true before any check of the app id.
        if (page == null || page.getPageContext() == null) {
            return false;
        }
        boolean grayAll4a = SwitchManager.isGrayOpen("ga_6012x_ut4aplus_full_auto_android");
        if (grayAll4a) {
            return true;
        }
        // With the master switch off, no app is tracked unless the full-rollout gray above is
        // open.
        boolean validAll4a = SwitchManager.isFeatureOpen("ra_6012x_ut4aplus_full_android");
        if (!validAll4a) {
            return false;
        }

        // A null page, a null app or an empty app id fails the check.
        if (page == null || page.getApp() == null) {
            return false;
        }
        String appId = page.getApp().getAppId();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        boolean isValid = false;

        boolean isValidForValidWhiteList = false;
        boolean isValidForGray = false;
        boolean isValidForForceEmbed = false;

        //是否是白名单APP
        boolean needCheckValid = WHITE_LIST.contains(appId);
        // Membership alone is not enough, because the white-list feature switch must also be open.
        // When it is open, the per-app gray lookups below are skipped.
        if (needCheckValid) {
            isValidForValidWhiteList = SwitchManager.isFeatureOpen("ra_6010x_ut4aplus_white_list_android");
        }

        // Example: for appId "x" that is not on the list, "ga_505_ut4aplus_x" in
        // RuntimeGrayReleaseManager is checked first, and "ga_610_ut4aplus_x" in SwitchManager
        // only if the first is closed.
        if (isValidForValidWhiteList || RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_505_ut4aplus_" + appId)) {
            isValidForGray = true;
        } else {
            isValidForGray = SwitchManager.isGrayOpen("ga_610_ut4aplus_" + appId);
        }

        if (isValidForValidWhiteList || isValidForGray) {
            Activity activity = null;
            // 开启内嵌时不再要求是轻应用页面
            isValidForForceEmbed = SwitchManager.isGrayOpen("ga_6012x_ut4aplus_embed_android");
            if (isValidForForceEmbed) {
                return true;
            } else {
                if (page.getPageContext() == null || page.getPageContext().getActivity() == null) {
                    return false;
                }
                activity = page.getPageContext().getActivity();
                // Otherwise only pages hosted in a TheOneActivityBase are tracked.
                if (!(activity instanceof TheOneActivityBase)) {
                    return false;
                }
            }
            isValid = true;
        }
        return isValid;
    }

}
