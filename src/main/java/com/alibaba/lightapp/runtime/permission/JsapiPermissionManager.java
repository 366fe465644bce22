/*
 * Decides whether a web page may call a named JS API, and keeps per-URL sessions that hold the API
 * names a server granted. requestAction runs its checks in order: host blacklist, the
 * exclusive-API host rule, the registered URL verifiers plus the internal-API host rule, and
 * finally the API's level from the cached data source. Level-1 APIs pass only when a session for
 * the normalized page URL lists them. requestJsApis asks the server which APIs to grant,
 * converting names to ids and back, and on success replaces the session for that URL. Sessions
 * live in one URL-keyed map or, when checkMutiWebSessionFix is true, in maps grouped by a
 * caller-supplied hash code; every put, remove and lookup reads that switch.
 */
package com.alibaba.lightapp.runtime.permission;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ActionContext;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.PermissionService;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiPermissionPlugin;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.rpc.OapiAPI;
import com.alibaba.lightapp.runtime.rpc.OapiAPIImpl;
import com.alibaba.lightapp.runtime.util.ExclusiveUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.DebugFlags;
import taurus.DataCallback;
import taurus.ListFormatter;
import taurus.ConfSwitchReader;
import taurus.CollectionUtils3;
import taurus.StringUtils2;
import taurus.Logger3;

public class JsapiPermissionManager implements PermissionService {
    private final static String TAG = JsapiPermissionManager.class.getSimpleName();

    /**
     * Result of requestJsApis: onSuccess receives the granted names in the same service.action
     * form that handleLevelDefault matches, and onError always receives code 3.
     */
    public interface ApiRequestCallback {
        public void onSuccess(List<String> apis);
        public void onError(int errCode, String errMsg);
    }

    // 旧的 URL 校验逻辑
    public interface LegacyUrlVerifier {
        /**
         * Returning true for a URL lets requests from that page skip the level checks, but only if
         * the internal-API host rule also passes.
         */
        public boolean isVerified(String url);
    }

    /**
     * Grant record for one normalized page URL, filled only by beginSession; apis is the server's
     * list, and appId/appName may be replaced from the organization's app list or from the URL
     * lookup.
     */
    public class Session {
        private String agentId;
        private String corpId;
        private List<String> apis;
        private String appId;
        private String appName;
        
        public String getCorpId() {
            return corpId;
        }
        
        public String getAgentId() {
            return agentId;
        }
        
        public String getAppId() { return appId; }
        
        public String getAppName() { return appName; }
        
        public List<String> getApis() {
            return apis;
        }
    }

    // 缓存的API信息
    private JsapiDataSource mApiInfos = null;
    /**
     * Scanned in list order by isUrlSecure; addVerifier inserts at index 0, so the most recently
     * added verifier is consulted first.
     */
    private List<LegacyUrlVerifier> mVerifiers = null;

    // 禁止调用 JsAPI 的域名
    private List<String> mBlacklistHost = null;

    /**
     * Session store keyed by processUrl output, used while checkMutiWebSessionFix is false.
     */
    private Map<String, Session> mSessions;
    
    /**
     * Used while checkMutiWebSessionFix is true: the outer key is the hash code passed to
     * requestJsApis, the inner key the normalized URL, so two views on the same URL keep separate
     * entries.
     */
    private Map<Integer, Map<String,Session>> mSessionsV2; // for mutiweb view session

    public JsapiPermissionManager() {
        mApiInfos = JsapiDataSourceImpl.getInstance();
        mVerifiers = Collections.synchronizedList(new CopyOnWriteArrayList<LegacyUrlVerifier>());
        mBlacklistHost = new ArrayList<>();

        // The blacklist is fixed here: the config switch is read once, so the list holds either no
        // host or one host for the object's lifetime.
        boolean isAttendBlacklist = ConfSwitchReader.getBoolean(R.string.app_attend_access_jsapi_disable, false);
        if (isAttendBlacklist) {
            mBlacklistHost.add("attend.dingtalk.com");
        }
        mSessions = new ConcurrentHashMap<String, Session>();
        mSessionsV2 = new ConcurrentHashMap<>();
    }
    
    /**
     * The plugin's instance wins; only when getPlugin returns null is the holder instance used,
     * and the two would be separate objects with separate session stores.
     */
    public static JsapiPermissionManager getInstance() {
       JsapiPermissionManager manager =  H5JsApiPermissionPlugin.getPlugin();
        if (manager != null) {
            return manager;
        }
        return JsapiPermissionManager.HOLDER.INSTANCE;
    }
    
    /**
     * Holder idiom: INSTANCE is created when HOLDER is first touched, and class initialization
     * runs once.
     */
    static class HOLDER {
        static JsapiPermissionManager INSTANCE = new JsapiPermissionManager();

        private HOLDER() {}
    }
    
    /**
     * Order matters: the blacklist beats everything, exclusive APIs never reach the level checks,
     * and a request passing both URL checks is permitted before the data-source lookup, so even an
     * API missing from the data source is permitted there.
     */
    @Override
    public void requestAction(ActionRequest req, ActionContext ctx) {
        if (null == ctx || null == req) {
            return;
        }

        if (isInBlacklist(req)) {
            ctx.onDeny();
            return;
        }

        // 专属 API: 支持专属 JsAPI 且域名允许时直接放行, 否则拒绝
        if (ExclusiveUtils.isExclusiveApi(req.service)) {
            if (ExclusiveUtils.isSupportExclusiveJsApi() && isExclusiveApiSecure(req)) {
                ctx.onPermit();
            } else {
                RuntimeTrace.trace("realm", "jsapi", "jsapi deny, not exlusive app or not support host.");
                ctx.onDeny();
            }
            return;
        }
        
        final String currentUrl = req.url;
        // isInternalApiSecure returns true for any service not starting with "internal.", so for
        // ordinary APIs the verifiers alone decide; with debug flags on, both checks return true
        // and every non-blacklisted, non-exclusive request is permitted here.
        if (isUrlSecure(currentUrl) && isInternalApiSecure(req)) {
            if (DebugFlags.enabled) {
                req.authType = -1;
            } else {
                req.authType = 1;
            }
            ctx.onPermit();
            return;
        }

        try {
            // 验证请求参数
            if (null == req ||
                TextUtils.isEmpty(req.service) || TextUtils.isEmpty(req.action)) {
                req.authType = 999;
                ctx.onError(7, "invalid action req");
                return;
            }
            
            // The data-source key is the joined name, e.g. service "biz.util" with action "open"
            // gives "biz.util.open"; session.apis holds names in this same form.
            String action = req.service + "." + req.action;
            // 文档中无此JsAPI, 直接返回报错
            if (mApiInfos.get(action) == null) {
                req.authType = 999;
                ctx.onError(7, "No permission info for action: " + action);
                return;
            }
            
            // Level 0 permits with no session, level 1 needs a session granting the action, and
            // any other level is an error.
            final int level = mApiInfos.get(action).level;
            switch (level) {
                case 0: {
                    req.authType = -2;
                    handleLevelSafe(req, ctx);
                    break;
                }
                case 1: {
                    // authType is set before the session check, so it is recorded even when that
                    // check then denies or fails.
                    buildAuthType(req);
                    handleLevelDefault(req, ctx);
                    break;
                }
                default: {
                    req.authType = 999;
                    ctx.onError(7, "No permission info (api level) for action: " + action);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            req.authType = 999;
            ctx.onError(3, e.getMessage());
        }
    }

    /**
     * Returns silently with a null callback, since every outcome goes through it. With no agentId,
     * an empty nonceStr takes the app-id path with fromType -1, otherwise the corp-level signed
     * call is used; with an agentId, the agent-level call is used whatever nonceStr holds. All
     * paths end in requestJsApisSuccess or requestJsApisFail.
     */
    public void requestJsApis(String corpId, final String appId, final String agentId, Long userId, String signature, String nonceStr, final String url, final Integer hashCode,
                              final List<String> apiNames, final ApiRequestCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            OapiAPI api = new OapiAPIImpl();
            if (TextUtils.isEmpty(agentId)) {
                if (TextUtils.isEmpty(nonceStr)) {
                    requestJsApisNoConfig(appId, corpId, url, hashCode, apiNames, -1, callback);
                } else {
                    api.getJSAPIMethods(corpId, userId, signature, nonceStr, url, mApiInfos.nameToId(apiNames), new DataCallback<List<Long>>() {
                        @Override
                        public void onDataReceived(List<Long> apiIdList) {
                            requestJsApisSuccess(apiIdList, url, corpId, agentId, appId, hashCode, callback);
                        }

                        @Override
                        public void onException(String errCode, String errMsg) {
                            requestJsApisFail(errCode, errMsg, callback);
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }
                    });
                }
            } else {
                api.getJSAPIMethodsWithAgentId(agentId, corpId, userId, signature, nonceStr, url, mApiInfos.nameToId(apiNames), new DataCallback<List<Long>>() {
                    @Override
                    public void onDataReceived(List<Long> apiIdList) {
                        requestJsApisSuccess(apiIdList, url, corpId, agentId, appId, hashCode, callback);
                    }

                    @Override
                    public void onException(String errCode, String errMsg) {
                        requestJsApisFail(errCode, errMsg, callback);
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(3, e.getMessage());
        }
    }

    /**
     * Unlike the other overload, agentId does not pick the path: only an empty nonceStr selects
     * the app-id request, and fromType is forwarded either way.
     */
    public void requestJsApis(String corpId, final String appId, final String agentId, Long userId, String signature, String nonceStr, final String url, final Integer hashCode,
                              final List<String> apiNames, final int fromType, final ApiRequestCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            OapiAPI api = new OapiAPIImpl();
            if (TextUtils.isEmpty(nonceStr)) {
                requestJsApisNoConfig(appId, corpId, url, hashCode, apiNames, fromType, callback);
            } else {
                api.getJSAPIMethodsWithAgentIdAndType(agentId, corpId, userId, signature, nonceStr, url, mApiInfos.nameToId(apiNames), fromType, new DataCallback<List<Long>>() {
                    @Override
                    public void onDataReceived(List<Long> apiIdList) {
                        requestJsApisSuccess(apiIdList, url, corpId, agentId, appId, hashCode, callback);
                    }

                    @Override
                    public void onException(String errCode, String errMsg) {
                        requestJsApisFail(errCode, errMsg, callback);
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(3, e.getMessage());
        }
    }
    
    /**
     * A null or non-numeric appId is logged and sent as 0 instead of aborting. The session then
     * begins with an empty agentId, so if the organization is found, beginSession's parse of that
     * empty string throws NumberFormatException, which it catches, and keeps this appId.
     */
    private void requestJsApisNoConfig(final String appId, final String corpId, final String url, final Integer hashCode,
                                       final List<String> apiNames, final int fromType, final ApiRequestCallback callback) {
        long appIdValue = 0;
        try {
            appIdValue = Long.parseLong(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new OapiAPIImpl().getJSAPIMethodsBySafeApp(appIdValue, corpId, url, mApiInfos.nameToId(apiNames), fromType, new DataCallback<List<Long>>() {
            @Override
            public void onDataReceived(List<Long> apiIdList) {
                requestJsApisSuccess(apiIdList, url, corpId, "", appId, hashCode, callback);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                requestJsApisFail(errCode, errMsg, callback);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * The session is stored before onSuccess runs, so a caller reacting in onSuccess already finds
     * the grant through getSessionInfo.
     */
    private void requestJsApisSuccess(List<Long> apiIdList, String url, String corpId, String agentId, String appId, Integer hashCode, ApiRequestCallback callback) {
        List<String> actions = mApiInfos.idToName(apiIdList);
        beginSession(url, corpId, agentId, appId, hashCode, actions);
        callback.onSuccess(actions);
    }
    
    private void requestJsApisFail(String errCode, String errMsg, ApiRequestCallback callback) {
        // Server failures become code 3 with both parts in the text, e.g. errCode "11" and errMsg
        // "x" give "Code:11 - Message:x".
        callback.onError(3, StringUtils2.join("Code:", errCode, " - Message:", errMsg));
    }

    public void addVerifier(LegacyUrlVerifier verifier) {
        mVerifiers.add(0, verifier);
    }

    /**
     * Removal matches by equals, so the same instance given to addVerifier is needed unless the
     * verifier overrides equals.
     */
    public void removeVerifier(LegacyUrlVerifier verifier) {
        mVerifiers.remove(verifier);
    }

    /**
     * Debug builds accept every URL. Otherwise the first non-null verifier that accepts ends the
     * scan, and with no verifiers the result is false.
     */
    private boolean isUrlSecure(final String url) {
        boolean secure = false;
        if (DebugFlags.enabled) {
            return true;
        }
        for (LegacyUrlVerifier verifier : mVerifiers) {
            if (null != verifier) {
                if (verifier.isVerified(url)) {
                    secure = true;
                    break;
                }
            }
        }
        return secure;
    }

    /**
     * A URL with no host, or an empty configured host list, is allowed. Otherwise the host must
     * end with one of the configured entries as a plain string suffix. A parse or lookup exception
     * logs a trace and returns false.
     */
    private boolean isExclusiveApiSecure(ActionRequest request) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(request.url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                List<String> hosts = ExclusiveInterface.getInterfaceImpl().getSupportExclusiveWebHost();
                if (CollectionUtils3.isEmpty(hosts)) {
                    return true;
                }

                for (String eachHost : hosts) {
                    if (host.endsWith(eachHost)) {
                        return true;
                    }
                }

                RuntimeTrace.trace("realm", "jsapi", StringUtils2.join(request.url, " not support host, deny."));
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            RuntimeTrace.trace("realm", "jsapi", StringUtils2.join(request.url, " check host exception, deny.", e.getMessage()));
        }

        return result;
    }

    /**
     * Exact host comparison, so subdomains of a listed host are not blocked; a parse exception
     * counts as not blacklisted.
     */
    private boolean isInBlacklist(ActionRequest request) {
        if (CollectionUtils3.isEmpty(mBlacklistHost)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(request.url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && mBlacklistHost.contains(host)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only services starting with "internal." are restricted. The two "internal.request" actions
     * each accept their own extra suffix set besides the main one, and every other internal API
     * needs the main suffix check, with the daily suffixes also accepted in gray mode. A missing
     * host or a parse failure leaves the result false.
     */
    private boolean isInternalApiSecure(ActionRequest request) {
        boolean result = false;
        if(DebugFlags.enabled){
            return true;
        }
        // {"service":"internal.request","action":"httpOverLWP","param":{"uid":"0","url":"https://www.alipay.com/query.json"}} // 需要域名白名单(*.dingtalk.com / *.alibaba-inc.com等)
        // {"service":"internal.request","action":"getSecurityToken","param":{"params":"https://www.alipay.com/query.json"}} // 需要域名白名单(*.dingtalk.com / *.alipay.net等)
        final String service = request.service;
        final String action = request.action;
        if (!TextUtils.isEmpty(service) && service.startsWith("internal.")) {
            try {
                Uri uri = Uri.parse(request.url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (TextUtils.equals(service, "internal.request") && TextUtils.equals(action, "httpOverLWP")) {
                        if (isDingtalkHost(host) || isAlineiwaiHost(host)) {
                            result = true;
                        }
                    } else if (TextUtils.equals(service, "internal.request") && TextUtils.equals(action, "getSecurityToken")) {
                        if (isDingtalkHost(host) || isAliPayHost(host)) {
                            result = true;
                        }
                    } else {
                        // 其余 internal 接口只放行钉钉域名 (灰度环境另放行日常域名)
                        if (Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
                            if (isDingtalkHost(host) || isDailyDingtalkHost(host)) {
                                result = true;
                            }
                        } else {
                            if (isDingtalkHost(host)) {
                                result = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return result;
    }

    /**
     * Suffixes include the leading dot, so "a.example.com" would match ".example.com" but the bare
     * "example.com" would not; debug and gray run modes also accept the test suffix.
     */
    private boolean isDingtalkHost(String host) {
        boolean result = false;
        if (!TextUtils.isEmpty(host)) {
            result = host.endsWith(".dingtalk.com") || host.endsWith(".dingtalkapps.com");
            if (!result && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                result = host.endsWith(".dingtalk.test");
            }

            if (!result && Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
                result = host.endsWith(".dingtalk.test");
            }
        }

        return result;
    }

    /**
     * Same leading-dot suffix rule, over the extra suffixes accepted for httpOverLWP.
     */
    private boolean isAlineiwaiHost(String host) {
        boolean result = false;
        if (!TextUtils.isEmpty(host)) {
            result = host.endsWith(".alibaba-inc.com") || host.endsWith(".alibaba.net") || host.endsWith(".aliway.com") ||
                    host.endsWith(".aliway.net") || host.endsWith(".taobao.net");
        }

        return result;
    }

    /**
     * Same leading-dot suffix rule, over the extra suffixes accepted for getSecurityToken.
     */
    private boolean isAliPayHost(String host) {
        boolean result = false;
        if (!TextUtils.isEmpty(host)) {
            result = host.endsWith(".alipay.com") || host.endsWith(".alipay.net");
        }

        return result;
    }

    /**
     * These suffixes have no leading dot, so any host whose text merely ends with them matches;
     * consulted only in gray mode for the remaining internal APIs.
     */
    private boolean isDailyDingtalkHost(String host) {
        boolean result = false;
        if (!TextUtils.isEmpty(host)) {
            result = host.endsWith("dd.alibaba.net") || host.endsWith("h5.alibaba.net");
        }

        return result;
    }

    /**
     * Replaces any earlier grant: endSession is called first with the same hash and normalized
     * URL, then the new entry goes to whichever store the switch selects. A null URL records
     * nothing.
     */
    private void beginSession(String url, String corpId, String agentId, String appId, Integer hashCode, List<String> apis) {
        if (null == url) {
            return;
        }
        url = processUrl(url);
        endSession(hashCode,url);
        Session session = new Session();
        session.apis = apis;
        session.corpId = corpId;
        session.agentId = agentId;
        session.appId = appId;

        // 根据企业的微应用列表修正 appId 与 appName
        OrgMicroAPPObject org = OAInterface.getInterfaceImpl().getOrgInfoByCorpId(corpId);
        if (org != null) {
            try {
                long portalAgentId = Long.parseLong(agentId);
                List<MicroAPPObject> appList = org.microAPPList;
                if (appList != null) {
                    for (MicroAPPObject app : appList) {
                        // No break: if several list entries share the agent, the last one's appId
                        // and name win.
                        if (app != null && app.agent == portalAgentId) {
                            session.appId = String.valueOf(app.appId);
                            session.appName = app.name;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(session.appId)) {
            String appIdByUrl = HpmAccessor.getInstance().getAppIdByUrl(url);
            if (!TextUtils.isEmpty(appIdByUrl)) {
                session.appId = appIdByUrl;
            }
        }

        // With the switch on and a null hashCode, putSessionWithCtxHash returns without storing,
        // so the grant is lost.
        if(checkMutiWebSessionFix()){
            putSessionWithCtxHash(hashCode, url, session);
        } else {
            mSessions.put(url, session);
        }


    }

    /**
     * The URL is normalized exactly as on insert so the key matches; in the hashed store only the
     * entry under the given hash is removed.
     */
    public void endSession(Integer hashCode, String url) {
        if (url == null) {
            return;
        }
        url = processUrl(url);
        if (checkMutiWebSessionFix()) {
            removeSessionWithCtxHash(hashCode,url);
        } else {
            mSessions.remove(url);
        }
    }
    
    /**
     * With the switch on, no hash is known here, so the first hash group holding the URL wins, in
     * ConcurrentHashMap iteration order; if two views share a URL, either session may come back.
     */
    public Session getSessionInfo(String url) {
        Session session = null;
        if (url == null) {
            return null;
        }
        url = processUrl(url);
        if (checkMutiWebSessionFix()) {
            session = getSessionWithCtxHash(url);
            RuntimeTrace.trace("JsApi", url, TAG, "getSessionInfo:  processUrl:" + url + "; session apis:" + ListFormatter.format(session == null ? null : session.apis));
        } else {
            session = mSessions.get(url);
        }
        if (session != null) {
            return session;
        }
        return null;
    }

    private String processUrl(String url) {
        // 规范化 URL 作为会话的 key; fragment 仅在灰度开关打开时保留
        if (null != url) {
            try {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = new Uri.Builder();
                if(SwitchManager.isGrayOpen("ga_6520x_config_fragment_android")){
                    url = builder.scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath()).query(uri.getQuery()).fragment(uri.getFragment()).build().toString();
                }else{
                    url = builder.scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath()).query(uri.getQuery()).build().toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }
    
    /**
     * Level-0 APIs need no session; reaching here means the blacklist and exclusive checks already
     * passed.
     */
    private void handleLevelSafe(ActionRequest req, ActionContext ctx) {
        ctx.onPermit();
    }
    
    /**
     * For example, fromType 2 gives authType 4, and any fromType outside 0 to 3 falls back to 0,
     * like 0 itself.
     */
    private void buildAuthType(ActionRequest req) {
        if (null == req) {
            return;
        }
        
        switch (req.fromType) {
            case 0: {
                req.authType = 0;
                break;
            }
            case 1: {
                req.authType = 2;
                break;
            }
            case 2: {
                req.authType = 4;
                break;
            }
            case 3: {
                req.authType = 3;
                break;
            }
            default: {
                req.authType = 0;
                break;
            }
        }
    }
    
    /**
     * A missing session or a null apis list raises the unauthorized alarm and error 7, which
     * differs from a session lacking the action, a plain deny. The lookup uses
     * processUrl(req.url), so the calling page must normalize to the URL given to requestJsApis.
     */
    private void handleLevelDefault(ActionRequest req, ActionContext ctx) {
        Session session = null;
        if(checkMutiWebSessionFix()){
            session = getSessionWithCtxHash(processUrl(req.url));
            RuntimeTrace.trace("JsApi", processUrl(req.url), TAG, "handleLevelDefault: ; req.url:"+req.url+ "; session apis:" + ListFormatter.format(session == null ? null : session.apis));
        } else {
            session = mSessions.get(processUrl(req.url));
        }
        if (session == null || session.apis == null) {
            AlarmManager.getInstance().warnUnauthorized();

            final String msg = StringUtils2.join("No permission info for action: ",
                    req.service, ".", req.action);
            if (null == session) {
                Logger3.log("realm", "jsapi",
                        StringUtils2.join(msg, " session=null"));
            } else {
                Logger3.log("realm", "jsapi",
                        StringUtils2.join(msg, " session.apis=", session.apis));
            }
            ctx.onError(7, msg);
            return;
        }

        String action = req.service + "." + req.action;
        if (session.apis.contains(action)) {
            ctx.onPermit();
        } else {
            ctx.onDeny();
        }
    }

    
    /**
     * The lock on the outer map keeps two threads creating the first inner map for one hash from
     * overwriting each other; removal and lookup do not take it and rely on the concurrent maps.
     */
    private void putSessionWithCtxHash(Integer hashCode, String url, Session session){
        if(hashCode == null || TextUtils.isEmpty(url) || session == null){
            return;
        }
        RuntimeTrace.trace("JsApi", url, TAG, "putSessionWithCtxHash ; hash:"+hashCode+"; url:"+url+"; session apis:" + ListFormatter.format(session.apis));
        synchronized (mSessionsV2) {
            Map<String ,Session> sessionWithWebView = mSessionsV2.get(hashCode);
            if(sessionWithWebView == null){
                sessionWithWebView = new ConcurrentHashMap<>();
                sessionWithWebView.put(url,session);
                mSessionsV2.put(hashCode,sessionWithWebView);
            } else {
                sessionWithWebView.put(url,session);
            }
        }
    }
    
    /**
     * Only the inner entry goes; the hash's inner map stays in mSessionsV2 even when emptied.
     * Returns the removed session or null.
     */
    private Session removeSessionWithCtxHash(Integer hashCode, String url){
        Session sessionRemoved = null;
        if(hashCode == null || TextUtils.isEmpty(url) ){
            return null;
        }
        RuntimeTrace.trace("JsApi", url, TAG, "removeSessionWithCtxHash ; hash:"+hashCode+"; url:"+url);
        Map<String ,Session> sessionWithWebView =mSessionsV2.get(hashCode);
        if(sessionWithWebView != null){
            sessionRemoved = sessionWithWebView.remove(url);
        }

        return sessionRemoved;
    }
    
    /**
     * Each hash group is read from the live map on every get call, so it reflects concurrent puts
     * and removals as they happen.
     */
    private Session getSessionWithCtxHash(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        Iterator<Integer> it = mSessionsV2.keySet().iterator();

        while (it.hasNext()) {
            Integer hash = it.next();
            if(mSessionsV2.get(hash) != null && mSessionsV2.get(hash).containsKey(url)){
                return mSessionsV2.get(hash).get(url);
            }
        }
        return null;
    }

    /**
     * Non-release run modes always use the hashed store; release builds use it only while the gray
     * switch is open. Sessions stored under one result are not seen by lookups after the result
     * changes.
     */
    public static boolean checkMutiWebSessionFix() {
        if(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE){
            return true;
        }
        return SwitchManager.isGrayOpen("ga_655x_muti_session_fix_android");
    }
    
}
