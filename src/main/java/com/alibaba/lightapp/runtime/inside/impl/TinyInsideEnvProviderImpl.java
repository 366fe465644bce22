package com.alibaba.lightapp.runtime.inside.impl;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alipay.mobile.antui.utils.ToolUtils;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.nebula.provider.H5EnvProvider;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5UrlHelper;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.api.H5AppProxyUtil;
import com.alipay.mobile.nebulacore.env.H5Environment;
import com.alipay.mobile.nebulax.inside.TinyHelper;

import taurus.ActivityUtils;

/**
 * H5EnvProvider的实现
 */
public class TinyInsideEnvProviderImpl implements H5EnvProvider {
    private static final String TAG = "TinyInsideEnvProviderImpl";

    @Override
    public boolean goToSchemeService(String url) {
        // The overloads without a Node pass null as the node, so H5AppProxyUtil gets no page node
        // from them.
        return goToSchemeService(null, url);
    }

    @Override
    public boolean goToSchemeService(String url, String userId, String feedBackId) {
        return goToSchemeService(null, url, userId, feedBackId);
    }

    @Override
    public boolean goToSchemeService(String url, Bundle bundle) {
        return goToSchemeService(null, url, bundle);
    }

    @Override
    public boolean goToSchemeService(Node node, String url) {
        RVLogger.d(TAG, "goToSchemeService:" + url);
        // The alipay branch under the switch matches the else branch; the switch only adds the
        // second-scheme H5 handling.
        if(SwitchManager.isFeatureOpen("ra_6325x_inside_h5_android")){
            if(!TextUtils.isEmpty(url) && url.startsWith("alipay")){
                Uri appUri = H5UrlHelper.parseUrl(url);
                //alipaym:// 不在此处理
                if (url.startsWith("alipaym://")) {
                    return false;
                }
                // Both outcomes return true, so any other alipay-prefixed URL counts as handled
                // even when sendSchemeToSystem starts nothing.
                if(handleAlipayScheme(url, appUri)){
                    H5AppProxyUtil.goToSchemeService(node, appUri);
                    return true;
                }else{
                    // 跳转到系统
                    sendSchemeToSystem(appUri);
                    return true;
                }
            } else if (!TextUtils.isEmpty(url)) {
                Uri appUri = H5UrlHelper.parseUrl(url);
                if (appUri != null && "dingtalk".equalsIgnoreCase(appUri.getScheme())) {
                    // Only the url query parameter is used; without it, control falls through to
                    // return false.
                    String startUrl = appUri.getQueryParameter("url");
                    //打开h5页面
                    if (!TextUtils.isEmpty(startUrl)) {
                        RVLogger.d(TAG, "goToSchemeService dingtalk h5url:" + startUrl);
                        // A failure to start the page is only logged, and true is still returned.
                        try {
                            TinyHelper.startH5(startUrl);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "goToSchemeService dingtalk h5url error:" + startUrl + " " + e.getMessage());
                        }

                        return true;
                    }
                }
            }
        }else {
            if (!TextUtils.isEmpty(url) && url.startsWith("alipay")) {
                Uri appUri = H5UrlHelper.parseUrl(url);
                //alipaym:// 不在此处理
                if (url.startsWith("alipaym://")) {
                    return false;
                }
                if(handleAlipayScheme(url, appUri)){
                    H5AppProxyUtil.goToSchemeService(node, appUri);
                    return true;
                }else{
                    // 跳转到系统
                    sendSchemeToSystem(appUri);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 对alipay 开头跳转的scheme，做特定判断
     */
    private boolean handleAlipayScheme(String url, Uri appUri){
        // Decoding first lets an encoded startapp link still match the prefixes below and yield
        // its app id.
        url = UrlUtils.decode(url);
        // 若是startapp的跳转，则特定处理
        if(url.startsWith("alipays://platformapi/startapp") || url.startsWith("alipay://platformapi/startapp")){
            String appId = null;
            // If no SchemeService is found, appId stays null and the method returns false, so the
            // link goes to the system.
            SchemeService schemeService = (SchemeService) H5Utils.findServiceByInterface(SchemeService.class.getName());
            if(schemeService != null){
                appId = schemeService.getAppId(H5UrlHelper.parseUrl(url));
            }
            if(!TextUtils.isEmpty(appId)){
                RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
                // Only app ids listed in this config array are handled in the container; a missing
                // array means none are.
                JSONArray canInsideHandleAppIdArr = rvConfigService.getConfigJSONArray("h5_canInsideHandleAppIds");
                if(canInsideHandleAppIdArr != null && canInsideHandleAppIdArr.contains(appId)){
                    return true;
                }
            }
        }
        return false;
    }

    private void sendSchemeToSystem(Uri appUri){
        Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
        // NEW_TASK lets the intent start outside an existing activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On newer targets, resolveActivity can report no match because of package visibility, so
        // the target check lets the start be tried anyway; otherwise an unresolvable URI is
        // dropped without a log.
        if (intent.resolveActivity(H5Environment.getContext().getPackageManager()) != null || RuntimeUtil.isGpTarget30(H5Environment.getContext())) {
            // 可解析或targetSdk>=30时，交给系统处理
            try {
                // Start failures, such as no matching activity, are caught and logged.
                H5Environment.startActivity(null, intent);
                H5Log.d(TAG, "sendSchemeToSystem sucess:" + appUri);
            } catch (Exception e) {
                H5Log.e(TAG, "sendSchemeToSystem fail:" + appUri + " " + e.getMessage());
            }
        }
    }

    @Override
    public boolean goToSchemeService(Node node, String url, String userId, String feedBackId) {
        // userId and feedBackId are ignored; routing is the same as in the two-argument form.
        return goToSchemeService(node, url);
    }

    @Override
    public boolean goToSchemeService(Node node, String url, Bundle bundle) {
        // Unlike the two-argument form, this one has no feature switch and no second-scheme
        // handling; any other URL returns false.
        if(!TextUtils.isEmpty(url) && url.startsWith("alipay")){
            if (url.startsWith("alipaym://")) {
                return false;
            }
            Uri appUri = H5UrlHelper.parseUrl(url);
            if(handleAlipayScheme(url, appUri)){
                if(bundle == null) {
                    H5Log.d(TAG, "bundle == null, return");
                    // With no bundle, routing falls back to the two-argument form, which repeats
                    // the scheme checks before the same in-container call.
                    return goToSchemeService(node, url);
                } else {
                    // 将参数也带过去
                    boolean isOriginStartFromExternal = H5Utils.getBoolean(bundle, "isOriginStartFromExternal", false);
                    // Only fixed keys are copied: the external-start flag (default false), url,
                    // and the share token and source package when non-empty.
                    Bundle newBundle = new Bundle();
                    newBundle.putBoolean("isOriginStartFromExternal", isOriginStartFromExternal);
                    newBundle.putString("url", H5Utils.getString(bundle, "url"));
                    if(!TextUtils.isEmpty(H5Utils.getString(bundle, "sceneparams_sharetoken"))) {
                        newBundle.putString("sceneparams_sharetoken", H5Utils.getString(bundle, "sceneparams_sharetoken"));
                    }
                    if(!TextUtils.isEmpty(H5Utils.getString(bundle, "sourcePackageName"))) {
                        newBundle.putString("sourcePackageName", H5Utils.getString(bundle, "sourcePackageName"));
                    }
                    H5AppProxyUtil.goToSchemeService(node, appUri, newBundle);
                    return true;
                }
            }else{
                // 跳转到系统
                sendSchemeToSystem(appUri);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updateStagesForTool() {
        return false;
    }

    @Override
    public String getmDid() {
        return DeviceInfo.getInstance().getmDid();
    }

    /**
     * 返回网关地址
     */
    @Override
    public String getRpcUrl() {
        Application ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
        // The gateway URL comes from the transport settings, read with the launcher's application
        // context.
        String rpc = ReadSettingServerUrl.getInstance().getGWFURL(ctx);
        H5Log.d(TAG, "getRpcUrl " + rpc);
        return rpc;
    }

    @Override
    public String getProductName() {
        return "DINGTALK";
    }

    @Override
    public String getProductVersion() {
        return ActivityUtils.getVersionName(Doraemon.getContext());
    }

    @Override
    public String getLanguage() {
        // The result keeps the leading space and the Language/ prefix; for example, the language
        // string zh_CN gives " Language/zh".
        String result = " Language/";
        try {
            String language = RuntimeUtil.getLanguageStr();
            // A null language, or one with no underscore (indexOf returns -1, so substring
            // throws), lands in the catch, which appends en.
            result = result + language.substring(0, language.indexOf("_"));
            H5Log.d(TAG, "H5EnvProvider get language " + result);
        } catch (Exception e) {
            e.printStackTrace();
            result +=  "en";
            H5Log.e(TAG, "H5EnvProvider get language error,default:" + result);
        }
        return result;
    }

    /**
     * No verification runs and the callback is never called; isOuterSchemeNeedVerify also returns
     * false for every key.
     */
    @Override
    public void verifyOuterScheme(Uri uri, H5schemeVerifyCallback h5schemeVerifyCallback, int i) {
    }

    @Override
    public boolean isOuterSchemeNeedVerify(String key) {
        return false;
    }

    @Override
    public String getSnapshotJsapiSavePath() {
        return "/DCIM/Dingtalk/";
    }

    @Override
    public boolean isConcaveScreen() {
        try {
            // Any Throwable from the screen check is logged and reported as not concave.
            return ToolUtils.isConcaveScreen(H5Utils.getContext());
        } catch (Throwable throwable) {
            H5Log.e(TAG, "isConcaveScreen throwable ", throwable);
        }
        return false;
    }

    @Override
    public String getLoginId() {
        // Returns null when no login provider is registered.
        H5LoginProvider loginProvider = (H5LoginProvider) H5Utils.getProvider(H5LoginProvider.class.getName());
        if(loginProvider != null){
            return loginProvider.getLoginId();
        }
        return null;
    }
}
