/*
 * Serves a fixed set of network-related JS API calls from a web container: a remote request relay
 * with optional rate limiting, a local request dispatch, Wi-Fi and network-type queries, lookup of
 * the connected access point, and start/stop of connectivity listening. process routes each api
 * name to one handler, and every handler replies only through the supplied JsApiCallback2. The
 * listening pair shares state: start registers a ConnectivityManager callback, stores it in
 * networkCallbacks under a fresh UUID and returns that id, and stop needs that id to unregister
 * it. Network changes are then pushed to the page as events rather than through the original
 * callback.
 */
package com.alibaba.taurus.web.core.open.jsapi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.ApiRequest2;
import taurus.ErrorInfo;
import taurus.JsApiCallback;
import taurus.JsApiCallback2;
import taurus.JsApiHandler;
import taurus.LocalRequestDispatcher;
import taurus.NetworkClient;
import taurus.PermissionRequest2;
import taurus.RateLimiterRegistry;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TaurusWebContainer;
import taurus.WorkLog;

/**
 * The listener registry lives in instance fields, so start and stop calls must reach the same
 * instance for stop to find an id.
 */
public class NetworkServiceImpl implements JsApiHandler {

    private static final String TAG = "NetworkServiceImpl";
    private static final String EVENT_NETWORK_TYPE_CHANGED = "DINGGOV_ON_NETWORK_TYPE_CHANGED";
    private static final String API_START_REQUEST = "startRequest";
    private static final String API_GET_WIFI_STATUS = "getWifiStatus";
    private static final String API_GET_NETWORK_TYPE = "getNetworkType";
    private static final String API_START_LISTEN_NETWORK_STATUS = "startListenNetworkStatus";
    private static final String API_STOP_LISTEN_NETWORK_STATUS = "stopListenNetworkStatus";
    private static final String API_START_LOCAL_REQUEST = "startLocalRequest";
    private static final String API_GET_HOTSPOT_INFO = "getHotspotInfo";
    /**
     * Overwritten on every start call with the manager from that request's context; stop
     * unregisters through whichever manager was stored last.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Created lazily on the first start call; null means start was never called, which stop
     * reports with code "4". Keys are the requestIds handed to the page.
     */
    private Map<String, ConnectivityManager.NetworkCallback> networkCallbacks;
    /**
     * The SSID text WifiInfo gives when the real SSID is not available to the app; reportWifiInfo
     * treats it together with location being off as a failure.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";


    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(API_START_REQUEST);
        list.add(API_GET_WIFI_STATUS);
        list.add(API_GET_NETWORK_TYPE);
        list.add(API_START_LISTEN_NETWORK_STATUS);
        list.add(API_STOP_LISTEN_NETWORK_STATUS);
        list.add(API_START_LOCAL_REQUEST);
        list.add(API_GET_HOTSPOT_INFO);
        return list;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiRequest, JsApiCallback2 callback) {
        if (TextUtils.isEmpty(apiName)) {
            //apiName 无效
            return false;
        }
        if (apiRequest == null) {
            //无效的调用上下文
            return false;
        }
        // Unknown names return false; getWifiStatus and getNetworkType pass back their own result,
        // and every other known name returns true once its handler has started, since actual
        // results go through the callback.
        switch (apiName) {
            case API_START_REQUEST:
                handleStartRequest(apiRequest, callback);
                break;
            case API_GET_WIFI_STATUS:
                return handleGetWifiStatus(apiRequest, callback);
            case API_GET_NETWORK_TYPE:
                return handleGetNetworkType(apiRequest, callback);
            case API_START_LISTEN_NETWORK_STATUS:
                handleStartListenNetworkStatus(apiRequest, callback);
                break;
            case API_STOP_LISTEN_NETWORK_STATUS:
                handleStopListenNetworkStatus(apiRequest, callback);
                break;
            case API_START_LOCAL_REQUEST:
                handleStartLocalRequest(apiRequest, callback);
                break;
            case API_GET_HOTSPOT_INFO:
                handleGetHotspotInfo(apiRequest, callback);
                break;
            default:
                return false;
        }
        return true;
    }

    private boolean handleGetNetworkType(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        // Reports the type from NetworkUtil at call time, with isConnected false only for the
        // no-network type in this reply.
        NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType(apiRequest.getContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", networkType.getType());
        jsonObject.put("isConnected", networkType != NetworkUtil.NetworkType.NETWORK_NO);
        callback.onSuccess(jsonObject);
        return true;
    }

    private void handleStartListenNetworkStatus(ApiRequest2 apiRequest, JsApiCallback2 callback){
        try {
            connectivityManager = (ConnectivityManager)apiRequest.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // No capabilities are added, so the request carries the builder's defaults.
            NetworkRequest request = builder.build();
            // The map persists across calls, so several listeners can be active at once, each
            // under its own id.
            if(networkCallbacks == null){
                networkCallbacks = new HashMap<>(2);
            }
            // The callback captures apiRequest, so every event it fires goes to the page or view
            // of the call that started it, even after later start calls.
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback(){
                //网络可用的回调
                @Override
                public void onAvailable(Network network) {
                    JSONObject object = new JSONObject();
                    // The type is read again from NetworkUtil when the callback runs, not derived
                    // from the Network argument.
                    object.put("result", getNetworkTypeName(apiRequest.getContext()));
                    object.put("isConnected", true);
                    notifyNetworkTypeChanged(apiRequest,object);
                }

                //网络丢失的回调
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    JSONObject object = new JSONObject();
                    object.put("result", NetworkUtil.NetworkType.NETWORK_NO.getType());
                    object.put("isConnected", false);
                    notifyNetworkTypeChanged(apiRequest,object);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }
            };
            // The callback is stored only after registration succeeds; if registerNetworkCallback
            // throws, the catch reports code "3" and nothing is added to the map.
            if(connectivityManager != null){
                connectivityManager.registerNetworkCallback(request, networkCallback);
                // A random UUID keys the callback; the page must pass it back as requestId to stop
                // listening.
                String uuid = UUID.randomUUID().toString();
                networkCallbacks.put(uuid,networkCallback);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("requestId",uuid);
                callback.onSuccess(jsonObject);
            } else {
                callback.onFail("","ConnectivityManager is null!");
            }
        } catch (Exception e) {
            callback.onFail("3","ConnectivityManager is error!" + e.getMessage());
        }
    }

    private void notifyNetworkTypeChanged(ApiRequest2 apiRequest, JSONObject object) {
        // Event delivery results are only logged on failure; success is ignored.
        JsApiCallback resultCallback = new JsApiCallback() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                WorkLog.logError(TAG, "onNetworkTypeChanged failed:" + errorCode + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {

            }
        };
        String pageName = apiRequest.getPageName();
        String viewId = apiRequest.getViewId();
        JSONObject wrapResult = new JSONObject();
        // The payload mirrors a normal API reply: errorCode "0" and the state object under result,
        // or an empty object when none is given.
        wrapResult.put("errorCode", "0");
        wrapResult.put("result", object == null ? new JSONObject() : object);
        // pageName takes precedence when both are set; if both are empty no event is sent.
        if (!TextUtils.isEmpty(pageName)) {
            ServiceLocator2.getService(TaurusWebContainer.class).dispatchEvent2(pageName, EVENT_NETWORK_TYPE_CHANGED, wrapResult, resultCallback);
        } else if (!TextUtils.isEmpty(viewId)) {
            ServiceLocator2.getService(TaurusWebContainer.class).fireEvent(viewId, EVENT_NETWORK_TYPE_CHANGED, wrapResult, resultCallback);
        }
    }

    private void handleStopListenNetworkStatus(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        // Error codes: "4" when start was never called, "2" when requestId is empty or unknown,
        // and an empty code when there is no manager to unregister with.
        if(networkCallbacks == null){
            callback.onFail("4","Please call startListen first!");
            return;
        }

        JSONObject jsonObject = apiRequest.getData();
        String requestId = jsonObject.getString("requestId");
        if(!TextUtils.isEmpty(requestId)) {
            ConnectivityManager.NetworkCallback networkCallback = networkCallbacks.get(requestId);
            if(networkCallback != null){
                if(connectivityManager != null) {
                    // The entry is removed only after unregistering, so a repeated stop with the
                    // same id falls through to code "2".
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    networkCallbacks.remove(requestId);
                    callback.onSuccess(new JSONObject());
                } else {
                    callback.onFail("","ConnectivityManager is null!");
                }
                return;
            }
        }
        callback.onFail("2");
    }

    private String getNetworkTypeName(Context context) {
        NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType(context);
        return networkType.getType();
    }

    private boolean handleGetWifiStatus(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        // With a null callback nothing is queried, yet true is still returned.
        if (callback != null) {
            WifiManager wifiManager = (WifiManager) apiRequest.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Only WIFI_STATE_ENABLED maps to 1; enabling, disabling, disabled and unknown
                // states all map to 0.
                int wifiStatus = wifiManager.getWifiState();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", wifiStatus == WifiManager.WIFI_STATE_ENABLED ? 1 : 0);
                callback.onSuccess(jsonObject);
            } else {
                callback.onFail("WifiManager is null");
            }
        }
        return true;
    }

    private void handleStartRequest(ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        // The base URL is the configured host, apiName from the payload becomes the path, and
        // forced refresh is turned on for every relayed call.
        String appId = ServiceLocator2.getService(ConfigService.class).getEnvConfig().getHost(2);
        JSONObject data = apiRequest.getData();
        String apiName = data.getString("apiName");

        com.alibaba.dinggov.foundation.network.NetworkRequest.Builder builder =
                new com.alibaba.dinggov.foundation.network.NetworkRequest.Builder();
        builder.setBaseUrl(appId).setPath(apiName).enableForceRefresh();

        JSONObject params = data.getJSONObject("params");
        if (params != null) {
            // Array values are flattened: {"ids":["a","b"]} gives two putParam calls with key ids
            // and values a and b; other values are passed in their string form.
            for (String key : params.keySet()) {
                Object param = params.get(key);
                if (param instanceof JSONArray) {
                    JSONArray array = (JSONArray) param;
                    for (int index = 0; index < array.size(); index++) {
                        builder.putParam(key + "", array.getString(index));
                    }
                } else {
                    builder.putParam(key, params.getString(key));
                }
            }
        }

        // The limit is checked after the builder is filled but before anything is sent, so a
        // rejected call causes no network traffic and fails with code "20011".
        if (!isRequestAllowed(apiName, params)) {
            WorkLog.logError(TAG, apiName + ": startRequest too frequently!");
            callback.onFail("20011", "startRequest too frequently!");
            return;
        }

        final HashMap<String,String> resultMap = new HashMap<>();
        resultMap.put("apiName",apiName);
        WorkLog.logError("startRequest host:",appId);
        // The client delivers a String body on success and an ErrorInfo on failure; each path ends
        // in exactly one callback call.
        ServiceLocator2.getService(NetworkClient.class).sendAsync(builder.build(), String.class, new ResultCallback() {
            public void onFailure(Object o) {
                onError((ErrorInfo) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String result) {
                WorkLog.logError("startRequest", "startRequest success" );
                JSONObject content = null;
                try {
                    // Any parse failure, or a body without a content object, leaves content null
                    // and yields code "25".
                    content = JSON.parseObject(result).getJSONObject("content");
                }catch (Exception e){
                    WorkLog.logError("startRequest", e.getMessage());
                }

                if (content == null) {
                    callback.onFail("25");
                } else if (!content.getBooleanValue("success")) {
                    if (content.containsKey("responseCode") && content.containsKey(
                            "responseMessage")) {
                        callback.onFail(
                                content.getString("responseCode"),
                                content.getString("responseMessage"));
                    } else {
                        callback.onFail("25");
                    }
                } else {
                    callback.onSuccess(content);
                }
                resultMap.put("success","true");
            }
            public void onError(ErrorInfo error) {
                WorkLog.logError("startRequest", "startRequest error:"+ error.message);
                resultMap.put("success","false");
                resultMap.put("errorCode",error.code);
                resultMap.put("errorMsg",error.message);
                // Transport errors pass ErrorInfo's code and message straight to the page.
                callback.onFail(error.code, error.message);
            }
        });
    }

    // Rate limit per api name, configured remotely; apis without a positive limit are always allowed.
    private boolean isRequestAllowed(String apiName, JSONObject params) {
        // Limiting is off when the config service is missing or the switch is false; the switch
        // defaults to true in debug builds and false otherwise.
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService == null || !configService.getBooleanValue("enable_start_request_rate_limit",
                AppContext2.isDebug())) {
            return true;
        }

        // The config is a JSON object mapping api name to a per-minute limit; with the built-in
        // default only "/rpc/oauth2/generate_ticket.json" is limited, to 30, and every other name
        // has no entry and passes.
        JSONObject rateLimitConfigs = JSON.parseObject(configService.getStringForKey(
                "app_config", "start_request_rate_limit_config",
                "{\"/rpc/oauth2/generate_ticket.json\":30}"));
        if (rateLimitConfigs == null) {
            return true;
        }

        Integer rateLimitPerMinute = rateLimitConfigs.getInteger(apiName);
        if (rateLimitPerMinute == null || rateLimitPerMinute <= 0) {
            return true;
        }

        // The key passed to getLimiter is the api name followed by the params JSON text, so the
        // same api called with different params uses a separate key, each with the same per-minute
        // limit.
        return RateLimiterRegistry.getInstance()
                .getLimiter(apiName + (params == null ? "" : params.toString()), rateLimitPerMinute)
                .tryAcquire();
    }

    private void handleStartLocalRequest(ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        JSONObject data = apiRequest.getData();
        String apiName = data.getString("apiName");
        JSONObject params = data.getJSONObject("params");

        // Name, params and callback are handed over unchanged; replying is left to the dispatcher.
        LocalRequestDispatcher.getInstance().dispatch(apiName, params, callback);
    }

    private void handleGetHotspotInfo(ApiRequest2 apiRequest, final JsApiCallback2 callback) {
        if (callback == null) {
            return;
        }

        // Checks run cheapest first: Wi-Fi switched on, then a Wi-Fi connection, then runtime
        // permissions; each of the first two failures replies "-1" with its reason.
        if (!ActivityUtils.isWifiEnabled()) {
            callback.onFail("-1", "wifi disabled");
            return;
        }

        if (!NetworkUtil.isWifi(AppContext2.getContext())) {
            callback.onFail("-1", "wifi not connected");
            return;
        }

        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.ACCESS_WIFI_STATE");
        permissions.add("android.permission.CHANGE_WIFI_STATE");
        // From API 29 on, reading the connected SSID and BSSID also needs fine location
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // 拿到网络状态，需要读写wifi权限
        PermissionRequest2.create(apiRequest.getContext(), permissions.toArray(new String[0])).onGranted(() -> reportWifiInfo(callback))
                .onDenied(() -> reportPermissionDenied(callback)).request();
    }

    private void reportWifiInfo(JsApiCallback2 callback) {
        try {
            WifiInfo connectedWifiInfo = getConnectedWifiInfo(
                    (WifiManager) AppContext2.getContext().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE));
            if (connectedWifiInfo != null) {
                // An unknown SSID with location services off means the system is not exposing the
                // real values, so that case is reported as an error instead of returning
                // placeholder data.
                if (UNKNOWN_SSID.equals(connectedWifiInfo.getSSID()) && !ActivityUtils.isLocationEnabled()) {
                    callback.onFail("-1", "location service disabled");
                    return;
                }
                JSONObject wifiInfo = new JSONObject();
                wifiInfo.put("ssid", connectedWifiInfo.getSSID());
                // The macIp field carries the access point's BSSID.
                wifiInfo.put("macIp", connectedWifiInfo.getBSSID());
                callback.onSuccess(wifiInfo);
            } else {
                callback.onFail("-1", "wifi info unavailable");
            }
        } catch (Exception e) {
            WorkLog.logError("getWifiPointInfo", e.getMessage());
            callback.onFail("3", "unKnow system error");
        }
    }

    private static void reportPermissionDenied(JsApiCallback2 callback) {
        callback.onFail("4"); // 无权限
    }

    /**
     * Returns null when the manager is missing, ActivityUtils.canReadWifiInfo() is false, reading
     * throws, or the BSSID fails isValidBssid.
     */
    private WifiInfo getConnectedWifiInfo(WifiManager wifiManager) {
        if (wifiManager != null) {
            if (ActivityUtils.canReadWifiInfo()) {
                try {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null && isValidBssid(connectionInfo.getBSSID())) {
                        return connectionInfo;
                    }
                } catch (Exception e) {
                    WorkLog.logError("getConnectWifi", e.getMessage());
                }
            }
        }
        return null;
    }

    // An all-zero BSSID means no real access point is connected.
    public static boolean isValidBssid(String bssid) {
        // Null or empty BSSIDs are invalid; the pattern must match the whole trimmed string to
        // reject it.
        if (TextUtils.isEmpty(bssid)) {
            return false;
        }
        return !bssid.trim().matches("^00(:00)*");
    }

    /**
     * SOURCE retention means the annotation exists only for the compiler and is not kept in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {
        String APP_ID = "appId";

        String URL = "url";
    }

}
