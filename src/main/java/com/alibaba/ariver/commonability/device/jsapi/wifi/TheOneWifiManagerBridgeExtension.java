/*
 * Exposes Wi-Fi operations to pages through the bridge. startWifi records whether Wi-Fi is
 * enabled, and stopWifi, getWifiList, getConnectedWifi and connectWifi all refuse with a "not
 * started" error until that flag is set. getWifiList asks the helper for a scan, waits for the
 * request to answer, then registers listeners so the scan results and later connection changes
 * reach the page as the render events "getWifiList" and "wifiConnected". connectWifi picks one of
 * three helper connection paths from per-app lists read from SwitchManager and answers later
 * through the bridge callback. App pause removes the listeners and resume adds them again.
 */
package com.alibaba.ariver.commonability.device.jsapi.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.WifiManagerHelper;
import taurus.OnGetWifiListListener;
import taurus.OnWifiConnectedListener;
import taurus.LongParser;
import taurus.WifiResultCallback;

public class TheOneWifiManagerBridgeExtension implements AppPausePoint, AppResumePoint, BridgeExtension {
    private static final String TAG = "WifiManager";

    public static final String JSON_KEY_FAIL = "fail";
    public static final String JSON_KEY_SUCCESS = "success";

    private static final String EVENT_GET_WIFI_LIST = "getWifiList";
    private static final String EVENT_WIFI_CONNECTED = "wifiConnected";


    /**
     * Set only by startWifiInner, from the enabled state at that moment, and cleared by
     * stopWifiInner. It is the precondition checked first by every other Wi-Fi call.
     */
    private boolean isWifiStarted = false;

    /**
     * The page that receives render events. getWifiList and connectWifi both overwrite it, so
     * events go to whichever page called last, and stopWifi does not clear it.
     */
    private Page mCurrentPage;

    /**
     * Callback from the latest getWifiList call. The scan listener uses it only to report an
     * empty scan as an error.
     */
    private BridgeCallback mBridgeCallback;
    /**
     * True while both listeners are registered with the helper.
     */
    private boolean isListenerAdded = false;
    /**
     * Set by onAppPause and read by onAppResume, so listeners are added back only after the app
     * was really paused.
     */
    private boolean flagPaused = false;

    /**
     * Turns a connection change into {data:{wifi:{SSID,BSSID,secure,signalStrength}}}, the same
     * wifi shape that getConnectedWifiInner returns synchronously.
     */
    private OnWifiConnectedListener mOnWifiConnectedListener = new OnWifiConnectedListener() {
        @Override
        public void OnWifiConnectedInfo(WifiInfo info) {
            if (info != null) {
                JSONObject wifiInfo = new JSONObject();
                wifiInfo.put("SSID", info.getSSID());
                wifiInfo.put("BSSID", info.getBSSID());
                wifiInfo.put("secure", checkWifiSecurity(info));
                // With 100 levels, calculateSignalLevel maps the RSSI to a bucket from 0 to 99, so
                // signalStrength reads like a percentage.
                wifiInfo.put("signalStrength", WifiManager.calculateSignalLevel(info.getRssi(), 100));



                JSONObject wifiConnectInfo = new JSONObject();
                wifiConnectInfo.put("wifi", wifiInfo);

                JSONObject data = new JSONObject();
                data.put("data", wifiConnectInfo);

                RuntimeTrace.trace(TAG, "OnWifiConnectedInfo, info = " + wifiInfo.toJSONString());

                // With no recorded page the event is dropped silently.
                if (mCurrentPage != null) {
                    EngineUtils.sendToRender(mCurrentPage.getRender(), EVENT_WIFI_CONNECTED, data, null);
                }
            }
        }
    };

    private OnGetWifiListListener mOnGetWifiInfoListener = new OnGetWifiListListener() {
        @Override
        public void OnGetWifiList(List<ScanResult> scanResults) {
            RuntimeTrace.trace(TAG, "processScanResult... " + "OnGetWifiList scanResults=" + scanResults);
            // A null or empty list falls to the error branch below and leaves both listeners
            // registered.
            if (scanResults != null && scanResults.size() > 0) {
                // 拿到需要的WIFI列表，取消WIFI监听
                removeListener();

                // The argument is only an initial capacity. The array ends up holding exactly one
                // object per scan result.
                JSONArray wifiListJsonArray = new JSONArray(scanResults.size() * 2);
                for (ScanResult scanResult : scanResults) {
                    JSONObject wifi = new JSONObject();
                    wifi.put("frequency", scanResult.frequency);
                    wifi.put("SSID", scanResult.SSID);
                    wifi.put("BSSID", scanResult.BSSID);
                    // The string overload classifies the capability text. For example,
                    // "[WPA2-PSK-CCMP][ESS]" contains "WPA", gives 2 and so secure is true, while
                    // "[ESS]" gives 0 and secure is false.
                    wifi.put("secure", getSecurity(scanResult.capabilities) > 0);
                    wifi.put("signalStrength", WifiManager.calculateSignalLevel(scanResult.level, 100));
                    wifiListJsonArray.add(wifi);
                }

                JSONObject wifiList = new JSONObject();
                wifiList.put("wifiList", wifiListJsonArray);

                JSONObject data = new JSONObject();
                data.put("data", wifiList);

                RuntimeTrace.trace(TAG, "processScanResult... " + "OnGetWifiList, wifiList = " + wifiListJsonArray.toJSONString());

                if (mCurrentPage != null) {
                    EngineUtils.sendToRender(mCurrentPage.getRender(), EVENT_GET_WIFI_LIST, data, null);
                }

            } else {
                // An empty scan is reported through the stored bridge callback as ERROR_OTHER, not
                // as a render event.
                BridgeResponse.Error errorResult = new BridgeResponse.Error(WifiErrorEnum.ERROR_OTHER.getErrorCode(), WifiErrorEnum.ERROR_OTHER.getErrorReason());
                if (mBridgeCallback != null) {
                    mBridgeCallback.sendBridgeResponse(errorResult);
                }
            }
        }
    };

    /**
     * wifi setup
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.NORMAL)
    public BridgeResponse startWifi() {
        // Unlike the other calls, this one runs on the NORMAL executor instead of the UI executor.
        return startWifiInner();
    }

    private BridgeResponse startWifiInner() {
        boolean wifiStatus = WifiManagerHelper.getInstance().isWifiEnabled();
        JSONObject startWifiResult = new JSONObject();
        isWifiStarted = wifiStatus;
        // Both outcomes are normal responses, not errors. Wi-Fi enabled gives {"success":true} and
        // disabled gives {"fail":true}. A disabled result also leaves isWifiStarted false, so
        // later calls fail with "not started".
        startWifiResult.put(wifiStatus?JSON_KEY_SUCCESS:JSON_KEY_FAIL, true);
        RuntimeTrace.trace(TAG, "startWifi...  " +  startWifiResult.toJSONString());

        return new BridgeResponse(startWifiResult);
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse stopWifi() {
        return stopWifiInner();
    }

    private BridgeResponse stopWifiInner() {
        // "Not started" is checked before "Wi-Fi off", so a caller that never called startWifi
        // always gets ERROR_NOT_INVOKE_START_WIFI.
        if (!isWifiStarted) {
            return new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorCode(), WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorReason());
        }

        boolean isWifiOpened = WifiManagerHelper.getInstance().isWifiEnabled();
        if (!isWifiOpened) {
            return new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorCode(), WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorReason());
        }
        // The flag is cleared before the listeners are removed. If removal throws, the extension
        // still counts as stopped and the caller gets ERROR_NOT_SUPPORT.
        isWifiStarted = false;
        try {
            removeListener();
            JSONObject stopWifiResult = new JSONObject();
            stopWifiResult.put(JSON_KEY_SUCCESS, true);
            RuntimeTrace.trace(TAG, "stopWifi...  " +  stopWifiResult.toJSONString());
            return new BridgeResponse(stopWifiResult);

        } catch (Exception e) {
            RuntimeTrace.trace(TAG, "stopWifi... " + "fail with exception:" + Log.getStackTraceString(e));
            return new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_SUPPORT.getErrorCode(), WifiErrorEnum.ERROR_NOT_SUPPORT.getErrorReason());
        }
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse getWifiList(@BindingNode(Page.class) final Page page, @BindingCallback BridgeCallback bridgeCallback) {
        // Both are stored before any check, so even a call that returns an error replaces the page
        // and callback used by the listeners.
        mBridgeCallback = bridgeCallback;
        mCurrentPage = page;
        return getWifiListInner(page);
    }

    private BridgeResponse getWifiListInner(Page page) {
        if (!isWifiStarted) {
            return new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorCode(), WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorReason());
        }

        // The scan request needs the page's activity, so a missing page, context or activity ends
        // the call with UNKNOWN_ERROR.
        if (page == null || page.getPageContext() == null || page.getPageContext().getActivity() == null) {
            return BridgeResponse.UNKNOWN_ERROR;
        }

        // The latch lets this synchronous bridge call wait for the helper's asynchronous answer.
        // The one-element array lets the anonymous callback write the outcome back to this method.
        final CountDownLatch waitLock = new CountDownLatch(1);
        final Boolean[] requestResult = {false};

        // Wait up to one minute for the scan request to answer
        WifiManagerHelper.getInstance().scanWifiList(page.getPageContext().getActivity(), new WifiResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                RuntimeTrace.trace(TAG, "getWifiListInner onSuccess: result" + result);
                requestResult[0] = result;
                waitLock.countDown();
            }

            @Override
            public void onException(String code, String msg) {
                RuntimeTrace.trace(TAG, "getWifiListInner onException: code" + code + ", reason=" + msg);
                // An exception leaves requestResult[0] false, so the response reports "fail".
                waitLock.countDown();
            }
        });

        try {
            // The return value of await is ignored. On timeout or interruption the result stays
            // false unless onSuccess already wrote it, and execution continues to add the
            // listeners.
            waitLock.await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            RuntimeTrace.trace(TAG, "getWifiListInner... " + "fail with exception:" + Log.getStackTraceString(e));
        }

        // 添加WIFI监听，扫描结果经事件返回
        addListener();

        // The listeners above are added whatever the request outcome, including a timeout. This
        // response only tells whether the scan request succeeded; the list itself arrives later as
        // a "getWifiList" render event.
        JSONObject getWifiListResult = new JSONObject();
        getWifiListResult.put(requestResult[0]?JSON_KEY_SUCCESS:JSON_KEY_FAIL, true);
        RuntimeTrace.trace(TAG, "getWifiList...  " + getWifiListResult.toJSONString());
        return new BridgeResponse(getWifiListResult);
    }

    /**
     * Registers both listener fields with the helper. Called by getWifiListInner and by
     * onAppResume after a pause.
     */
    private void addListener() {
        RuntimeTrace.trace(TAG, "addListener... ");
        // 核心代码：添加监听
        WifiManagerHelper.getInstance().addGetWifiListListener(mOnGetWifiInfoListener);
        WifiManagerHelper.getInstance().addWifiConnectedListener(mOnWifiConnectedListener);
        isListenerAdded = true;
    }

    /**
     * Unregisters both listeners. Called after the first non-empty scan, by stopWifiInner and by
     * onAppPause.
     */
    private void removeListener() {
        RuntimeTrace.trace(TAG, "removeListener... ");
        // 核心代码：移除监听
        WifiManagerHelper.getInstance().removeGetWifiListListener(mOnGetWifiInfoListener);
        WifiManagerHelper.getInstance().removeWifiConnectedListener(mOnWifiConnectedListener);
        isListenerAdded = false;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse getConnectedWifi() {
        return getConnectedWifiInner();
    }

    /**
     * Follows the same check order as stopWifiInner, then reads the current connection straight
     * from the helper instead of waiting for an event.
     */
    private BridgeResponse getConnectedWifiInner() {
        if (!isWifiStarted) {
            return new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorCode(), WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorReason());
        }

        boolean isWifiOpened = WifiManagerHelper.getInstance().isWifiEnabled();
        if (!isWifiOpened) {
            return new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorCode(), WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorReason());
        }

        // With a null connection info the call still succeeds, with body {"fail":true}.
        WifiInfo wifiInfoRet = WifiManagerHelper.getInstance().getConnectionInfo();
        if (wifiInfoRet != null) {
            JSONObject wifiInfo = new JSONObject();
            wifiInfo.put("SSID", wifiInfoRet.getSSID());
            wifiInfo.put("BSSID", wifiInfoRet.getBSSID());
            wifiInfo.put("secure", checkWifiSecurity(wifiInfoRet));
            wifiInfo.put("signalStrength", WifiManager.calculateSignalLevel(wifiInfoRet.getRssi(), 100));

            JSONObject getConnectedWifiResult = new JSONObject();
            getConnectedWifiResult.put("wifi", wifiInfo);
            RuntimeTrace.trace(TAG, "getConnectedWifiInner... wifiInfo = " + wifiInfo.toJSONString());
            return new BridgeResponse(getConnectedWifiResult);

        } else {
            JSONObject getConnectedWifiResult = new JSONObject();
            getConnectedWifiResult.put(JSON_KEY_FAIL, true);
            return new BridgeResponse(getConnectedWifiResult);
        }

    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void connectWifi(@BindingApiContext ApiContext apiContext, @BindingNode(Page.class) final Page page, @BindingCallback final BridgeCallback bridgeCallback,
                               @BindingParam(value = {"SSID"}, stringDefault = "") String SSID, @BindingParam(value = {"BSSID"}, stringDefault = "") String BSSID, @BindingParam(value = {"password"}, stringDefault = "") String password,
                               @BindingParam("isWEP") boolean isWEP) {

        // Overwrites the shared page exactly as getWifiList does, before any validation.
        mCurrentPage = page;

        // The password is masked in the trace: "***" when present, empty otherwise.
        RuntimeTrace.trace(TAG, "connectWifi... " + "ssid=" + SSID + ", bssid=" + BSSID + ", password=" + (TextUtils.isEmpty(password) ? "" : "***") + ", isWep=" + isWEP);
        if (page == null || page.getPageContext() == null || page.getPageContext().getActivity() == null) {
            RuntimeTrace.trace(TAG, "connectWif page is null , unknown error.");
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            }
            return;
        }


        // SSID defaults to "" when absent, so a missing SSID ends in INVALID_PARAM. BSSID and
        // password may stay empty.
        if (TextUtils.isEmpty(SSID)) {
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            }
            return;
        }

        if (!isWifiStarted) {
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorCode(), WifiErrorEnum.ERROR_NOT_INVOKE_START_WIFI.getErrorReason()));
            }
            return;
        }

        boolean isWifiOpened = WifiManagerHelper.getInstance().isWifiEnabled();
        if (!isWifiOpened) {
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorCode(), WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorReason()));
            }
            return;
        }

        // Shared by all three connection paths. The answer always goes through the callback, never
        // as a return value. onException turns the helper's string code into the numeric bridge
        // error code with LongParser.parseInt.
        WifiResultCallback<Boolean> callBack = new WifiResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                RuntimeTrace.trace(TAG, "connectWifi... " + "onSuccess result=" + result);

                JSONObject connectWifiResult = new JSONObject();
                connectWifiResult.put(LongParser.isTrue(result)?JSON_KEY_SUCCESS:JSON_KEY_FAIL, true);

                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse(connectWifiResult));
                }
            }

            @Override
            public void onException(String code, String msg) {
                RuntimeTrace.trace(TAG, "connectWifi... " +"onException code=" + code + ", reason=" + msg);
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(LongParser.parseInt(code), msg));
                }
            }
        };

        // The new-implementation list is checked first, so an app listed in both goes to
        // connectWifiNewImpl. Only the plain connectWifi path runs without the page's activity.
        if (isInWifiConnectNewImplWhiteList(apiContext.getAppId())) { //新接口
            WifiManagerHelper.getInstance().connectWifiNewImpl(page.getPageContext().getActivity(), SSID, BSSID, password, isWEP, callBack);

        } else {
            if (isInWifiConnectCompatWhiteList(apiContext.getAppId())) { //兼容老接口
                WifiManagerHelper.getInstance().connectWifiCompat(page.getPageContext().getActivity(), SSID, BSSID, password, isWEP, callBack);

            } else { //其他接口
                WifiManagerHelper.getInstance().connectWifi(SSID, BSSID, password, isWEP, callBack);
            }
        }

    }

    /**
     * The rules run in this order. An empty appId gives false. An empty list gives true, so every
     * app uses the new path. "all" gives true and "none" gives false. Otherwise the list is
     * comma-separated with trimming; for example, list "a, b" with appId "b" gives true.
     */
    private boolean isInWifiConnectNewImplWhiteList(String appId) {
        String list = SwitchManager.getWifiConnectNewImplWhiteList();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        if (TextUtils.isEmpty(list)) {
            return true;
        }
        if (TextUtils.equals(list, "all")) {
            return true;
        } else if (TextUtils.equals(list, "none")) {
            return false;
        }else {
            try {
                String[] appIdList = list.split(",");
                for (String id : appIdList) {
                    if (appId.equals(id.trim())) {
                        return true;
                    }
                }
            } catch (Throwable t) {
                // A failure while matching is only traced, and the method then returns false.
                RuntimeTrace.trace("ConfigCenter:" + Log.getStackTraceString(t));
            }
        }
        return false;
    }


    /**
     * Unlike the new-implementation list, an empty list here gives false. With both switches
     * empty, every app with an appId takes the new path.
     */
    private boolean isInWifiConnectCompatWhiteList(String appId) {
        String list = SwitchManager.getWifiConnectCompatWhiteList();
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(appId)) {
            return false;
        }
        if (TextUtils.equals(list, "all")) {
            return true;
        } else if (TextUtils.equals(list, "none")) {
            return false;
        }else {
            try {
                String[] appIdList = list.split(",");
                for (String id : appIdList) {
                    if (appId.equals(id.trim())) {
                        return true;
                    }
                }
            } catch (Throwable t) {
                RuntimeTrace.trace(TAG, "ConfigCenter:", t);
            }
        }
        return false;
    }

    /**
     * Finds the saved network that matches the current connection by SSID and network id, and
     * reports secure when the config overload of getSecurity returns more than 0. With no saved
     * networks it returns false.
     */
    private boolean checkWifiSecurity(WifiInfo wifiInfo) {
        List<WifiConfiguration> wifiConfigurations = WifiManagerHelper.getInstance().getConfiguredNetworks();
        if (wifiConfigurations == null) {
            return false;
        }

        for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
            String configSSid = wifiConfiguration.SSID;
            // An entry with an empty SSID is skipped, and the search goes on with later entries.
            if (TextUtils.isEmpty(configSSid)) {
                continue;
            }
            // Quotes are stripped from both sides, because either SSID may carry surrounding
            // double quotes, and a quoted and an unquoted form would not compare equal.
            configSSid = configSSid.replace("\"", "");
            String currentSSid = wifiInfo.getSSID();
            currentSSid = currentSSid.replace("\"", "");
            RuntimeTrace.trace(TAG, "checkWifiSecurity... " + "currentSSid = " + currentSSid + " configSSid = " + configSSid + " networkId = " + wifiConfiguration.networkId);
            if (TextUtils.equals(currentSSid, configSSid) && wifiInfo.getNetworkId() == wifiConfiguration.networkId) {
                int wifiSecurity = getSecurity(wifiConfiguration);
                RuntimeTrace.trace(TAG, "checkWifiSecurity... " + "当前网络安全性：" + wifiSecurity);
                return (wifiSecurity > 0);
            }
        }

        return false;
    }

    /**
     * Reads bits 1, 2 and 3 of allowedKeyManagement. Bit 1 set gives 2. Otherwise, bits 2 and 3
     * both clear give 1 when wepKeys[0] is non-null and 0 when it is null. Any other case gives 3.
     * Callers only test whether the result is above 0.
     */
    private static int getSecurity(WifiConfiguration wifiConfiguration) {
        if (wifiConfiguration.allowedKeyManagement.get(1)) {
            return 2;
        } else if (!wifiConfiguration.allowedKeyManagement.get(2) && !wifiConfiguration.allowedKeyManagement.get(3)) {
            return wifiConfiguration.wepKeys[0] != null ? 1 : 0;
        } else {
            return 3;
        }
    }

    /**
     * Matches only all-upper or all-lower spellings. WPA is checked first, so "[WPA2-EAP-CCMP]"
     * gives 2, not 3. "[WEP]" gives 1, "[EAP]" gives 3, and an empty string gives 0.
     */
    private static int getSecurity(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return 0;
        } else if (!capabilities.contains("WPA") && !capabilities.contains("wpa")) {
            return !capabilities.contains("WEP") && !capabilities.contains("wep") ? (!capabilities.contains("EAP") && !capabilities.contains("eap") ? 0 : 3) : 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Listeners are added back on a resume only if they were registered when the app paused and
     * Wi-Fi is still started.
     */
    @Override
    public void onAppResume(App app) {
        if (flagPaused && isWifiStarted) {
            addListener();
        }
        flagPaused = false;
    }

    /**
     * Removal happens on every pause whatever the current state. The flag lets onAppResume restore
     * the listeners.
     */
    @Override
    public void onAppPause(App app) {
        flagPaused = isListenerAdded;
        removeListener();
    }

    @Override
    public Permission permit() {
        return null;
    }
}
