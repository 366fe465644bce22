/*
 * Holds the process-wide single sign-on state. Once init has stored the application context and a
 * data provider and started the config, monitor and helper components, later calls fetch SSO data
 * from the provider and push it to SSOMonitor. ssoSyncGetSsoInfo picks the phone or pad block from
 * the provider's JSON, and getSSOInfo wraps it under the configured app id. The monitor's
 * restart-recording flag and its record of WebView controls decide whether
 * checkToInstallWebViewHook installs the WebView hook. The notify and check calls do nothing until
 * init has finished.
 */
package com.garsadex.sdk.sso;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garsadex.sdk.sso.adapter.ISsoDataProvider;
import com.garsadex.sdk.sso.constants.SsoConsts;
import com.garsadex.sdk.sso.web.Garsadex_j;
import com.garsadex.sdk.utils.SFLogN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSOInfoManager {

    private static final String TAG = "SSOInfoManager";
    private static final String EMPTY_SSOINFO = "[]";
    private ISsoDataProvider mDataProvider;
    /**
     * Set only as the last step of init, so an exception part way through leaves it false and
     * every guarded call keeps returning early.
     */
    private boolean mInit = false;
    private Context mAppContext;
    /**
     * Starts in playback mode. Only updateAppSsoMode changes it, and only appIsRecordingMode reads
     * it.
     */
    private SsoConsts.AppSsoMode mCurrentMode = SsoConsts.AppSsoMode.MODE_PLAYBACK;

    public static SSOInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static final class InstanceHolder {
        static final SSOInfoManager INSTANCE = new SSOInfoManager();
    }

    private SSOInfoManager() {
    }

    public void init(Application application, ISsoDataProvider dataProvider) {
        SFLogN.info(TAG, "init call.");

        // A second init call is ignored, so the first context and provider stay in place for the
        // life of the process.
        if (mInit) {
            SFLogN.info(TAG, "is init, can not re init");
            return;
        }
        // 初始化上下文
        mAppContext = application.getApplicationContext() == null ? application : application
                .getApplicationContext();
        // 初始化数据接口
        if (dataProvider == null) {
            // Without a provider a default implementation is created, so later calls through
            // mDataProvider always have a target.
            SFLogN.warn2(TAG, "init call, will new DefaultSsoDataProvider.", "param dataProvider is null");
            dataProvider = new com.garsadex.sdk.sso.adapter.Garsadex_a();
        }
        mDataProvider = dataProvider;

        // 初始化 SSOConfig
        SSOConfig.init(mAppContext);

        com.garsadex.sdk.sso.Garsadex_i.Garsadex_a.Garsadex_a(application);

        // 初始化监控者
        SSOMonitor.getInstance().init(application);

        com.garsadex.sdk.sso.Garsadex_l.Garsadex_f.Garsadex_a();
        mInit = true;
    }

    public ISsoDataProvider getDataProvider() {
        return mDataProvider;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Builds a one-entry map from the configured app id to the platform-selected SSO string. It
     * also builds a second map from the same key to the list parsed from that string, and wraps
     * both for the monitor.
     */
    private com.garsadex.sdk.sso.Garsadex_m.Garsadex_b getSSOInfo() {
        Map<String, String> ssoInfoMap = new HashMap<>();
        ssoInfoMap.put(SSOConfig.getString("app_id"), ssoSyncGetSsoInfo());
        HashMap<String, ArrayList<com.garsadex.sdk.sso.Garsadex_m.Garsadex_c>> a =
                new HashMap<String, ArrayList<com.garsadex.sdk.sso.Garsadex_m.Garsadex_c>>();
        for(Map.Entry<String, String> entry : ssoInfoMap.entrySet()){
            a.put(entry.getKey(), com.garsadex.sdk.sso.Garsadex_o.Garsadex_d.Garsadex_a(entry.getValue()));
        }
        return new com.garsadex.sdk.sso.Garsadex_m.Garsadex_b(ssoInfoMap, a);
    }

    /**
     * 从数据接口中获取sso信息，按当前平台选择phone或pad的sso信息
     */
    private String ssoSyncGetSsoInfo() {
        // The provider must return a JSON object with both ssoPad and ssoPhone keys. getString
        // throws if either key is missing, which lands in the catch and yields an empty string.
        String infoRet = mDataProvider.ssoGetSsoInfo();
        SFLogN.info(TAG, "ssoSyncGetSsoInfo response length: " + infoRet.length());
        try {
            JSONObject json = new JSONObject(infoRet);
            String ssoPad = json.getString("ssoPad");
            String ssoPhone = json.getString("ssoPhone");

            // Any platform value other than phone is treated as pad. Each branch falls back to the
            // other device's data when its own is empty or just "[]". For example, on a phone with
            // ssoPhone "[]" and a non-empty ssoPad, ssoPad is returned.
            if ("phone".equals(SSOConfig.getString("platform"))) {
                SFLogN.info(TAG, "current platform is phone");
                if (TextUtils.isEmpty(ssoPhone) || EMPTY_SSOINFO.equals(ssoPhone)) {
                    return ssoPad;
                }
                return ssoPhone;
            } else {
                SFLogN.info(TAG, "current platform is pad");
                if (TextUtils.isEmpty(ssoPad) || EMPTY_SSOINFO.equals(ssoPad)) {
                    return ssoPhone;
                }
                return ssoPad;
            }
        } catch (Exception e) {
            SFLogN.error2(TAG, "ssoSyncGetSsoInfo fail", "JSONObject error", e);
        }
        // Reached only after a parse failure.
        return "";
    }

    public void notifyOnSsoInfoUpdated() {

        if (!mInit) {
            SFLogN.warn2(TAG, "notifyOnAuthLogout skipped", "SSOInfoManager not init, should wait init.");
            return;
        }

        SFLogN.info(TAG, "notifyOnSsoInfoUpdated call, ssoEnabled: " + mDataProvider.ssoEnabled());
        // When the provider reports SSO disabled, the update is dropped and the monitor is never
        // called.
        if (mDataProvider.ssoEnabled()) {
            SSOMonitor.getInstance().notifyOnSsoInfoUpdated(getSSOInfo());
        }
    }

    /**
     * 认证退出的时候调用该方法
     */
    public void notifyOnAuthLogout() {

        if (!mInit) {
            SFLogN.warn2(TAG, "notifyOnAuthLogout skipped", "SSOInfoManager not init, should wait init.");
            return;
        }

        SSOMonitor.getInstance().notifyOnAuthLogout();
    }

    /**
     * Unlike the notify methods, this needs no init. It only raises the monitor flag that
     * checkToInstallWebViewHook reads later.
     */
    public void requestRestartRecording() {
        SSOMonitor.getInstance().setRequestRestartRecording(true);
    }

    public void updateAppSsoMode(SsoConsts.AppSsoMode mode) {
        mCurrentMode = mode;
    }

    public boolean appIsRecordingMode() {
        return mCurrentMode == SsoConsts.AppSsoMode.MODE_RECORDING;
    }

    /**
     * 检查是否需要安装web hook.
     */
    public void checkToInstallWebViewHook() {

        SFLogN.info(TAG, "checkToInstallWebViewHook call start.");

        if (!mInit) {
            SFLogN.warn2(TAG, "checkToInstallWebViewHook call, can not install webview hook.",
                    "SSOInfoManager not init, should waite init.");
            return;
        }

        // 检查是否允许webview sso
        boolean allowed = mDataProvider.webViewSsoEnabled();
        if (!allowed) {
            SFLogN.warn2(TAG, "checkToInstallWebViewHook call, can not install webview hook.",
                    "webview sso enable is false");
            return;
        }

        // 当前是否是应用录制模式或者 曾经在录制模式下有webview注册
        boolean requestResartIsRecodingMode = SSOMonitor.getInstance().isRequestRestartRecording();
        boolean hasRecodeWebControl = SSOMonitor.getInstance().hasRecodeWebControl();

        SFLogN.info(TAG, "checkToInstallWebViewHook call, isRecordingMode: " + requestResartIsRecodingMode
                + "  hasWebControl: " + hasRecodeWebControl);

        // Either a pending restart-recording request or a WebView control recorded earlier is
        // enough to install the hook. With neither, only a log line is written.
        if (requestResartIsRecodingMode || hasRecodeWebControl) {
            // 安装webview hook
            Garsadex_j.Garsadex_d().Garsadex_e();
        } else {
            SFLogN.info(TAG, "checkToInstallWebViewHook call end, not install webview hook.");
        }
    }
}
