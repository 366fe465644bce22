/*
 * Adapts a Windmill BridgeResponder to the IPluginManagerContext that the jspi plugin manager
 * works against. The responder given to setContext supplies the Android context, the Nuva context
 * and global event dispatch. addCallback parks responders under random ids so callbackToJs can
 * later route a plugin's ActionResponse back to the right JS call as a fastjson object. A legacy
 * URL verifier accepts URLs whose host matches WhiteListConsts.whiteLinkList. setContext must run
 * before any method that reads context.
 */
package com.alibaba.lightapp.runtime.windmill.apis.jspi;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.alibaba.lightapp.runtime.weex.activity.IDDWMLContext;
import com.alibaba.lightapp.runtime.weex.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import taurus.BridgeResponder;
import taurus.DebugFlags;

public class RuntimeWMLSDKInstance implements IPluginManagerContext {

    /**
     * Replaced on every setContext call, so context-based methods always use the responder set
     * most recently.
     */
    private BridgeResponder context;

    private JsapiPermissionManager.LegacyUrlVerifier mLegacyVerifier = new JsapiPermissionManager.LegacyUrlVerifier() {
        @Override
        public boolean isVerified(String url) {
            return isUrlInWhiteLinkList(url);
        }
    };

    @Override
    public Activity getActivity() {
        // Returns null when the responder's context is not an Activity, for example an application
        // context.
        if (context.getContext() instanceof Activity) {
            return (Activity) context.getContext();
        } else {
            return null;
        }
    }

    @Override
    public Context getContext() {
        return context.getContext();
    }

    @Override
    public INuvaContext getNuvaContext() {
        // Null when there is no responder or its context is not an IDDWMLContext; setContext
        // enforces that type only outside release mode.
        if (context != null && context.getContext() != null
                && context.getContext() instanceof IDDWMLContext) {
            return ((IDDWMLContext) context.getContext()).getNuvaContext();

        }
        return null;
    }

    /**
     * Pending responders keyed by callback id; each entry lives until callbackToJs consumes it.
     */
    private Map<String, BridgeResponder> callbacks = new HashMap<>();

    public void setContext(BridgeResponder context) {
        // Outside release mode, a responder whose context is not an IDDWMLContext fails fast with
        // an Error. Release builds accept it, and getNuvaContext then returns null.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            if (context == null || context.getContext() == null
                    || !(context.getContext() instanceof IDDWMLContext)) {
                throw new Error("context must be IDDWMLContext");
            }
        }
        this.context = context;
    }

    public String addCallback(BridgeResponder responder) {
        // A 32-character hex id: a random UUID with its dashes stripped.
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        callbacks.put(id, responder);
        return id;
    }

    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public void reload() {

    }

    @Override
    public IConsole console() {
        return null;
    }

    @Override
    public String getRealUrl(String url) {
        return url;
    }

    public void callbackToJs(ActionResponse response, String callbackId) {

        // remove lets each id answer at most once. A later response for the same id finds no
        // responder and is dropped, even when keepCallback was set.
        BridgeResponder responder = callbacks.remove(callbackId);

        if (responder != null) {
            ActionResponse.Status status = response.getStatus();
            Object message = response.getMessage();
            boolean keepCallback = response.getKeepCallback();
            // The body carries the keep flag, the status as its enum ordinal, and the message
            // converted to fastjson, or an empty object when there is none, e.g. {__keep__: false,
            // __status__: ordinal, __message__: {}}.
            JSONObject object = new JSONObject();
            object.put("__keep__", keepCallback);
            object.put("__status__", status.ordinal());
            object.put("__message__", message != null ? orgJsonToFastJson(message) : new JSONObject());
            responder.success(object);
        }
    }

    public void dispatchEvent(String eventName, org.json.JSONObject data) {
        // The org.json payload is flattened to a Map by CommonUtil.jsonToMap and dispatched as a
        // global event through the current responder.
        context.dispatchGlobalEvent(eventName, CommonUtil.jsonToMap(data));
    }


    private boolean isUrlInWhiteLinkList(String url) {
        // With DebugFlags.debug set, every URL is accepted without a host check.
        if (DebugFlags.debug) {
            Log.e("RimetWebView", "------------------ DEBUG ------------------");
            return true;
        }
        boolean flag = false;
        if (!TextUtils.isEmpty(url)){
            // Empty URLs and URLs from which no host can be taken never match.
            String domain = getDomain(getRealUrl(url));
            if(!TextUtils.isEmpty(domain)){
                Iterator<String> iterator = WhiteListConsts.whiteLinkList.iterator();
                while (iterator.hasNext()) {
                    String access = iterator.next();
                    if (!TextUtils.isEmpty(access) && isDomainMatched(domain, access)){
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * A rule with a leading dot matches only subdomains: ".b.com" matches "a.b.com" but not
     * "b.com". A rule without one matches the host itself or a subdomain on a label boundary:
     * "b.com" matches "b.com" and "a.b.com" but not "ab.com".
     */
    private static boolean isDomainMatched(String domain, String access) {
        if (access.startsWith(".")) {
            return domain.endsWith(access);
        }
        return domain.equals(access) || domain.endsWith("." + access);
    }

    private static String getDomain(String url){
        if(!TextUtils.isEmpty(url) && url.contains("http")) {
            if(RuntimeUtil.isCloudSettingEnabled("CLOUD_SETTING_WEBVIEW_GET_DOMAIN_NEW", true)) {
                try {
                    return Uri.parse(url).getHost();
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }else {
                Matcher matcher = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+").matcher(url);
                if (matcher.find()) {
                    return matcher.group();
                }
            }
        }
        return null;
    }

    /**
     * Converts by serializing to a string and reparsing, so org.json objects and arrays become
     * their fastjson equivalents. Any other value is returned unchanged.
     */
    private Object orgJsonToFastJson(Object message) {
        if (null != message) {
            if (message instanceof org.json.JSONObject) {
                message = JSONObject.parseObject(message.toString());
            } else if (message instanceof JSONArray) {
                message = com.alibaba.fastjson.JSONArray.parseArray(message.toString());
            }
        }
        return message;
    }
}
