/*
 * Routes a navigation request, carried as the "url" string in a Bundle, to one of many launch
 * paths. Checks run in a fixed order and the first one that handles the url returns, so earlier
 * checks take priority. Those checks cover environment interception, the immersive container, app
 * links, blocked pages, tiny app launch through TinyHelper, debug and Weex handlers, doc pages,
 * native conversation pages, and finally MiniappRuntime with a web fallback. Along the way the
 * local url can be rewritten (nested startapp scheme, tinyapp_jumpback, corpId placeholder, KaoQin
 * mapping), and the caller's bundle is mutated, so later steps and callbacks see those changes.
 */
package com.alibaba.lightapp.runtime.nav;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.DynamicSoHelper;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5AppNode;
import com.alibaba.lightapp.runtime.extensionpoint.LightappClientExtensionPoint;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.debug.DebugInstruction;
import com.alibaba.lightapp.runtime.miniapp.debug.GrayInstruction;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.util.ErrorPageUtil;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugins.NavigateInterceptPlugin;
import com.alibaba.lightapp.runtime.monitor.LaunchSceneUTCommitUtils;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.weex.WMLUrlHandler;
import com.alipay.mobile.nebula.provider.H5NebulaDebugProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.StringUtils;
import com.alipay.mobile.nebulax.inside.TinyHelper;
import com.alipay.mobile.nebulax.inside.extension.JumpToAlipayManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;
import taurus.StringResolver;

/**
 * 启动有which小程序
 *
 */
public class RuntimeNavigator {
    /**
     * Tag passed to every MiniLogger trace in this class.
     */
    private static final String TAG = "RuntimeNavigator";

    /**
     * which小程序启动入口
     *
     * @param context 这里的 context 要求具体类型
     */
    public static void open(final Context context, final Bundle bundle) {
        // Hands the request to LightappClientExtensionPoint along with a Runnable that runs the
        // default navigation below with fromExtension set to false.
        LightappClientExtensionPoint.open(context, bundle, new Runnable() {
            @Override
            public void run() {
                RuntimeNavigator.open(context, bundle, false);
            }
        });
    }

    /**
     * fromExtension is read in only one place: when true, the native conversation-page attempt
     * near the end is skipped and everything else runs the same.
     */
    public static void open(final Context context, final Bundle bundle, boolean fromExtension) {
        // A null bundle is logged and dropped, because all later steps read and write it.
        if (bundle == null) {
            MiniLogger.traceTask(TAG, "open", "bundle == null");
            return;
        }

        String url = bundle.getString("url");
        MiniLogger.traceTask(TAG, "RuntimeNavigator open", "url = ", url);

        // An empty url returns without any log or user feedback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // With the switch on, the plugin can consume the request based on its environment check. A
        // null plugin counts as not intercepting.
        if (SwitchManager.isFeatureOpen("ra_6555x_navigate_intercept_android")) {
            NavigateInterceptPlugin navigateInterceptPlugin = ModuleProxy.get(NavigateInterceptPlugin.class);
            if (navigateInterceptPlugin != null && navigateInterceptPlugin.checkInterceptByEnvironment(context, bundle, url)) {
                MiniLogger.traceTask(TAG, "RuntimeNavigator open", "url = ", url, " checkInterceptByEnvironment true");
                return;
            }
        }

        //处理内部应用地址的替换
        try {
            Uri mUri = Uri.parse(url);
            if (mUri != null && !TextUtils.isEmpty(mUri.getQueryParameter("mini_app_scheme"))
                && mUri.getQueryParameter("mini_app_scheme").startsWith("dingtalk://platformapi/startapp?")) {
                if (SwitchManager.isFeatureOpen("ra_6022X_inside_app_url_replace_android")) {
                    url = mUri.getQueryParameter("mini_app_scheme");
                    MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "repleace inside app url:" + url);
                }
            }
        } catch (Exception e) {
            MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "repleace inside app url error:" + e.getMessage());
        }

        // 灰度打开启动沉浸态容器
        if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
            // The immersive container is tried only with an Activity context. A return code of 1
            // means it opened and navigation stops. Any other code falls through to the remaining
            // steps.
            if (context instanceof Activity) {
                int immerseRetCode = ImmerseCtnrUtils.tryOpenInImmerseCtnr(context, bundle, url);
                if (immerseRetCode == 1) {
                    // 确定要在沉浸态进行打开
                    MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "start immerse ctnr: " + url);
                    return;
                } else {
                    // 无法在沉浸态打开, 后续代码里进行处理
                    MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "start immerse fail: " + url);
                }
            }
        }

        //applink 特殊链接的处理
        if (SwitchManager.isGrayOpen("ga_6315x_app_link_android")
            && AppLinkUtil.isAppLink(url)
        ) {
            // A recognised app link is handed entirely to RuntimeNavigatorUtil and no later step
            // runs. Otherwise forceOpenInWeb can still consume the url when its switch is on.
            RuntimeNavigatorUtil.handleAppLink(context, url, bundle);
            return;
        } else {
            //协议+链接形式的applink拦截处理
            if (SwitchManager.isFeatureOpen("ra_7010x_opt_applink_fallback_android") && AppLinkUtil.forceOpenInWeb(context, url)) {
                MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "do forceOpenInWeb, url: " + url);
                return;
            }
        }

        //未开启资金能力时拦截转账状态页
        if (url.startsWith("dingtalk://dingtalkclient/action/open_mini_app") && !RealmInterface.getInterfaceImpl().isSuperRealmMoneyEnabled()) {
            // When the realm's money capability is off, an open_mini_app link whose page parameter
            // starts with /pages/transfer-status/index? is blocked with a toast. Other pages
            // continue, and parse errors are logged and ignored.
            try {
                Uri mUri = Uri.parse(url);
                if (mUri != null && !TextUtils.isEmpty(mUri.getQueryParameter("page")) && mUri.getQueryParameter("page").startsWith("/pages/transfer-status/index?")) {
                    ActivityUtils.showToast(StringResolver.getString(R.string.dt_exclusive_security_blocked_wallet));
                    return;

                }
            } catch (Exception e) {
                MiniLogger.traceTask(TAG, "RuntimeNavigator.open", e);
            }
        }

        // When the name card page is disabled, an open_mini_app link whose miniAppId equals this
        // exact value is blocked with a toast. Any other id continues.
        if (url.startsWith("dingtalk://dingtalkclient/action/open_mini_app") && !RealmInterface.getInterfaceImpl().isNameCardPageEnable()) {
            try {
                Uri mUri = Uri.parse(url);
                if (mUri != null && !TextUtils.isEmpty(mUri.getQueryParameter("miniAppId")) && "5000000001540530".equals(mUri.getQueryParameter("miniAppId"))) {
                    ActivityUtils.showToast(StringResolver.getString(R.string.dt_exclusive_function_blocked));
                    return;
                }
            } catch (Exception e) {
                MiniLogger.traceTask(TAG, "RuntimeNavigator.open", e);
            }
        }


        // 针对scheme进行使用场景进行打点日志
        if (SwitchManager.isFeatureOpen("ra_6030x_ut_mdcard_dau_android")) {
            // Only commits launch-scene statistics. It never changes routing.
            LaunchSceneUTCommitUtils.tryCommitAppType(url, bundle);
        }

        // 是否跳转浮窗页面 灰度配置
        if (DokodemoDoorUtil.isGrayOpen()) {
            // 检查并开启小窗模式
            DokodemoDoorUtil.checkInit();
        }

        //跳转支付宝的链接处理
        if (url.startsWith("dingtalk://platformapi/tinyapp_jumpback?")) {
            try {
                Uri mUri = Uri.parse(url);
                JumpToAlipayManager.getInstance().jumpBack(mUri.getEncodedQuery());
                //跳转支付宝的url就更新为startapp
                url = url.replaceFirst("tinyapp_jumpback", "startapp");
                MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "tinyapp_jumpback:" + url);
            } catch (Exception e) {
                MiniLogger.traceTask(TAG, "RuntimeNavigator.open", e);
            }
        }
        //如果是内部应用，走单独通道
        if (url.startsWith("dingtalk://platformapi/startapp?")) {
            try {
                // On API level 17 or lower, only a message dialog is shown and nothing is
                // launched.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.dt_tinyapp_android_system_may_error));
                    builder.setPositiveButton(context.getString(R.string.dd_mini_check_permission_deny_confirm), null);
                    builder.show();
                    return;
                }
                Uri mUri = Uri.parse(url);
                String appId = mUri.getQueryParameter("appId");
                Bundle tinyBundle = new Bundle();
                // A new bundle is built for TinyHelper rather than reusing the caller's. It always
                // carries the original url and the ALIPAY instance type code.
                tinyBundle.putString("ddOriginUrl", url);
                tinyBundle.putString("_mp_code", InstanceType.ALIPAY.getValue());
                // Unless appId is on the configured exclusion list, every query parameter with a
                // non-empty key and value, other than the two fixed keys, is copied in. For a
                // repeated key, getQueryParameter yields only its first value.
                if (isAddPageParam(appId)) {
                    Set<String> parameterNames = mUri.getQueryParameterNames();
                    if (parameterNames != null && !parameterNames.isEmpty()) {
                        for (String key : parameterNames) {
                            if (TextUtils.isEmpty(key) || "ddOriginUrl".equals(key) || "_mp_code".equals(key)) {
                                continue;
                            }
                            String value = mUri.getQueryParameter(key);
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }
                            tinyBundle.putString(key, value);
                        }
                    }
                }
                MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "start inside app:" + url);
                // Both dynamic libraries must already be loaded. Otherwise a preload is requested
                // and the user is asked to retry, with both load flags shown in the toast.
                if (!DynamicSoHelper.isIsAntplayerLoaded() || !DynamicSoHelper.isIsIjkffmpegLoaded()) {
                    DynamicSoHelper.prelaod();
                    ActivityUtils.showToast("小程序初始化中,请稍后重试,(" + DynamicSoHelper.isIsAntplayerLoaded() + " " + DynamicSoHelper.isIsIjkffmpegLoaded() + ")");
                    return;
                }
                // Returns after starting the tiny app. Any exception in this block is only logged,
                // and the startapp url then falls through to the later handlers.
                TinyHelper.startTinyApp(appId, tinyBundle);
                return;
            } catch (Exception e) {
                MiniLogger.traceTask(TAG, "RuntimeNavigator.open", e);
            }
        }


        //debug/灰度模式下 自动打开debug页面
        if ((Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) && url.equals("dingtalk://dingtalkclient/action/debug_ariver_miniapp")) {
            // Opens the debug settings but does not return, so this url still goes through every
            // remaining step.
            H5NebulaDebugProvider h5NebulaDebugProvider = (H5NebulaDebugProvider) H5Utils.getProvider(H5NebulaDebugProvider.class.getName());
            if (h5NebulaDebugProvider != null) {
                h5NebulaDebugProvider.openDebugSetting();
            }
        }

        //将 url 中的 corpId 占位符替换为当前组织的 corpId
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_replace_corpid_holder", true)) {
            // Replaces the corpId placeholder with the current organisation's corpId and writes
            // the result back into the bundle, which is the copy RuntimeNavigator2, openWebPage
            // and the callback read. An empty corpId leaves both unchanged.
            String corpId = OAInterface.getInterfaceImpl().getCorpIdByOid(OAInterface.getInterfaceImpl().getCurrentOrgId(context));
            if (!TextUtils.isEmpty(corpId)) {
                url = OAInterface.getInterfaceImpl().replaceUrlHolder(url, corpId);
                bundle.putString("url", url);
            }
        }

        //云端配置关闭小程序时直接打开 web 页面
        if (RuntimeUtil.isCloudSettingEnabled("miniapp_open_disable", false)) {
            MiniLogger.traceTask(TAG, "open", "CLOUD_SETTING_DISABLE_MINIAPP Hit");
            RuntimeNavigatorUtil.openWebPage(context, bundle);
            return;
        } else {
            // Debug, gray and Weex handlers are tried in order. The first one that returns true
            // ends navigation.
            if (DebugInstruction.handle(url)) {
                MiniLogger.traceTask(TAG, "open", "DebugInstruction.handle(url)");
                return;
            }

            if (GrayInstruction.handle(url)) {
                MiniLogger.traceTask(TAG, "open grayInstruction.handle(url)");
                return;
            }

            if (WMLUrlHandler.handle(context, url)) {
                MiniLogger.traceTask(TAG, "WeexUrlHandler handled:", url);
                return;
            }

            // RuntimeNavigator2 receives only the bundle, not the local url variable.
            if (RuntimeNavigatorUtil.enableRuntimeNavigator2(url)) {
                RuntimeNavigator2.open(context, bundle);
            } else if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_nav_doc_page", true) && RuntimeNavigatorUtil.enableDocPage(url)) {
                // With the dokodemo switch on, the bundle is passed along to openDocPage.
                // Otherwise only the url is passed.
                if (SwitchManager.isFeatureOpen("ra_6335x_opt_dokodemo_android")) {
                    RuntimeNavigatorUtil.openDocPage(context, url, bundle);
                } else {
                    RuntimeNavigatorUtil.openDocPage(context, url);
                }
                MiniLogger.traceTask(TAG, "open", "enableDocPage");
            } else {
                // 尝试以原生方式跳转会话页
                if (!fromExtension && context instanceof Activity && RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_603x_nav_conv_with_native_android")) {
                    try {
                        // 对于只在小程序沉浸态展示的承接页, 灰度期间不进行原生导航
                        if (GrayUtil.checkImmerseMiniOpen()
                            && !ImmerseCtnrUtils.checkUriForImmerse(Uri.parse(url))
                            && IMInterface.getInterfaceImpl().handleNavToConversationPage((Activity) context, Uri.parse(url))) {
                            MiniLogger.traceTask(TAG, "open", "handleNavToConversationPage success");
                            return;
                        } else if (!GrayUtil.checkImmerseMiniOpen() && IMInterface.getInterfaceImpl().handleNavToConversationPage((Activity) context, Uri.parse(url))) {
                            MiniLogger.traceTask(TAG, "open", "handleNavToConversationPage success");
                            return;
                        }


                    } catch (Throwable e) {
                    }
                }
                try {
                    // If the KaoQin mapping throws, the unmapped url is used.
                    url = H5UrlMapManager.mappingKaoQinUrltoMiniApp(url);
                } catch (Exception e) {
                    MiniLogger.traceTask(TAG, "mappingKaoQinUrltoMiniApp", e.getMessage());
                }

                // Held in a final variable so the callback can report it. The timestamp stored in
                // the bundle marks when the runtime handoff started.
                final String originUrl = RuntimeNavigatorUtil.filterAppCenterUrl(url);
                bundle.putLong("navi_to_open_mini_app", System.currentTimeMillis());
                MiniappRuntime.getInstance().handleMiniAppUrl(context, originUrl, bundle, new MiniappRuntime.HandleMiniAppCallback() {
                    @Override
                    public void openMiniResult(MiniappRuntime.OpenMiniResult result) {

                        // A null result always opens the web page. For a non-200 status, a
                        // non-empty fallbackUrl replaces the bundle url before the web page opens.
                        // An alarm is raised for every non-200 status except 407. A 409 first
                        // tries the error view, and if that view is shown the web fallback and
                        // statistics are skipped.
                        if (result != null) {
                            if (result.openStatus != 200) {
                                String fallbackUrl = result.fallbackUrl;
                                if (bundle != null && !TextUtils.isEmpty(fallbackUrl)) {
                                    bundle.putString("url", fallbackUrl);
                                }

                                if (result.openStatus != 407) {
                                    Map<String, String> alarmParam = new HashMap<>();
                                    alarmParam.put("miniAppId", result.miniAppId);
                                    alarmParam.put("openStatus", String.valueOf(result.openStatus));
                                    alarmParam.put("fallbackUrl", result.fallbackUrl);
                                    MiniVipAlarm.alarm(205600010, "OpenFail1", alarmParam);
                                }

                                if (result.openStatus == 409) {
                                    // Builds a DINGTALK-instance app node for the failing
                                    // miniAppId, only so the error view has a node to render
                                    // against.
                                    TheOneH5AppNode theOneH5AppNode = new TheOneH5AppNode(
                                        RVProxy.get(AppManager.class), InstanceType.DINGTALK);
                                    theOneH5AppNode.init(result.miniAppId, new Bundle(), new Bundle());
                                    if (context instanceof Activity) {
                                        if (ErrorPageUtil.handleTheOneErrorView(
                                            (Activity) context, 0, theOneH5AppNode, "", "")) {
                                            return;
                                        }
                                    }
                                }

                                // 打开失败时降级打开 web 页面
                                RuntimeNavigatorUtil.openWebPage(context, bundle);
                            }
                            // Runs for every non-null result that reaches here, including status
                            // 200. For example, a 409 whose error view is not shown opens the
                            // fallback web page and then commits with openStatus 409.
                            RuntimeStatistics.commitRuntimeNavigatorLaunchMiniApp(false,
                                result.miniAppId, result.openStatus, result.fallbackUrl, originUrl);
                        } else {
                            RuntimeNavigatorUtil.openWebPage(context, bundle);
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns false only when the inside_share_no_page_list config, parsed as a JSON array,
     * contains appId. For example, a config of ["1001"] with appId "1001" gives false. A missing
     * config service or an empty config gives true.
     */
    private static boolean isAddPageParam(String appId) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            String noPageListStr = configService.getConfigWithProcessCache("inside_share_no_page_list", "");
            if (!StringUtils.isEmpty(noPageListStr)) {
                return !JSONUtils.parseArray(noPageListStr).contains(appId);
            }
        }
        return true;
    }

}
