/*
 * Decides, for each WebView request, whether to answer it from a mini app's locally installed
 * offline package instead of the network. innerInit, started through init or prepare, works out
 * the mini app id from the main document URL. It then loads that app's model and launch parameters
 * into the intercept, frame and glob lists, and may start a package download. For each request,
 * getOfflineResponse re-evaluates enablement on main-frame requests through checkOfflineMainFrame.
 * shouldIntercept then selects URLs, and innerGetOfflineResponse maps them to virtual URLs in the
 * parsed package's resource map. Flags set along the way feed getStatus, debug messages are
 * buffered until a WebView is supplied, and clean resets the matching state for reuse.
 */
package com.alibaba.lightapp.runtime.webview.offline;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimePerformanceMagician;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.NetHelper;
import com.alibaba.lightapp.runtime.webview.offline.database.IReferDataSource;
import com.alibaba.lightapp.runtime.webview.offline.database.ReferMemCache;
import com.alibaba.lightapp.runtime.webview.offline.database.ReferObject;
import com.selrovel.protocol.android.LWP;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.UCCore;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.JsonUtils3;

public class H5OfflineInterceptor implements IH5Interceptor {
    private static final String TAG = "H5OfflineInterceptor";
    /**
     * Key under which getStatus stores a Reason in the detail object of Status.DISABLE.
     */
    public static final String REASON_KEY = "reason";
    public static final String CONFIG_H5_OFFLINE_UC_CACHE_SIZE = "cg_6520x_h5_offline_uc_cache_size";
    /**
     * Prefix joined with the mini app id to form a gray switch key; when that switch is open,
     * innerInit deletes the package and stops.
     */
    public static final String GRAY_H5_OFFLINE_ROLLBACK_PRE = "h5_resource_disable_";
    /**
     * Name of the JSON array in the package's ext.json that lists online URLs to precache first in
     * prepareUCMemoryCache.
     */
    private static final String MMC_KEY = "android_mmc";
    /**
     * Path segment placed right after the app's vhost in every virtual URL, so offline resources
     * are keyed as vhost + "/web_assets/" + host + path.
     */
    public final static String ASSETS_DIR_NAME = "web_assets";
    /**
     * Host segment under web_assets where prepareUCMemoryCache looks for the package's ext.json.
     */
    private static final String VIRTUAL_LOCAL_PATH = "eco.dingtalkapps.com/";
    private static final String EXT_JSON = "ext.json";
    /**
     * Response header read by checkHeaderXResId; an empty value or "0" removes the refer entry for
     * the page, and any other value merges one.
     */
    public static final String HEADER_X_LOCAL_RES_ID = "X-LocalRes-ID";
    /**
     * Set to "1" on every offline response unless the package resource already carries this
     * header.
     */
    public static final String HEADER_X_LOCAL_RES = "X-LocalRes";
    public static final String HEADER_ACCESS_CONTROL_ALLOW_ORIGIN = "Access-Control-Allow-Origin";
    /**
     * Launch-params key; the value defaults to CacheFirst, and NetworkFirst makes
     * innerGetOfflineResponse skip the offline main document while the network is online.
     */
    public static final String META_MAIN_FRAME_STRATEGY = "mainFrameStrategy";
    public static final String POLICY_MAIN_FRAME_CACHE_FIRST = "CacheFirst";
    public static final String POLICY_MAIN_FRAME_NET_FIRST= "NetworkFirst";
    /**
     * Config keys read in this order by getAppIdFromConfig; the V2 and V3 keys are consulted only
     * when their feature switch is open.
     */
    public static final String GRAY_URL_MINI_APPID_CONFIG = "6510x_h5_offline_appid_glob_config";
    public static final String GRAY_URL_MINI_APPID_CONFIG_V2 = "6510x_h5_offline_appid_glob_config_v2";
    public static final String GRAY_URL_MINI_APPID_CONFIG_V3 = "6510x_h5_offline_appid_glob_config_v3";
    /**
     * Prefix joined with the mini app id to form the config tag that forceOnline looks up.
     */
    public static final String FORCE_ONLINE_KEY_PREFIX = "h5_";

    /**
     * Values that getStatus puts under REASON_KEY; toString returns the short code rather than the
     * constant name.
     */
    public enum Reason {
        metadataNotFound("R_METADATA_EMPTY"),
        resourceError("R_RESOURCE_EMPTY"),
        urlNotMatched("R_URL_NOTMATCH"),
        proxyOff("R_OFF"),
        expired("R_EXPIRED"),
        rollback("R_ROLLBACK");

        Reason(String text) {
            this.text = text;
        }

        private final String text;

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Result of getStatus; each constant owns one detail object created with the enum, and
     * getStatus writes its fields into the object of the constant it returns.
     */
    public enum Status {
        ENABLE("enable", new JSONObject(), null),
        DISABLE("disable", new JSONObject(), null);

        Status(String s, JSONObject data, JSONObject bizData) {
            this.text = s;
            this.detail = data;
            this.bizData = bizData;
        }

        private final String text;

        private final JSONObject detail;

        /**
         * Assigned by getStatus only for ENABLE, and only when its feature switch is open; it is
         * taken from the "bizData" entry of the launch params.
         */
        private JSONObject bizData;

        public String getText() {
            return text;
        }

        public JSONObject getDetail() {
            return detail;
        }

        public JSONObject getBizData() {
            return bizData;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "text='" + text + '\'' +
                    ", detail=" + detail +
                    ", bizData=" + bizData +
                    '}';
        }
    }

    /**
     * URL prefixes from "interceptUrlList"; shouldIntercept compares them against request URLs
     * after both sides get a trailing slash.
     */
    private final List<String> mInterceptList = new ArrayList<>();

    /**
     * Main-document URLs from "mainFrameList", used for main-frame matching in
     * checkOfflineMainFrame and for Referer prefix matching in checkPolicyReferrerStrict.
     */
    private final List<String> mFrameList = new ArrayList<>();

    /**
     * Glob patterns from "globMainFrameList" that checkOfflineMainFrame tries after the plain
     * frame list fails.
     */
    private final List<String> mGlobFrameList = new ArrayList<>();
    /**
     * Maps a glob pattern to a rule URL; insertion order is kept, so when several patterns match,
     * the first one configured is tried first.
     */
    private final LinkedHashMap<String, String> mGlobRulesMap = new LinkedHashMap<>();

    /**
     * Expiry in milliseconds; it stays 0 unless innerInit sets it, and checkOfflineMainFrame marks
     * any value below the server time as expired in third-party mode.
     */
    private long mExpireTime;
    private String mAppId;
    private boolean isAvailable;
    /**
     * Intercept policy; "free-unsafe" selects checkPolicyFreeUnsafe, and any other value,
     * including the default "referrer-strict", selects checkPolicyReferrerStrict.
     */
    private String mPolicy;
    /**
     * The URL passed to init or prepare; under referrer-strict, a request for exactly this URL is
     * always intercepted.
     */
    private String mCurrentMainDocUrl;

    /**
     * Upper bound on the number of resources handed to UCCore for precaching; it starts at 20 and
     * can be replaced by config in innerInit.
     */
    private int MAX_UC_CACHE_SIZE = 20;

    /**
     * Cached parse context; when the gray switch in loadResMap is open, it is built once and
     * reused until clean sets it back to null.
     */
    private ParseContext mParseContext = null;

    /**
     * Counts requests selected by shouldIntercept since the last main-frame request.
     */
    private int mShouldInterceptIndex;
    /**
     * Counts requests that actually received an offline response since the last main-frame
     * request.
     */
    private int mRealInterceptIndex;
    private JSONObject mH5LaunchParams;
    /**
     * Set only when the refer feature is open; while it is null, checkHeaderXResId does nothing
     * and no refer lookup happens.
     */
    private IReferDataSource mReferDataSource;


    private String mMainFrameStrategy;

    /**
     * Result of the last enableWebIntercept call; getOfflineResponse intercepts only while this is
     * true.
     */
    private boolean isEnable;
    /**
     * The following flags record how far innerInit and the matching got; getStatus checks them in
     * a fixed order to pick a Reason.
     */
    private boolean isProxyOn;
    private boolean hasMeta;
    private boolean isRollback;
    private boolean isExpired;
    private boolean isMatched;
    private String mNickVersion;

    /**
     * Volatile because innerInit may report messages from a worker thread while
     * setDebugFlag2ReportBuffer sets this flag from another thread.
     */
    private volatile boolean mReportDebugFlag = false;
    /**
     * Debug messages produced before a WebView is attached; a concurrent queue lets the init
     * thread add to it while another thread iterates it.
     */
    private final Queue<DebugMessageObject> mDebugMessageQueue = new ConcurrentLinkedQueue<>();
    private NuvaWebView mWebview = null;

    private final H5OfflineDebugComponent mDebugComponent = new H5OfflineDebugComponent();

    /**
     * One event for the WebView debug bridge, made of an event name and a JSON payload.
     */
    public static class DebugMessageObject {
        public String eventName;
        public JSONObject data;
        @Override
        public String toString() {
            return "eventName: " + eventName +
                   " data: " + (data != null ? data.toString() : "null") ;
        }
    }

    /**
     * Without a callback; when the gray switch is open, initialization runs on a new worker thread
     * with the unwrapped base context, otherwise it runs synchronously on the caller's thread.
     */
    public void init(Context context, String mainDocUrl) {
        if (SwitchManager.isGrayOpen("ga_6555x_off_init_opt_android")) {
            final Context baseContext = TheOneAppUtils.getBaseContextFromWrapper(context);
            com.alibaba.doraemon.threadpool.Thread th = ActivityUtils.newThread(TAG);
            th.start(new Runnable() {
                @Override
                public void run() {
                    innerInit(baseContext, mainDocUrl, null, null);
                }
            });
        } else {
            innerInit(context, mainDocUrl, null, null);
        }
    }

    /**
     * A null callback returns immediately, so nothing is initialized. The Handler binds the
     * caller's Looper, so onAvailable is posted back to the thread that called prepare.
     */
    public void prepare(Context context, String mainDocUrl, PrepareCallback callback) {
        if (callback == null) return;
        final Context baseContext = TheOneAppUtils.getBaseContextFromWrapper(context);
        final Handler webThreadHandler = new Handler(Looper.myLooper());
        com.alibaba.doraemon.threadpool.Thread th = ActivityUtils.newThread(TAG);
        th.setPriority(Priority.IMMEDIATE);
        th.start(new Runnable() {
            @Override
            public void run() {
                innerInit(baseContext, mainDocUrl, webThreadHandler, callback);
            }
        });
    }

    /**
     * Shared by init and prepare; the callback and handler are null when called from init, so the
     * posting branches are skipped there.
     */
    private void innerInit(Context activityContext, String mainDocUrl, Handler webThreadHandler, final PrepareCallback callback) {
        if (!AppLinkUtil.enableH5Offline() || TextUtils.isEmpty(mainDocUrl) || activityContext == null) {
            // Only when this switch is open does the early exit notify the callback; otherwise a
            // caller of prepare gets no onAvailable from this path.
            if (SwitchManager.isGrayOpen("ga_7010x_h5_offline_prepare_android")) {
                if (callback != null && webThreadHandler != null) {
                    webThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAvailable(isAvailable);
                        }
                    });
                }
            }
            return;
        }
        AppModel model = null;
        try {
            // In debug model with the debug switch off, offline mode is reported as unavailable
            // and no state is set.
            if (mDebugComponent.isDebugModel()) {
                if (!mDebugComponent.isSwitchOn()) {
                    if (callback != null && webThreadHandler != null) {
                        webThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAvailable(false);
                            }
                        });
                    }
                    return;
                }
            }
            // A worker thread started by init has no Looper of its own, so one is prepared before
            // the rest of the setup runs on it.
            if(SwitchManager.isGrayOpen("ga_6555x_off_init_opt_android") && Looper.myLooper() == null){
                Looper.prepare();
            }
            mCurrentMainDocUrl = mainDocUrl;
            String value = SwitchManager.getConfigStr(CONFIG_H5_OFFLINE_UC_CACHE_SIZE, "");
            try {
                // An empty config keeps the current limit; a non-numeric value such as "abc"
                // resets it to 20.
                MAX_UC_CACHE_SIZE = TextUtils.isEmpty(value) ? MAX_UC_CACHE_SIZE : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                MAX_UC_CACHE_SIZE = 20;
            }

            Uri mainDocUri = Uri.parse(mainDocUrl);
            // The app id is resolved in order: the dd_mini_app_id query parameter, then the glob
            // config (unless dd_disable_local_resource=true), then the refer cache keyed by the
            // URL without query and fragment.
            String miniAppId = mainDocUri.getQueryParameter("dd_mini_app_id");
            //通过配置的glob规则查找appid
            if (GrayUtil.isReleaseGrayOpen("ga_6510x_offline_glob_android")) {
                if (TextUtils.isEmpty(miniAppId)) {
                    String disableLocalResource = mainDocUri.getQueryParameter("dd_disable_local_resource");
                    if ("true".equals(disableLocalResource)) {
                        AppLinkUtil.trace("openWebPage : dd_disable_local_resource true! ");
                        miniAppId = null;
                    } else {
                        if (TextUtils.isEmpty(miniAppId)) {
                            miniAppId = getAppIdFromConfig(mainDocUri);
                        }
                    }
                }
            }

            if (SwitchManager.isFeatureOpen("ra_705x_hoffline_refer_android")) {
                mReferDataSource = ReferMemCache.INSTANCE;
                if (TextUtils.isEmpty(miniAppId)) {
                    String url = AppLinkUtil.clearQueryAndFragment(mainDocUrl);
                    ReferObject referObject = mReferDataSource.query(url);
                    if (referObject != null) {
                        miniAppId = referObject.getMiniAppId();
                    }
                }
            }
            boolean rollback = false;
            // When the rollback switch for this app is open, the downloaded package and its
            // install state are deleted before anything else, and init ends without using offline
            // resources.
            if (GrayUtil.isReleaseGrayOpen("ga_6510x_offline_glob_android")) {
                String key = GRAY_H5_OFFLINE_ROLLBACK_PRE + miniAppId;
                //先回滚，删除资源包
                if (!TextUtils.isEmpty(miniAppId) && SwitchManager.isGrayOpen(key)) {
                    AppLinkUtil.trace("openWebPage : rbKey is open, miniAppId: ", miniAppId);
                    //先删除本地包
                    deleteMiniPackage(miniAppId);
                    rollback = true;
                }
            }
            // Set before the rollback check, so a rolled-back app still counts as proxy-on;
            // getStatus then reports the rollback reason only when isRollback is also set.
            isProxyOn = !TextUtils.isEmpty(miniAppId);
            if (rollback || TextUtils.isEmpty(miniAppId)) {
                if (callback != null && webThreadHandler != null) {
                    webThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAvailable(isAvailable);
                        }
                    });
                }
                return;
            }
            AppLinkUtil.trace("openWebPage offline with dd_mini_app_id url=", mainDocUrl);
            //需要降级为线上模式
            if (forceOnline(miniAppId)) {
                isRollback = true;
                AppLinkUtil.trace("forceOnline: miniAppId=", miniAppId);
                AppLinkUtil.prepareMiniRes(activityContext, miniAppId);
                if (callback != null && webThreadHandler != null) {
                    webThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAvailable(false);
                        }
                    });
                }
                return;
            }
            mAppId = miniAppId;
            if (mDebugComponent.isDebugModel()) {
                // In debug model, the developer's app model replaces the installed one and the
                // debug view is attached to the activity context.
                model = mDebugComponent.getDevAppModel(miniAppId);
                mDebugComponent.initDebugView(activityContext);
            }
            AppModel appModel = model == null ? TheOneAppUtils.getAppModel(miniAppId) : model;
            final JSONObject interceptParams = AppLinkUtil.getH5LaunchParams(appModel);
            boolean hasMeta = appModel != null;
            this.hasMeta = hasMeta;
            // Resources count as available only when a model exists and the resource manager
            // reports that model as available.
            boolean isAvailable = hasMeta && RVProxy.get(RVResourceManager.class).isAvailable(appModel);
            this.isAvailable = isAvailable;
            if (isAvailable && appModel.getAppInfoModel() != null) {
                mNickVersion = appModel.getAppInfoModel().getDeveloperVersion();
            }
            if (interceptParams != null && !interceptParams.isEmpty()) {
                this.mH5LaunchParams = interceptParams;
                // The lists are appended to rather than replaced, so clean must run before a
                // second init on the same instance.
                final List<String> intList = new ArrayList<>(H5Utils.toStringArray(H5Utils.getJSONArray(interceptParams, "interceptUrlList", new JSONArray())));
                final List<String> frameList = new ArrayList<>(H5Utils.toStringArray(H5Utils.getJSONArray(interceptParams, "mainFrameList", new JSONArray())));
                mInterceptList.addAll(intList);
                mFrameList.addAll(frameList);
                if (AppLinkUtil.enableH5OfflineThirdPart()) {
                    mPolicy = H5Utils.getString(interceptParams, "interceptPolicy", "referrer-strict");
                    // The config gives seconds, and multiplying by 1000L in long avoids int
                    // overflow; for example, 2000 seconds becomes 2,000,000 ms. A missing value
                    // defaults to Integer.MAX_VALUE seconds.
                    mExpireTime = H5Utils.getInt(interceptParams, "expireTimestamp", Integer.MAX_VALUE) * 1000L;
                }
                if (GrayUtil.isReleaseGrayOpen("ga_6510x_offline_glob_android")) {
                    final List<String> globFrame = new ArrayList<>(H5Utils.toStringArray(H5Utils.getJSONArray(interceptParams, "globMainFrameList", new JSONArray())));
                    JSONArray globArray = H5Utils.getJSONArray(interceptParams, "globMappingRules", new JSONArray());
                    mGlobFrameList.addAll(globFrame);
                    putGlobRulesArray2Map(globArray);
                }

                mMainFrameStrategy = H5Utils.getString(interceptParams, META_MAIN_FRAME_STRATEGY, POLICY_MAIN_FRAME_CACHE_FIRST);
                // Must run after mExpireTime is set, because prepareUCMemoryCache returns early
                // when the remaining lifetime is not positive.
                if (SwitchManager.isFeatureOpen("ra_6526x_mmc_android")) {
                    prepareUCMemoryCache(miniAppId);
                }
            }

            if (callback != null && webThreadHandler != null) {
                webThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field rather than the local variable, but both hold the same
                        // value here because the field was just assigned.
                        callback.onAvailable(H5OfflineInterceptor.this.isAvailable);
                    }
                });
            }

            // Outside debug model, model is always null, so the package is always passed to
            // prepareMiniRes; in debug model this happens only when resources are unavailable.
            if (model == null || !isAvailable) {
                //需要去下载离线包
                AppLinkUtil.prepareMiniRes(activityContext, miniAppId);
            }
            /**
             * 初始化时发送debug消息，用来激活模块。
             */
            if (GrayUtil.checkWebviewDebugReleaseOpen()) {
                // Sent once per init so the debug bridge receives an event; reportDebugMessage
                // buffers it if no WebView is attached yet.
                DebugMessageObject messageObject = new DebugMessageObject();
                messageObject.eventName = "local_resource";
                JSONObject data = new JSONObject();
                data.put("type","init");
                messageObject.data = data;
                reportDebugMessage(messageObject);
            }
        } catch (Throwable e) {
            AppLinkUtil.trace("openWebPage exception reason=", e.getMessage());
            // Any failure during init is traced, and prepare's callback gets the availability
            // known so far, but only when this switch is open.
            if (SwitchManager.isGrayOpen("ga_7010x_h5_offline_prepare_android") && callback != null && webThreadHandler != null) {
                webThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAvailable(isAvailable);
                    }
                });
            }
        }
    }

    public long getExpireTimestamp() {
        return mExpireTime;
    }

    public static interface PrepareCallback {
        /**
         * Called on the thread that invoked prepare, with the availability determined by
         * innerInit.
         */
        void onAvailable(boolean isAvaiable);
    }

    /**
     * 设置WebView，WebView可以用来向H5发送debug消息
     * @param webview
     */
    public void setDebugFlag2ReportBuffer(NuvaWebView webview)
    {
        // From now on reportDebugMessage sends directly. The queued messages are replayed in order
        // but left in the queue; clean is what empties it.
        mReportDebugFlag = true;
        mWebview = webview;

        for(DebugMessageObject messageObject : mDebugMessageQueue)
        {
            if (messageObject != null && webview != null) {
                AppLinkUtil.trace(TAG, " setDebugFlag2ReportBuffer: eventName: ",
                        messageObject.eventName, " data:", messageObject.data != null ? messageObject.data.toString() : " null");
                webview.dispatchWVDebugDtBizBridgeEvent(messageObject.eventName, messageObject.data);
            }
        }
    }

    private void reportDebugMessage(DebugMessageObject messageObject) {
        AppLinkUtil.trace("H5OfflineInterceptor reportDebugMessage: mReportDebugFlag: ", mReportDebugFlag,
                " mWebview: ", mWebview == null ? "null" : mWebview.hashCode(),
                " DebugMessageObject: ", messageObject != null ? messageObject.toString() : "null");
        // Messages are sent when a WebView is attached and buffered while the flag is off; once
        // the flag is on but the WebView is null, they are neither sent nor buffered.
        if (mReportDebugFlag && mWebview != null && messageObject != null)
        {
            mWebview.dispatchWVDebugDtBizBridgeEvent(messageObject.eventName, messageObject.data);
        } else {
            if (!mReportDebugFlag) {
                mDebugMessageQueue.add(messageObject);
            }
        }
    }

    /**
     * Decides whether the navigated main document belongs to the offline package. As side effects,
     * it sets isExpired when the expiry has passed and isMatched when a rule matches.
     */
    private boolean checkOfflineMainFrame(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) return false;
        String urlWithPath = AppLinkUtil.clearQueryAndFragment(request.getUrl());
        if (TextUtils.isEmpty(mAppId)) return false;
        // Checked before the main-frame test, so any request can set isExpired; the expiry is
        // only checked in third-party mode, where innerInit sets it.
        if (AppLinkUtil.enableH5OfflineThirdPart() && mExpireTime < LWP.currentServerTime()) {
            isExpired = true;
            return false;
        }
        //只对主文档拦截。
        if (!request.isForMainFrame()) return false;
        if (TextUtils.isEmpty(urlWithPath)) return false;
        // With the gray switch closed, only an exact match of the URL without query and fragment
        // counts, and isMatched records the result.
        if (!SwitchManager.isGrayOpen("ga_6335x_h5_offline_android")) {
            boolean match = mFrameList.contains(urlWithPath);
            return isMatched = match;
        }
        isMatched = false;
        for (String fUrl : mFrameList) {
            if (SwitchManager.isFeatureOpen("ra_655x_h5_main_frame_slash_android")) {
                if (appendLastSlashIfNeed(urlWithPath).startsWith(appendLastSlashIfNeed(fUrl))) {
                    isMatched = true;
                    return true;
                }
            } else {
                if (urlWithPath.startsWith(fUrl)) {
                    isMatched = true;
                    return true;
                }
            }
        }
        //检测F-S Glob匹配情况
        if (GrayUtil.isReleaseGrayOpen("ga_6510x_offline_glob_android")) {
            for (String globFrame : mGlobFrameList) {
                // Glob patterns are tried only after no plain frame prefix matched; both the URL
                // and the pattern are slash-normalized first.
                if (PatternMatcherUtils.checkFSGlobMatch(appendLastSlashIfNeed(urlWithPath), appendLastSlashIfNeed(globFrame))) {
                    isMatched = true;
                    return true;
                }
            }
        }
        return false;
    }

    public String getMiniAppId() {
        return mAppId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isProxyOn() {
        return isProxyOn;
    }

    public boolean hasMeta() {
        return hasMeta;
    }

    public boolean isRollback() {
        return isRollback;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isMatched() {
        return isMatched;
    }

    public String getNickVersion() {
        return mNickVersion;
    }

    public JSONObject getH5LaunchParams() {
        return mH5LaunchParams;
    }

    public int getRealInterceptIndex() {
        return mRealInterceptIndex;
    }

    public int getShouldInterceptIndex() {
        return mShouldInterceptIndex;
    }

    /**
     * Reasons are checked in a fixed order, so the first failing condition decides the reported
     * Reason; only when every check passes is ENABLE returned with version, id and expiry.
     */
    public Status getStatus() {
        //提前返回
        Status status = Status.DISABLE;
        // Returns immediately without a version or id; all other outcomes fall through to the
        // single return at the end.
        if (TextUtils.isEmpty(getMiniAppId()) || !isProxyOn()) {
            status.detail.put(REASON_KEY, Reason.proxyOff);
            return status;
        } else if (!hasMeta()) {
            status.detail.put(REASON_KEY, Reason.metadataNotFound);
        } else if (isRollback()) {
            status.detail.put(REASON_KEY, Reason.rollback);
        } else if (!isAvailable()) {
            status.detail.put(REASON_KEY, Reason.resourceError);
        } else if (isExpired()) {
            status.detail.put(REASON_KEY, Reason.expired);
        } else if (!isMatched()) {
            status.detail.put(REASON_KEY, Reason.urlNotMatched);
        } else {
            //成功
            status = Status.ENABLE;
            final String version = getNickVersion();
            // Converted back from milliseconds to seconds, matching the unit of the launch params'
            // expireTimestamp.
            final String expireTimestamp = String.valueOf(getExpireTimestamp() / 1000);
            status.detail.put("version", version);
            status.detail.put("id", getMiniAppId());
            status.detail.put("expireTimestamp", expireTimestamp);
            if(SwitchManager.isFeatureOpen("ra_6520x_getinfo_bizdata_android")) {
                JSONObject h5LaunchParams = getH5LaunchParams();
                JSONObject bizData = H5Utils.getJSONObject(h5LaunchParams, "bizData", null);
                status.bizData = bizData;
            }
        }
        return status;
    }

    public String getFirstMainDocUrl() {
        return mCurrentMainDocUrl;
    }

    @Override
    public boolean isWebJumped(WebResourceRequest request) {
        if (request == null) {
            return false;
        }
        return request.isForMainFrame();
    }

    @Override
    public boolean enableWebIntercept(WebResourceRequest request) {
        // Stores its result in isEnable, which getOfflineResponse then uses for every request
        // until the next main-frame request.
        return isEnable = AppLinkUtil.enableH5Offline() && checkOfflineMainFrame(request);
    }

    public void checkHeaderXResId(final String url) {
        // Runs on a worker thread and updates the refer cache for the page URL without query and
        // fragment, based on its X-LocalRes-ID response header.
        if (mReferDataSource != null) {
            com.alibaba.doraemon.threadpool.Thread th = ActivityUtils.newThread(TAG);
            th.start(new Runnable() {
                @Override
                public void run() {
                    String localResId = null;
                    // With this feature closed, localResId stays null, so the else branch always
                    // deletes the refer entry for the URL.
                    if (SwitchManager.isFeatureOpen("ra_705x_h5_finish_perf_opt_android")) {
                        if (TextUtils.isEmpty(url)) return;
                        WebResourceResponse response = RuntimeUtil.getResponseByUrl(url);
                        if (response == null) return;
                        Map<String, String> headers = response.getResponseHeaders();
                        if (headers == null || headers.isEmpty()) return;
                        String key = HEADER_X_LOCAL_RES_ID;
                        // Headers may arrive with lower-case names, so the lower-case form is
                        // tried when the canonical name has no value.
                        if (headers.get(key) == null) {
                            key = key.toLowerCase();
                        }
                        localResId = headers.get(key);
                    }
                    String u = AppLinkUtil.clearQueryAndFragment(url);
                    if (!TextUtils.isEmpty(localResId) && !TextUtils.equals("0", localResId)) {
                        //如果有Meta且已匹配，则做数据合并，否则删除。
                        if (hasMeta()) {
                            // With metadata, an entry is kept only when the main frame matched; an
                            // unmatched page has its stale entry removed.
                            if (isMatched()) {
                                ReferObject obj = new ReferObject(u, localResId, LWP.currentServerTime());
                                mReferDataSource.merge(obj);
                            } else {
                                mReferDataSource.deleteByUrl(u);
                            }
                        } else {
                            //无meta也进行合并.
                            ReferObject obj = new ReferObject(u, localResId, LWP.currentServerTime());
                            mReferDataSource.merge(obj);
                        }
                    } else {
                        mReferDataSource.deleteByUrl(u);
                    }
                }
            });
        }
    }

    @Override
    public boolean shouldIntercept(WebResourceRequest request) {
        // No app id means init found no offline app, so nothing is intercepted.
        if (TextUtils.isEmpty(mAppId) || request == null || request.getUrl() == null) {
            return false;
        }
        if (AppLinkUtil.enableH5OfflineThirdPart()) {
            if (TextUtils.equals(mPolicy, "free-unsafe")) {
                return checkPolicyFreeUnsafe(request);
            } else {
                return checkPolicyReferrerStrict(request);
            }
        } else {
            // Without the third-party mode, a request is intercepted when its URL, with a trailing
            // slash, starts with any configured intercept prefix.
            final String copyUrl = request.getUrl().toString();
            for (String host : mInterceptList) {
                if (appendLastSlashIfNeed(copyUrl).startsWith(appendLastSlashIfNeed(host))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse getOfflineResponse(WebResourceRequest request) {
        if (request != null) {
            try {
                if (isWebJumped(request)) {
                    //重设index
                    resetInterceptIndex();
                    enableWebIntercept(request);
                    if (SwitchManager.isFeatureOpen("ra_6526x_offline_stat_android") && !TextUtils.isEmpty(getMiniAppId())) {
                        RuntimePerformanceMagician.getInstance().commitH5OfflineStatics(getMiniAppId(), isEnable(), isAvailable(), getNickVersion());
                    }
                }
                // shouldIntercept is counted even when no offline resource exists; only a non-null
                // response increments the real counter, so the two counts give the hit rate.
                if (isEnable() && shouldIntercept(request)) {
                    increaseShouldInterceptIndex();

                    WebResourceResponse response = innerGetOfflineResponse(request);
                    // When this feature is open, the per-request trace runs only in Doraemon debug
                    // mode; otherwise it always runs.
                    if (SwitchManager.isFeatureOpen("ra_6515x_offline_web_statics_android")) {
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            AppLinkUtil.trace("intercept offline url=", request.getUrl().toString());
                        }
                    } else {
                        AppLinkUtil.trace("intercept offline url=", request.getUrl().toString());
                    }
                    if (response != null) {
                        increaseRealInterceptIndex();
                        return response;
                    }
                }
            } catch (Throwable e) {
                // Any failure is traced and null is returned, so the request goes to the network.
                AppLinkUtil.trace("RimetWebViewWrapper", "shouldInterceptRequest error=", e.getMessage());
            }
        }
        return null;
    }

    private boolean checkPolicyFreeUnsafe(WebResourceRequest request) {
        if (request.getUrl() == null) {
            return false;
        }
        String copyUrl = request.getUrl().toString();
        // Any URL under an intercept prefix is accepted, without checking the Referer or the app
        // id.
        for (String host : mInterceptList) {
            if (appendLastSlashIfNeed(copyUrl).startsWith(appendLastSlashIfNeed(host))) {
                return true;
            }
        }
        /**
         * 检测fs-glob, mappingRules.
         */
        if (GrayUtil.isReleaseGrayOpen("ga_6510x_offline_glob_android")) {
            //只对MainFrame拦截。
            if (request.isForMainFrame()) {
                // Glob rules apply only to main-frame requests, matched on the URL without query
                // and fragment; sub-resources that miss the prefixes return false.
                String pathUrl = AppLinkUtil.clearQueryAndFragment(copyUrl);
                Set<String> keySet = mGlobRulesMap.keySet();
                for (String key : keySet) {
                    if (PatternMatcherUtils.checkFSGlobMatch(appendLastSlashIfNeed(pathUrl), appendLastSlashIfNeed(key))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private boolean checkPolicyReferrerStrict(WebResourceRequest request) {
        // An exact match on the URL passed to init is accepted first, including its query string.
        if (request.getUrl() != null && request.getUrl().toString().equals(mCurrentMainDocUrl)) {
            return true;
        }
        // With this feature open, the Referer check runs before the app-id check: a request whose
        // Referer lies under a main-frame URL is accepted.
        if (SwitchManager.isFeatureOpen("ra_6530x_policy_referrer_android")) {
            Map<String, String> headers = request.getRequestHeaders();
            String Referer = headers.get("Referer");
            if (!TextUtils.isEmpty(Referer)) {
                for (String frameUrl : mFrameList) {
                    if (appendLastSlashIfNeed(Referer).startsWith(appendLastSlashIfNeed(frameUrl))) {
                        return true;
                    }
                }
            }
        }

        Uri u = request.getUrl();
        if (u != null) {
            // Otherwise, a request is accepted only when its own dd_mini_app_id query parameter
            // equals the current app id; a missing parameter gives false unless mAppId is null.
            String appId = u.getQueryParameter("dd_mini_app_id");
            return TextUtils.equals(appId, mAppId);
        } else {
            //满足referrer匹配规则，返回true。
            if (!SwitchManager.isFeatureOpen("ra_6530x_policy_referrer_android")) {
                Map<String, String> headers = request.getRequestHeaders();
                String Referer = headers.get("Referer");
                if (!TextUtils.isEmpty(Referer)) {
                    for (String frameUrl : mFrameList) {
                        if (appendLastSlashIfNeed(Referer).startsWith(appendLastSlashIfNeed(frameUrl))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void clean() {
        // Clears the matching state so innerInit can fill it again. Status flags other than
        // isAvailable, and the intercept counters, keep their values.
        mInterceptList.clear();
        mFrameList.clear();
        mExpireTime = 0;
        mPolicy = null;

        mGlobRulesMap.clear();
        mGlobFrameList.clear();

        mDebugMessageQueue.clear();

        // Dropping the context forces loadResMap to build and parse the package again on the next
        // use.
        mParseContext = null;

        isAvailable = false;
        mAppId = null;
        mCurrentMainDocUrl = null;

        mReportDebugFlag = false;
        mWebview = null;

        if (SwitchManager.isFeatureOpen("ra_6526x_mmc_android")) {
            clearUCMemoryCache();
        }
    }

    private WebResourceResponse innerGetOfflineResponse(final WebResourceRequest request) {
        // Every miss is also reported to the debug bridge when the debug release switch is open.
        if (TextUtils.isEmpty(mAppId) || request == null) {
            if (GrayUtil.checkWebviewDebugReleaseOpen()) {
                reportNetworkIntercept(request != null ? request.getUrl() : null, false);
            }
            return null;
        }
        // Only HTTPS GET requests are served offline; any other method or scheme falls through to
        // the miss report at the end.
        if (request.getUrl() != null && "GET".equalsIgnoreCase(request.getMethod()) && "https".equals(request.getUrl().getScheme())) {
            AppModel appModel = TheOneAppUtils.getAllAppModel(mAppId);
            if (appModel == null) {
                if (GrayUtil.checkWebviewDebugReleaseOpen()) {
                    reportNetworkIntercept(request.getUrl(), false);
                }
                return null;
            }
            // The package is parsed or fetched from cache for each intercepted request; an empty
            // map means the package is unavailable or failed to parse.
            Map<String, Resource> resMap = loadResMap(mAppId);
            if (resMap == null || resMap.isEmpty()) {
                if (GrayUtil.checkWebviewDebugReleaseOpen()) {
                    reportNetworkIntercept(request.getUrl(), false);
                }
                return null;
            }
            Uri uri = request.getUrl().buildUpon().clearQuery().fragment("").build();
            String host = uri.getHost();
            String path = uri.getPath();
            int port = uri.getPort();
            String hostPath;
            if (SwitchManager.isGrayOpen("ga_6335x_h5_offline_android") && port != -1) {
                hostPath = host + "@" + port + path;
            } else {
                hostPath = host + path;
            }
            // The lookup key is the app's vhost + "/web_assets/" + hostPath, which is the form
            // used by the package resource map.
            String virtualUrl = Uri.parse(appModel.getAppInfoModel().getVhost())
                    .buildUpon()
                    .appendEncodedPath(ASSETS_DIR_NAME)
                    .appendEncodedPath(hostPath)
                    .toString();
            Resource res = resMap.get(virtualUrl);

            //多级占位规则
            if (GrayUtil.isReleaseGrayOpen("ga_6510x_offline_glob_android")) {
                // For a main document missing from the package, each glob rule matching the URL is
                // mapped through getRealResourceUrl until one resolves; parse errors are ignored
                // and the result stays null.
                if (res == null && request.isForMainFrame()) {
                    try {
                        String sUri = uri.toString();
                        Set<String> keySet = mGlobRulesMap.keySet();
                        for (String key : keySet) {
                            if (PatternMatcherUtils.checkFSGlobMatch(sUri, key)) {
                                String globVirtualUrl = getRealResourceUrl(appModel, mGlobRulesMap.get(key));
                                res = resMap.get(globVirtualUrl);
                                if (res != null) {
                                    break;
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
            /**
             * 主文档离线策略为NetworkFirst且有网络时，不使用离线资源。
             */
            if (SwitchManager.isGrayOpen("ga_6535x_main_frame_strategy_android")) {
                if (request.isForMainFrame()) {
                    // NetworkFirst discards the offline main document only while the network is
                    // online; sub-resources are still served offline.
                    if (TextUtils.equals(mMainFrameStrategy, POLICY_MAIN_FRAME_NET_FIRST) && NetHelper.isNetOnline()) {
                        res = null;
                    }
                }
            }
            if (res != null) {
                // The response streams the package resource directly with the resource's own MIME
                // type and encoding.
                WebResourceResponse resp = new WebResourceResponse(res.getMimeType(), res.getEncoding(), res.getStream());

                Map<String, String> headers = res.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                // CORS and the local-resource marker are added only when missing, so values
                // already in the resource's headers win.
                if (!headers.containsKey(HEADER_ACCESS_CONTROL_ALLOW_ORIGIN)) {
                    headers.put(HEADER_ACCESS_CONTROL_ALLOW_ORIGIN, "*");
                }
                if (!headers.containsKey(HEADER_X_LOCAL_RES)) {
                    //标记为1，表示本地离线包获取。
                    headers.put(HEADER_X_LOCAL_RES, "1");
                }
                resp.setResponseHeaders(headers);
                if (GrayUtil.checkWebviewDebugReleaseOpen()) {
                    reportNetworkIntercept(uri, true);
                }
                return resp;
            }
        }
        if (GrayUtil.checkWebviewDebugReleaseOpen()) {
            reportNetworkIntercept(request.getUrl(), false);
        }
        return null;
    }

    public Map<String, Resource> loadResMap(String miniAppId) {
        // In debug model, the developer's app model is tried first, with the installed model as
        // fallback. Nothing is loaded unless innerInit marked resources available.
        AppModel appModel = mDebugComponent.isDebugModel() ? mDebugComponent.getDevAppModel(miniAppId) : null;
        if (appModel == null) {
            appModel = TheOneAppUtils.getAllAppModel(miniAppId);
        }
        RVResourceManager rvManager = RVProxy.get(RVResourceManager.class);
        if (appModel != null && rvManager != null && isAvailable) {
            try {
                /**
                 * 避免每次都重新解析。
                 */
                if (SwitchManager.isGrayOpen("ga_6335x_h5_offline_android")) {
                    // Built once per interceptor, so the package path and host are fixed at the
                    // first load until clean drops the context.
                    if (mParseContext == null) {
                        mParseContext = new ParseContext();
                        mParseContext.appId = miniAppId;
                        mParseContext.packagePath = rvManager.getInstallPath(appModel);
                        mParseContext.onlineHost = appModel.getAppInfoModel().getVhost();
                        // Asks the parser to cache parsed results so repeated lookups need not
                        // reparse the package.
                        mParseContext.needCache = true;
                        if (GrayUtil.checkWebviewDebugReleaseOpen()) {
                            // Reported only when the context is first built, so the debug bridge
                            // gets one packageReady event per context.
                            reportPackageReady(appModel);
                        }
                    }
                } else {
                    mParseContext = new ParseContext();
                    mParseContext.appId = miniAppId;
                    mParseContext.packagePath = rvManager.getInstallPath(appModel);
                    mParseContext.onlineHost = appModel.getAppInfoModel().getVhost();
                    mParseContext.needCache = true;
                }
                return PackageParseUtils.parsePackage(mParseContext);
            } catch (Exception e) {
                AppLinkUtil.trace(TAG, "loadResMap error=", e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     *  当包解析准备好时，上报给H5
     * @param appModel
     */
    private void reportPackageReady(AppModel appModel)
    {
        // Sends a packageReady event carrying the package's nick version through
        // reportDebugMessage, which may buffer it.
        String nickVersion = AppLinkUtil.getAppNickVersion(appModel);
        DebugMessageObject messageObject = new DebugMessageObject();
        messageObject.eventName = "local_resource";
        JSONObject data = new JSONObject();
        JSONObject payloadObj = new JSONObject();
        payloadObj.put("nickVersion", nickVersion);
        data.put("type","packageReady");
        data.put("payload",payloadObj);
        messageObject.data = data;
        AppLinkUtil.trace(TAG," reportPackageReady: messageObject ", messageObject.toString());
        reportDebugMessage(messageObject);
    }

    /**
     * 上报网络拦截请求
     * @param uri
     * @param hit
     */
    private void reportNetworkIntercept(Uri uri, boolean hit)
    {
        // A null URI is reported as an empty string; hit is "1" for an offline response and "0"
        // for a miss.
        String requestUrl = uri != null ? uri.toString() : "";
        String reuqestHit = hit ? "1" : "0";
        DebugMessageObject messageObject = new DebugMessageObject();
        messageObject.eventName = "local_resource";
        JSONObject data = new JSONObject();
        JSONObject payloadObj = new JSONObject();
        payloadObj.put("url", requestUrl);
        payloadObj.put("hit", reuqestHit);
        data.put("type","network_intercept");
        data.put("payload",payloadObj);
        messageObject.data = data;
        AppLinkUtil.trace(TAG," reportNetworkIntercept: messageObject ", messageObject.toString());
        reportDebugMessage(messageObject);
    }


    /**
     * 占位规则，mappingRules。
     */
    private String getRealResourceUrl(final AppModel appModel, String rule) {
        Uri.Builder builder = Uri.parse(rule).buildUpon().clearQuery().fragment("");
        Uri uri = builder.build();
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        int port = uri.getPort();
        String hostPath;
        if (port != -1) {
            hostPath = host + "@" + port + path;
        } else {
            hostPath = host + path;
        }
        String realVirtualUrl = Uri.parse(appModel.getAppInfoModel().getVhost())
                .buildUpon()
                .appendEncodedPath(ASSETS_DIR_NAME)
                .appendEncodedPath(hostPath)
                .toString();
        return realVirtualUrl;
    }

    private String appendLastSlashIfNeed(final String url) {
        if (!TextUtils.isEmpty(url) && url.length() >= 1) {
            if ('/' != url.charAt(url.length() - 1)) {
                return DDStringBuilderProxy.getDDStringBuilder().append(url).append("/").toString();
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

    public boolean handleKeyDown(Context context, int keyCode, KeyEvent event) {
        // Either volume key opens the debug panel in debug model and consumes the event; other
        // keys, or any key outside debug model, are left to the caller.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && mDebugComponent.isDebugModel()) {
            mDebugComponent.showDebugPanel(context);
            return true;
        }
        return false;
    }

    /**
     * 将离线包中的js/css资源预加载到UC内核的内存缓存中。
     */
    public void prepareUCMemoryCache(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) return;
        // Passed to UCCore as "1" under ignoreQuery in the precache extras.
        long ignoreQuery = 1;
        /**
         * 缓存有效期：离线包剩余有效时间（秒）。
         */
        long maxAge = (mExpireTime - LWP.currentServerTime()) / 1000;
        if (maxAge <= 0) {
            return;
        }
        Map<String, Resource> resMap = loadResMap(miniAppId);
        int count = MAX_UC_CACHE_SIZE;
        if (resMap == null || resMap.isEmpty()) return;
        List<Resource> assetList = null;
        try {
            AppModel appModel = TheOneAppUtils.getAllAppModel(miniAppId);
            if (appModel != null && appModel.getAppInfoModel() != null) {
                // Looks up the package's ext.json under the virtual local path; its android_mmc
                // array lists the online URLs to precache first.
                String key = Uri.parse(appModel.getAppInfoModel().getVhost())
                        .buildUpon()
                        .appendEncodedPath(ASSETS_DIR_NAME)
                        .appendEncodedPath(VIRTUAL_LOCAL_PATH)
                        .appendEncodedPath(EXT_JSON)
                        .toString();
                Resource res = resMap.get(key);
                if (res != null) {
                    JSONObject json = JsonUtils3.parseObject(new String(res.getBytes()));
                    JSONArray array = json.getJSONArray(MMC_KEY);
                    if (array != null && !array.isEmpty()) {
                        assetList = new ArrayList<>();
                        // Index i walks the array while a counts resolved resources, so up to
                        // MAX_UC_CACHE_SIZE found entries are taken; non-strings and unresolvable
                        // URLs are skipped.
                        for (int i = 0, a = 0; i < array.size() && a < count; i++) {
                            Object u = array.get(i);
                            if (u instanceof String) {
                                Resource r = resMap.get(onlineUrl2Virtual((String) u, miniAppId));
                                if (r != null) {
                                    assetList.add(r);
                                    a++;
                                }
                            }
                        }
                    }
                }
            }
            if (assetList == null || assetList.isEmpty()) {
                // When ext.json yields nothing, every package resource is used instead, largest
                // first.
                assetList = sortMap(resMap);
            }
            if (assetList == null) return;
            Map<String, WebResourceResponse> assetData = new HashMap<>();
            Map<String, String> assetExtra = new HashMap<>();
            assetExtra.put("maxAge", String.valueOf(maxAge));
            assetExtra.put("ignoreQuery", String.valueOf(ignoreQuery));
            int i = 0;
            Iterator<Resource> iterator = assetList.iterator();
            while (iterator.hasNext()) {
                Resource v = iterator.next();
                if (v == null) continue;
                String url = v.getUrl();
                // Only .js and .css resources are precached, keyed by their online URL; others are
                // skipped and do not count toward the limit.
                if (!TextUtils.isEmpty(url) && (url.endsWith(".js") || url.endsWith(".css"))) {
                    url = virtualUrl2Online(url, miniAppId);
                } else {
                    continue;
                }
                if (TextUtils.isEmpty(url)) continue;
                assetData.put(url, new WebResourceResponse(v.getMimeType(), v.getEncoding(), v.getStream()));
                i++;
                // With a limit of 20, the loop stops after the 20th stored entry, even if more
                // qualifying resources remain.
                if (i == count) {
                    break;
                }
            }
            // Hands the map to the UC kernel, together with the max-age and ignore-query extras.
            UCCore.precacheResources(assetData, assetExtra);
        } catch (Exception e) {
            AppLinkUtil.trace("H5OfflineInterceptor loadUCMemoryCache error=", e.getMessage());
        }
    }

    /**
     * 释放UC内核的内存缓存。
     */
    public void clearUCMemoryCache() {
        // Clears the UC kernel's precached resources; clean calls it only when the memory-cache
        // feature is open.
        UCCore.clearPrecacheResources(null);
    }

    /**
     * 拦截计数器。通过统计拦截访问率等，可以看出来离线包的覆盖率。
     * 离线包覆盖率：实质真实获取资源的数量。并不是设置的拦截列表访问了多少次。
     * 整体拦截覆盖率：实际拦截次数 / 总支持拦截次数。
     */
    public void increaseShouldInterceptIndex() {
        // Incremented in getOfflineResponse for each request that shouldIntercept accepts.
        mShouldInterceptIndex++;
    }

    /**
     * 获取本地资源计数器
     * 比如：离线包中不存在js文件，拦截失败。就会永远不统计结果。
     */
    public void increaseRealInterceptIndex() {
        // Incremented in getOfflineResponse only after innerGetOfflineResponse returned a non-null
        // response.
        mRealInterceptIndex++;
    }

    public void resetInterceptIndex() {
        // Called for every main-frame request, so both counters cover one page load.
        mShouldInterceptIndex = 0;
        mRealInterceptIndex = 0;
    }

    /**
     * 将离线包中的虚拟地址还原为线上地址。
     */
    private String virtualUrl2Online(String virtualUrl, String appId) {
        if (TextUtils.isEmpty(virtualUrl) || TextUtils.isEmpty(appId)) return null;
        try {
            String onlineHost = DDStringBuilderProxy.getDDStringBuilder().append(appId).append(".eco.dingtalkapps.com/web_assets/").toString();
            return virtualUrl.replace(onlineHost, "");
        } catch (Exception e) {
            AppLinkUtil.trace("H5OfflineInterceptor replaceHttpUrl error=", e.getMessage());
            return null;
        }
    }

    /**
     * 将线上地址转换为离线包中的虚拟地址。
     */
    private String onlineUrl2Virtual(String onlineUrl, String appId) {
        if (TextUtils.isEmpty(onlineUrl) || TextUtils.isEmpty(appId)) return onlineUrl;
        try {
            Uri uri = Uri.parse(onlineUrl);
            String host = uri.getHost();
            // A URL already on the virtual host is treated as virtual and returned unchanged, as
            // is any URL whose app info or vhost is missing.
            if (!TextUtils.isEmpty(host) && host.endsWith("eco.dingtalkapps.com")) return onlineUrl;
            AppInfoModel appInfoModel = TheOneAppUtils.getAppInfoModel(appId);
            if (appInfoModel == null || appInfoModel.getVhost() == null) return onlineUrl;
            String virtualUrl = Uri.parse(appInfoModel.getVhost())
                    .buildUpon()
                    .appendEncodedPath(ASSETS_DIR_NAME)
                    .appendEncodedPath(host)
                    .toString() + uri.getPath();
            return virtualUrl;
        } catch (Exception e) {
            AppLinkUtil.trace("H5OfflineInterceptor replaceHttpUrl error=", e.getMessage());
            return onlineUrl;
        }
    }

    /**
     * 按资源大小从大到小排序。
     */
    private List<Resource> sortMap(Map<String, Resource> map) {
        if (map == null) return null;
        List<Resource> list = new ArrayList<>(map.values());
        // Sorts by content length in descending order, placing null resources and null byte arrays
        // last. The subtraction of two non-negative lengths cannot overflow.
        Collections.sort(list, new Comparator<Resource>() {
            @Override
            public int compare(Resource o1, Resource o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else {
                    if (o1.getBytes() == null && o2.getBytes() == null) {
                        return 0;
                    } else if (o1.getBytes() == null) {
                        return 1;
                    } else if (o2.getBytes() == null) {
                        return -1;
                    } else {
                        return o2.getBytes().length - o1.getBytes().length;
                    }
                }
            }
        });
        return list;
    }

    private void putGlobRulesArray2Map(JSONArray globArray) {
        // Each rule is a JSON array [pattern, target]; arrays of other element types are skipped.
        // When the same pattern appears twice, the later target wins but the first position is
        // kept.
        if (globArray == null) return;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            Iterator<Object> iterator = globArray.iterator();
            while (iterator.hasNext()) {
                Object rule = iterator.next();
                if (rule instanceof JSONArray) {
                    List<String> mapping = H5Utils.toStringArray((JSONArray) rule);
                    if (mapping != null && mapping.get(0) != null && mapping.get(1) != null) {
                        map.put(mapping.get(0), mapping.get(1));
                    }
                }
            }
        } catch (Throwable e) {
            // An exception, such as a rule with fewer than two entries, ends the loop; rules
            // collected before it are still merged below.
            AppLinkUtil.trace("putGlobRulesArray2Map error ", e.getMessage());
        }

        mGlobRulesMap.putAll(map);
    }

    /**
     * H5是否强制线上模式：配置的版本号不小于已安装版本时降级为线上模式。
     */
    private boolean forceOnline(String miniappId) {
        if (TextUtils.isEmpty(miniappId)) return false;
        // An installed version that parses to 0 or less, including a missing one, never forces
        // online mode.
        String installedVersion = RVProxy.get(RVResourceManager.class).getInstalledAppVersion(miniappId);
        long iVersion = LongParser.parseLong(installedVersion);
        if (iVersion <= 0) return false;
        String tag = FORCE_ONLINE_KEY_PREFIX + miniappId;
        String value = GaeaConfigInterface.getInstance().getStringValue("lippi-node-web", tag, "");
        JSONObject json = JsonUtils3.parseObject(value);
        if (json != null) {
            Long le = LongParser.parseLong(json.getString("le"));
            // Forces online mode when the configured "le" is at least the installed version; for
            // example, le=5 with installed 3 gives true, and le=2 gives false.
            return le - iVersion >= 0;
        }
        return false;
    }

    /**
     * 通过配置的glob规则，从url中匹配appId。
     */
    private String getAppIdFromConfig(Uri uri) {
        // Failures and misses return "" rather than null, which callers treat as no app id through
        // TextUtils.isEmpty.
        if (uri == null) {
            AppLinkUtil.trace("getAppIdFromConfig : uri is null");
            return "";
        }
        try {
            String configStr = SwitchManager.getConfigStr(GRAY_URL_MINI_APPID_CONFIG, "");
            AppLinkUtil.trace("getAppIdFromConfig : configStr: ", configStr, " uri:", uri.toString());
            JSONObject globRules = JsonUtils3.parseObject(configStr);
            // Patterns are matched against the URL without query and fragment. Each config maps a
            // glob pattern to an app id, and the first matching key in a config's iteration order
            // wins.
            String sUri = uri.buildUpon().clearQuery().fragment("").build().toString();
            if (globRules != null) {
                Set<String> keySets = globRules.keySet();
                for (String key : keySets) {
                    if (PatternMatcherUtils.checkFSGlobMatch(sUri, key)) {
                        AppLinkUtil.trace("getAppIdFromConfig : configStr glob match: sUri ", sUri, " globKey: ", key);
                        return globRules.getString(key);
                    }
                }
            }
            // The V2 and V3 configs are consulted only when the first config has no match and this
            // feature is open.
            if (SwitchManager.isFeatureOpen("ra_6515x_glob_url_v23_android")) {
                String configStrV2 = SwitchManager.getConfigStr(GRAY_URL_MINI_APPID_CONFIG_V2, "");
                AppLinkUtil.trace("getAppIdFromConfig : configStrV2: ", configStrV2, " uri:", uri.toString());
                JSONObject globRulesV2 = JsonUtils3.parseObject(configStrV2);
                if (globRulesV2 != null) {
                    Set<String> keySets = globRulesV2.keySet();
                    for (String key : keySets) {
                        if (PatternMatcherUtils.checkFSGlobMatch(sUri, key)) {
                            AppLinkUtil.trace("getAppIdFromConfig : configStrV2 glob match: sUri ", sUri, " globKey: ", key);
                            return globRulesV2.getString(key);
                        }
                    }
                }
                String configStrV3 = SwitchManager.getConfigStr(GRAY_URL_MINI_APPID_CONFIG_V3, "");
                AppLinkUtil.trace("getAppIdFromConfig : configStrV3: ", configStrV3, " uri:", uri.toString());
                JSONObject globRulesV3 = JsonUtils3.parseObject(configStrV3);
                if (globRulesV3 != null) {
                    Set<String> keySets = globRulesV3.keySet();
                    for (String key : keySets) {
                        if (PatternMatcherUtils.checkFSGlobMatch(sUri, key)) {
                            AppLinkUtil.trace("getAppIdFromConfig : configStrV3 glob match: sUri ", sUri, " globKey: ", key);
                            return globRulesV3.getString(key);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            AppLinkUtil.trace("getAppIdFromConfig error ", e.getMessage());
        }
        return "";
    }

    /**
     * 删除本地下载包及安装状态。
     */
    private void deleteMiniPackage(String miniAppId) {
        // Does nothing when no app model exists; otherwise both the downloaded package and the
        // recorded install status are removed, so the next prepare downloads again.
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        AppModel appModel = TheOneAppUtils.getAllAppModel(miniAppId);
        if (appModel == null) {
            return;
        }
        RVProxy.get(RVResourceManager.class).deleteDownloadPackage(appModel);
        RVProxy.get(RVResourceManager.class).deleteInstallStatus(miniAppId);
    }
}
