/*
 * Sets up and tags WPK reporting inside the UC web core, all gated by the gray-release feature
 * "wpk_enable_v4". initWPKConfig sends the core three setup events in a fixed order: client config
 * (13), then local encode/decode callbacks (14), then app version data (15). Per-page methods
 * build a business id (bid) and attach it to a UC WebView, either as a low-priority setting or as
 * an injected meta tag. The encode/decode callbacks route bytes through the SecurityGuard
 * static-data component and fall back to returning the input as given.
 */
package com.alibaba.lightapp.runtime.core;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.ddweb.DDUCCore;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.webview.APWebView;

import java.util.HashMap;

import taurus.AppContextHolder;
import taurus.ActivityUtils;

public class WPKConfig {

    private static final String TAG = "WPKConfig";

    /**
     * Key name passed to both staticBinarySafeEncryptNoB64 and staticBinarySafeDecryptNoB64 with
     * the same mode (16), so local decode can reverse local encode.
     */
    private static final String APP_KEY = "<SECURITY_GUARD_APP_KEY>";

    /**
     * Bid prefixes: each is joined to an app id, agent id or host by the getWPKBusinessIDBy*
     * methods, which decide which prefix applies.
     */
    private static final String NORMAL_PAGE_WPK_BIZ_TYPE = "dta_4_";
    private static final String MINIAPP_WPK_BIZ_TYPE = "dta_3_";

    private static final String ISV_MICROAPP_WPK_BIZ_TYPE = "dta_2_";

    private static final String SELF_MICROAPP_WPK_BIZ_TYPE = "dta_1_";

    /**
     * 初始化 WPK 配置
     */
    public static void initWPKConfig() {
        //0.判断开关是否打开
        if (!isWPKConfigOpen()) {
            // With the feature off, none of the three core events is sent.
            return;
        }
        // The steps share one try, so a throwable in an earlier step skips the later ones and is
        // only traced, never rethrown.
        try {
            //1.设置初始化参数
            initWPKClient();

            //2.设置加解密功能
            setValueEncodeAndDecode();

            //3.设置应用版本号
            setDingtalkAppVersion();
        } catch (Throwable throwable) {
            RuntimeTrace.trace("WPK", "", TAG, "initWPKConfig exception: ", throwable.getMessage());
        }

    }

    /**
     * Unlike initWPKBizConfig, this writes the bid into the WebView settings as a low-priority bid
     * instead of registering an injected meta tag; it needs an appId, a UC WebView view and a
     * non-null UC extension, and returns silently otherwise.
     */
    public static void initWPKBizConfigWithSetting(H5Page h5Page) {
        if (h5Page == null || h5Page.getParams() == null) {
            return;
        }

        if (!isWPKConfigOpen()) {
            return;
        }
        try {
            String appId = h5Page.getParams().getString("appId");
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            APWebView apWebView = h5Page.getWebView();
            if (apWebView == null) {
                return;
            }
            View targetView = apWebView.getView();
            if (targetView == null || !(targetView instanceof WebView)) {
                return;
            }

            WebView ucWebView = (WebView) targetView;
            UCExtension extension = ucWebView.getUCExtension();

            if (extension == null) {
                return;
            }

            // For example, appId "abc" gives bid "dta_3_abc".
            String bid = getWPKBusinessIDByMiniAppId(appId);
            ucWebView.getSettings().setLowPriWpkBid(bid);
        } catch (Throwable throwable) {
            RuntimeTrace.trace("WPK", "", TAG, "initWPKBizConfigWithSetting(H5Page h5Page) exception: ", throwable.getMessage());
        }
    }

    /**
     * Only pages with an appId whose view is a UC WebView are tagged; other pages return without
     * any bid, and the WebView overload does the actual registration.
     */
    public static void initWPKBizConfig(H5Page h5Page) {
        if (h5Page == null || h5Page.getParams() == null) {
            return;
        }
        //0.判断开关是否打开
        if (!isWPKConfigOpen()) {
            return;
        }
        try {
            //1.非 appId H5 容器场景
            String appId = h5Page.getParams().getString("appId");
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            APWebView apWebView = h5Page.getWebView();
            if (apWebView == null) {
                return;
            }
            View targetView = apWebView.getView();
            if (targetView == null || !(targetView instanceof WebView)) {
                return;
            }

            //2.适用于 appId H5 容器场景
            //2.1 通过 appId 获取 bid
            String bid = getWPKBusinessIDByMiniAppId(appId);
            //2.2 进行当前网页 bid 设置
            initWPKBizConfig((WebView) targetView, bid);

        } catch (Throwable throwable) {
            RuntimeTrace.trace("WPK", "", TAG, "initWPKBizConfig(H5Page h5Page) exception: ", throwable.getMessage());
        }
    }

    /**
     * 设置WPK需要的业务类型
     *
     * @param webView 需要注入 bid 的 WebView
     */
    public static void initWPKBizConfig(WebView webView, final String bid) {
        //0.判断开关是否打开
        if (!isWPKConfigOpen()) {
            return;
        }

        if (webView == null) {
            return;
        }

        // A missing UC extension means nothing is registered; errors from the UC calls are traced
        // and swallowed.
        try {
            UCExtension extension = webView.getUCExtension();
            if (extension != null) {
                extension.getUCSettings();
                // bid is captured as a final value, so the provider keeps answering with the bid
                // known at registration time.
                extension.setInjectJSProvider(new UCExtension.InjectJSProvider() {
                    @Override
                    public String getJS(int type, String url) {
                        // Only type 16 gets markup; every other type gets an empty string. With
                        // the switch on the tag is low priority, otherwise high, e.g. bid
                        // "dta_3_abc" yields <meta name="wpk-bid_highpri" content="dta_3_abc">
                        // followed by a space.
                        if (type == 16) {
                            if (SwitchManager.isFeatureOpen("ra_5135_disable_wpk_degrade_android")) {
                                //降级逻辑
                                return "<meta name=\"wpk-bid_lowpri\" content=\"" + bid + "\"> ";
                            } else {
                                return "<meta name=\"wpk-bid_highpri\" content=\"" + bid + "\"> ";
                            }
                        } else {
                            return "";
                        }
                    }

                }, 16);
            }
        } catch (Throwable throwable) {
            RuntimeTrace.trace("WPK", "", TAG, "initWPKBizConfig exception: ", throwable.getMessage());
        }
    }

    /**
     * 获取 miniAppId 的 WPK BID
     *
     * @param miniAppId appId
     * @return bid
     */
    public static String getWPKBusinessIDByMiniAppId(String miniAppId) {
        return DDStringBuilderProxy.getDDStringBuilder().append(MINIAPP_WPK_BIZ_TYPE).append(miniAppId).toString();
    }

    /**
     * 通过 URL 进行微应用业务类型获取
     * <p>
     * return bid
     */
    public static String getWPKBusinessIDByUrl(String url) {

        //首先判断是否是微应用地址
        RuntimeAppInfoCacheMananger.TempMicroAppInfo entity = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);
        // Precedence: a cached micro-app entry with a usable appId gives the "dta_2_" form, else a
        // usable agentId gives "dta_1_", else the URL host gives "dta_4_".
        if (entity != null) {

            String agentId = entity.agentId;
            String appId = entity.appId;
            // An appId is usable only if non-empty, not "0" and not the decimal text of
            // Long.MAX_VALUE; e.g. appId "0" with agentId "55" falls through to "dta_1_55".
            if (!TextUtils.isEmpty(appId) && !TextUtils.equals("0", appId) && !TextUtils.equals(String.valueOf(Long.MAX_VALUE), appId)) {
                return DDStringBuilderProxy.getDDStringBuilder().append(ISV_MICROAPP_WPK_BIZ_TYPE).append(appId).toString();
            } else if (!TextUtils.isEmpty(agentId) && !TextUtils.equals(String.valueOf(Long.MAX_VALUE), agentId)) {
                return DDStringBuilderProxy.getDDStringBuilder().append(SELF_MICROAPP_WPK_BIZ_TYPE).append(agentId).toString();
            }
        }

        // Host-based fallback, also used when there is no cached entry or neither id is usable.
        String host = "";
        try {
            Uri uri = Uri.parse(url);
            host = uri.getHost() != null ? uri.getHost() : "";

            // Dots become underscores, e.g. host "a.b.c" gives bid "dta_4_a_b_c".
            host = host.replace(".", "_");
        } catch (Exception e) {
            RuntimeTrace.trace("RuntimeConfig", url, TAG, "parse host exception=", e.getMessage());
        }
        return DDStringBuilderProxy.getDDStringBuilder().append(NORMAL_PAGE_WPK_BIZ_TYPE).append(host).toString();
    }

    /**
     * Every public entry point except the bid getters checks this first, so turning the feature
     * off disables all WebView tagging and core setup.
     */
    public static boolean isWPKConfigOpen() {
        return RuntimeGrayReleaseManager.getInstance().isFeatureOpen("wpk_enable_v4");
    }


    /**
     * 设置 wpk 需要初始化的参数
     */
    private static void initWPKClient() {
        // Client settings handed to the core as event 13; the numeric method values are passed
        // through unchanged.
        HashMap<String, Object> initConfig = new HashMap<>();
        initConfig.put("context", AppContextHolder.getInstance().getContext());
        initConfig.put("appid", "dingtalk");  //注释：初始化的appid
        initConfig.put("debug", false); //注释：是否允许debug
        initConfig.put("app_secret", "<WPK_APP_SECRET>");
        initConfig.put("record_accumulation_time", 10);    //注释：上报的累积间隔

        initConfig.put("local_encode", true); //注释：是否本地编码
        initConfig.put("local_encode_method", 3); //注释：本地编码方法

        initConfig.put("upload_encode", true);              //注释：是否传输编码
        initConfig.put("upload_encode_method", 2);          //注释：传输编码的方法

        initConfig.put("upload_compress", 1);               //注释：传输压缩的方法

        // An exclusive gateway from ExclusiveInterface overrides the default; an empty or null
        // result falls back to "px.ucweb.com".
        String gateWay = ExclusiveInterface.getInterfaceImpl().getExclusiveWPKUrlForUC();
        if (TextUtils.isEmpty(gateWay)) {
            gateWay = "px.ucweb.com";

        }
        initConfig.put("gate_way", gateWay);
        initConfig.put("gate_way_https", true);  //注释：是否以https传输

        //WPK 初始化消息
        DDUCCore.notifyCoreEvent(13, initConfig);
    }

    /**
     * 设置 加密和解密的 callback
     */
    private static void setValueEncodeAndDecode() {
        //注释：本地编码回调
        ValueCallback<Pair<Message, Message>> localEncode = new ValueCallback<Pair<Message, Message>>() {
            // The core passes a pair of messages: bytes are read from the first message's obj,
            // which is cast to byte[], and the result is written into the second message's obj.
            @Override
            public void onReceiveValue(Pair<Message, Message> msgs) {
                Message original = msgs.first;
                Message target = msgs.second;

                target.obj = doEncode((byte[]) original.obj);
            }
        };

        //注释：本地解码回调
        ValueCallback<Pair<Message, Message>> localDecode = new ValueCallback<Pair<Message, Message>>() {
            @Override
            public void onReceiveValue(Pair<Message, Message> msgs) {
                Message original = msgs.first;
                Message target = msgs.second;

                target.obj = doDecode((byte[]) original.obj);
            }
        };

        HashMap<String, ValueCallback<Pair<Message, Message>>> hashMap = new HashMap<String, ValueCallback<Pair<Message, Message>>>();
        hashMap.put("local_encode", localEncode);
        hashMap.put("local_decode", localDecode);

        // Both callbacks go to the core as event 14, keyed "local_encode" and "local_decode".
        DDUCCore.notifyCoreEvent(14, hashMap);
    }

    /**
     * 设置钉钉 app 的版本号
     */
    private static void setDingtalkAppVersion() {
        HashMap hashMap = new HashMap();
        // Version name, running-mode label, version code as a string and the device utdid are sent
        // together as event 15.
        hashMap.put("bver", ActivityUtils.getVersionName(AppContextHolder.getInstance().getContext()));
        hashMap.put("bsver", getRuntimeVersion());
        hashMap.put("bserial", String.valueOf(ActivityUtils.getVersionCode(AppContextHolder.getInstance().getContext())));
        hashMap.put("uid", UTUtdid.instance(AppContextHolder.getInstance().getContext()).getValue());
        DDUCCore.notifyCoreEvent(15, hashMap);
    }

    /**
     * Returns the input array itself when the SecurityGuard manager or its component is null or
     * any call throws, so callers always get a non-exceptional result.
     */
    private static byte[] doEncode(byte[] data) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder.getInstance().getContext());
            if (securityGuardManager != null) {
                IStaticDataEncryptComponent staticDataEncryptComponent = securityGuardManager.getStaticDataEncryptComp();
                if (staticDataEncryptComponent != null) {
                    return staticDataEncryptComponent.staticBinarySafeEncryptNoB64(16, APP_KEY, data);
                }
            }
        } catch (Throwable throwable) {
            RuntimeTrace.trace("WPK", "", TAG, "doEncode exception: ", throwable.getMessage());
        }

        return data;
    }

    /**
     * Mirror of doEncode: same mode and key, and the same pass-through fallback when decryption is
     * unavailable or throws.
     */
    private static byte[] doDecode(byte[] data) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder.getInstance().getContext());
            if (securityGuardManager != null) {
                IStaticDataEncryptComponent staticDataEncryptComponent = securityGuardManager.getStaticDataEncryptComp();
                if (staticDataEncryptComponent != null) {
                    return staticDataEncryptComponent.staticBinarySafeDecryptNoB64(16, APP_KEY, data);
                }
            }
        } catch (Throwable throwable) {
            RuntimeTrace.trace("WPK", "", TAG, "doDecode exception: ", throwable.getMessage());
        }

        return data;
    }

    /**
     * Maps the Doraemon running mode to "debug", "gray" or "release"; any other mode yields an
     * empty string for "bsver".
     */
    private static String getRuntimeVersion() {
        int runningMode = Doraemon.getRunningMode();
        if (runningMode == Doraemon.MODE_DEBUG) {
            return "debug";
        } else if (runningMode == Doraemon.MODE_GRAY) {
            return "gray";
        } else if (runningMode == Doraemon.MODE_RELEASE) {
            return "release";
        } else {
            return "";
        }
    }

}
