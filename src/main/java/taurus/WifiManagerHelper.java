/*
 * Process-wide singleton that wraps the system WifiManager to turn Wi-Fi on, connect to access
 * points by three alternative paths, and start scans whose results reach registered listeners.
 * Each connect or scan request answers through its own WifiResultCallback, while connected-network
 * info and scan lists fan out to the connectListeners and scanListeners lists. One
 * BroadcastReceiver is registered lazily by connectWifi and startWifiScan. Its scan-results branch
 * unregisters it again once a non-empty list arrives, and its network-state branch notifies
 * connect listeners on CONNECTED. scanWifiList must pass, in order, Wi-Fi enabled, location
 * services on and location permission granted before a scan starts.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;
import com.alibaba.android.dingtalk.common.device.network.wifi.core.WifiSecurityMode;
import com.alibaba.android.dingtalk.common.device.network.wifi.sdk.WifiConnectorCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiManagerHelper {
    public static final String LOG_TAG = "WifiService";

    /**
     * 定位权限申请的 request code
     */
    private static final int LOCATION_REQUEST_CODE = 0x00001;

    /**
     * Both location permissions are requested together before any scan; a denial or never-ask is
     * reported with the same error code as location services being off.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 是否正在通过 WifiConnectorCompat 连接 Wi-Fi
     */
    private boolean connecting;

    /**
     * 连接到 AP 的 listener
     */
    private List<OnWifiConnectedListener> connectListeners = new ArrayList<>();
    /**
     * 扫描 AP 的 listener
     */
    private List<OnGetWifiListListener> scanListeners = new ArrayList<>();

    /**
     * Written once under the class lock in getInstance; volatile so the unsynchronized first check
     * never sees a partly constructed object.
     */
    private static volatile WifiManagerHelper instance;

    /**
     * Wi-Fi 广播接收器是否已注册
     */
    private boolean receiverRegistered = false;
    /**
     * 接收系统 Wi-Fi 广播：扫描结果、网络状态与 Wi-Fi 状态变化
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each broadcast that matches the filter built in
        // registerWifiReceiver; a null intent is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Logger2.log(LOG_TAG, "onReceiveWifiBroadcast... action = " + action);
            // Only the three actions added in registerWifiReceiver arrive here; any other action
            // falls through without effect.
            switch (action) {
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    //SCAN_RESULT_AVAILABLE scan results are available
                    processScanResults();
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    //check NetworkInfo
                    checkNetworkState(intent);
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    //check WIFI-STATE
                    checkWifiState(intent);
                    break;
            }
        }
    };

    /**
     * Obtained once in the constructor and used by every method.
     */
    private WifiManager wifiManager;

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check under the lock stops two racing first calls from building two instances.
     */
    public static WifiManagerHelper getInstance() {
        if (instance == null) {
            synchronized (WifiManagerHelper.class) {
                if (instance == null) {
                    instance = new WifiManagerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the application context from AppRuntime, so the singleton holds no Activity.
     */
    private WifiManagerHelper() {
        Context context = AppRuntime.getInstance().getApplication().getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns true at once if Wi-Fi is already on; otherwise returns whether setWifiEnabled(true)
     * accepted the request, which does not mean the radio is already up.
     */
    public boolean ensureWifiEnabled() {
        if (wifiManager.isWifiEnabled()) {
            return true;
        } else {
            return wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Whether Wi-Fi is switched on; unlike ensureWifiEnabled it changes nothing.
     */
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 当前连接的 Wi-Fi 信息
     */
    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * 扫描到的接入点列表
     */
    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /**
     * 已保存的 Wi-Fi 配置列表
     */
    public List<WifiConfiguration> getConfiguredNetworks() {
        return wifiManager.getConfiguredNetworks();
    }

    /**
     * 打开 Wi-Fi 设置列表
     */
    public void openWifiSettings(Activity activity) {
        // A null activity is ignored, so no settings screen opens.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * 连接 Wi-Fi
     *
     * @param activity 上下文
     * @param ssid     名称
     * @param bssid    路由的标识 AP
     * @param password Wi-Fi 密码
     * @param isWep    是否为 wep 加密方式
     * @param callback 连接结果回调
     */
    public void connectWifiCompat(Activity activity, String ssid, String bssid, String password, boolean isWep, final WifiResultCallback<Boolean> callback) {
        // This busy check guards only this method; connectWifiNewImpl and connectWifi neither read
        // nor set connecting.
        if (connecting) {
            if (callback != null) {
                callback.onException(String.valueOf(WifiErrorEnum.ERROR_DUPLICATE_CONNECT.getErrorCode()),
                        WifiErrorEnum.ERROR_DUPLICATE_CONNECT.getErrorReason());
            }

            return;
        }

        WifiConnectorCompat wifiConnector = new WifiConnectorCompat(activity);
        WifiConfiguration wifiConfiguration = new WifiConfigurationBuilder()
                .setPassword(password)
                .setSsid(ssid)
                .setBssid(bssid)
                .build(activity);

        // Either outcome clears connecting; on success the caller's callback fires first, then
        // connect listeners get the current WifiInfo.
        wifiConnector.connect(activity, wifiConfiguration, new WifiConnectListener() {
            @Override
            public void onSuccess() {
                Logger2.log(LOG_TAG, "connectWifiNewImpl-onConnectSuccess");
                connecting = false;
                if (callback != null) {
                    callback.onSuccess(true);
                }
                notifyConnectedInfo();
            }

            @Override
            public void onFailure(WifiErrorEnum wifiErrorEnum) {
                connecting = false;
                Logger2.log(LOG_TAG, "onConnectFailed:" + wifiErrorEnum);

                if (callback != null) {
                    callback.onException(String.valueOf(wifiErrorEnum.getErrorCode()), wifiErrorEnum.getErrorReason());
                }
            }
        });
        // The flag is raised after the connector call returns and stays true until one of the
        // listener methods above runs.
        connecting = true;
    }

    /**
     * Refuses a duplicate connection, picks a security mode, then lets WifiConnector2 build the
     * configuration and connect, reporting the outcome to the callback, the connect listeners and
     * WifiStatistics.
     */
    public void connectWifiNewImpl(Activity activity, String ssid, String bssid, String password, boolean isWep, final WifiResultCallback<Boolean> callback) {
        // 获取 Wi-Fi 信息，比较 ssid + bssid 与本地 Wi-Fi 是否一直，一致表示重复连接
        WifiInfo nowWifiInfo = wifiManager.getConnectionInfo();
        if (nowWifiInfo != null) {
            String nowSSID = nowWifiInfo.getSSID();
            // getSSID wraps the name in double quotes, so they are stripped before comparing with
            // the caller's bare ssid; e.g. "Office" becomes Office.
            nowSSID = nowSSID.replace("\"", "");
            String nowBssid = nowWifiInfo.getBSSID();
            Logger2.log(LOG_TAG, "connectWifi... now connecting SSID = " + nowSSID + " BSSID = " + nowBssid);

            // An empty bssid matches any access point with the same SSID; a non-empty one must
            // equal the current BSSID exactly.
            if (TextUtils.equals(ssid, nowSSID) && (TextUtils.isEmpty(bssid) || bssid.equals(nowBssid))) {
                Logger2.log(LOG_TAG, "connectWifi... 重复连接 Wi-Fi");
                if (callback != null) {
                    callback.onException(String.valueOf(WifiErrorEnum.ERROR_DUPLICATE_CONNECT.getErrorCode()),
                            WifiErrorEnum.ERROR_DUPLICATE_CONNECT.getErrorReason());
                }
                return;
            }
        }

        // 连接 Wi-Fi
        WifiSecurityMode wifiSecurityMode = null;

        // An empty or null password selects OPEN even if isWep is true; a non-empty password with
        // isWep false leaves the mode null, and it is passed to buildConfiguration as is.
        if (TextUtils.isEmpty(password)) {
            wifiSecurityMode = WifiSecurityMode.OPEN;
        } else if (isWep) {
            wifiSecurityMode = WifiSecurityMode.WEP;
        }

        WifiConnector2 wifiConnector2 = WifiConnector2.create(activity, wifiManager);

        WifiConfiguration configuration = wifiConnector2.buildConfiguration(ssid, bssid, password, wifiSecurityMode);
        wifiConnector2.setConfiguration(configuration).connect(new WifiConnectCallback() {
            @Override
            public void onConnectStart(String ssid, String bssid) {
                Logger2.log(LOG_TAG, "onWifiConnectStart... ssid:" + ssid
                        + ",bssid:" + bssid);
            }

            @Override
            public void onConnectSuccess(String ssid, String bssid) {
                Logger2.log(LOG_TAG, "onWifiConnectSuccess... ssid:" + ssid
                        + ",bssid:" + bssid);

                if (callback != null) {
                    callback.onSuccess(true);
                }
                notifyConnectedInfo();
                WifiStatistics.report(ssid, 0, "");
            }

            @Override
            public void onConnectFailure(String ssid, String bssid, WifiErrorEnum errCode) {
                Logger2.log(LOG_TAG, "onWifiConnectFail... ssid:" + ssid
                        + ",bssid:" + bssid + "，reason：" + errCode);

                if (callback != null) {
                    callback.onException(String.valueOf(errCode.getErrorCode()),
                            errCode.getErrorReason());
                }

                WifiStatistics.report(ssid, errCode.getErrorCode(), errCode.getErrorReason());
            }
        });
    }

    /**
     * 1. 配置 Wi-Fi 并保存至配置列表
     * 2. enableNetwork (disableOthers), 是否禁用其他 Wi-Fi
     * 3. 连接 Wi-Fi
     * 4. 尝试重连 Wi-Fi（不保证一定成功）
     */
    public void connectWifi(String ssid, String bssid, String password, boolean isWep, final WifiResultCallback<Boolean> callback) {
        // 获取 Wi-Fi 信息，比较 ssid + bssid 与本地 Wi-Fi 是否一直，一致表示重复连接
        WifiInfo nowWifiInfo = wifiManager.getConnectionInfo();
        // getSSID wraps the name in double quotes, so they are stripped before comparing with the
        // caller's bare ssid.
        if (nowWifiInfo != null) {
            String nowSSID = nowWifiInfo.getSSID();
            nowSSID = nowSSID.replace("\"", "");
            String nowBssid = nowWifiInfo.getBSSID();
            Logger2.log(LOG_TAG, "connectWifi... now connecting SSID = " + nowSSID + " BSSID = " + nowBssid);

            if (TextUtils.equals(ssid, nowSSID) && (TextUtils.isEmpty(bssid) || bssid.equals(nowBssid))) {
                Logger2.log(LOG_TAG, "connectWifi... 重复连接 Wi-Fi ");
                if (callback != null) {
                    callback.onException(String.valueOf(WifiErrorEnum.ERROR_DUPLICATE_CONNECT.getErrorCode()),
                            WifiErrorEnum.ERROR_DUPLICATE_CONNECT.getErrorReason());
                }
                return;
            }
        }

        // 查找 Wi-Fi 配置
        int networkId = findNetworkId(ssid, bssid);

        //create new WifiConfig
        if (networkId < 0) {
            // No saved configuration matched, so a new one is added; an exception ends the call
            // with ERROR_NOT_CONFIG_WIFI_IN_BACKGROUND, and a negative id from addNetwork is
            // handled below.
            Logger2.log(LOG_TAG, "connectWifi... no config found, create new WifiConfig," +
                    " ssid = " + ssid + " bssid = " + bssid + " isWep = " + isWep);
            try {
                networkId = addWifiConfig(ssid, bssid, password, isWep);
            } catch (Exception e) {
                Logger2.log(LOG_TAG, "connectWifi... addWifiConfig fail, " + Log.getStackTraceString(e));
                if (callback != null) {
                    callback.onException(String.valueOf(WifiErrorEnum.ERROR_NOT_CONFIG_WIFI_IN_BACKGROUND.getErrorCode()),
                            WifiErrorEnum.ERROR_NOT_CONFIG_WIFI_IN_BACKGROUND.getErrorReason());
                }
                return;
            }
        }

        // enableNetwork with disableOthers true leaves this as the only enabled network; the
        // configuration is then saved, reconnect is requested, and the receiver is registered so a
        // later CONNECTED broadcast reaches connect listeners.
        if (networkId >= 0) {
            // 存在这个 Wi-Fi 配置，禁用其他 Wi-Fi 连接
            boolean result = wifiManager.enableNetwork(networkId, true);
            Logger2.log(LOG_TAG, "connectWifi... create success, and connect, result=" + result);
            wifiManager.saveConfiguration();
            wifiManager.reconnect();
            registerWifiReceiver();
            if (callback != null) {
                // The callback gets enableNetwork's result, which covers the request only, not a
                // completed association.
                callback.onSuccess(result);
            }
        } else {
            Logger2.log(LOG_TAG, "connectWifi... create config fail");
            if (callback != null) {
                callback.onException(String.valueOf(WifiErrorEnum.ERROR_NOT_CONFIG_WIFI_IN_BACKGROUND.getErrorCode()),
                        WifiErrorEnum.ERROR_NOT_CONFIG_WIFI_IN_BACKGROUND.getErrorReason());
            }
        }
    }

    // 与 getConfiguredNetworks 配套使用
    private int findNetworkId(String ssid, String bssid) {
        // Returns the networkId of the first saved configuration that matches, or -1 when none
        // matches or the list is null or empty.
        List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
        if (configList == null || configList.size() <= 0) {
            return -1;
        }
        // Saved configurations keep the SSID in double quotes, so the target is quoted the same
        // way; e.g. ssid Office is compared against "Office".
        String targetSSID = "\"" + ssid + "\"";
        for (WifiConfiguration configuration : configList) {
            if (TextUtils.equals(configuration.SSID, targetSSID) && (TextUtils.isEmpty(bssid) || bssid.equals(configuration.BSSID))) {
                return configuration.networkId;
            }
        }
        return -1;
    }

    /**
     * Builds a configuration with the quoted SSID and the given BSSID and returns the id from
     * addNetwork, which is negative when the add is refused.
     */
    private int addWifiConfig(String ssid, String bssid, String password, Boolean isWep) {
        WifiConfiguration tempConfig = new WifiConfiguration();

        // 配置 wifi，并添加到 wifi 列表中
        tempConfig.SSID = "\"" + ssid + "\"";
        tempConfig.BSSID = bssid;
        tempConfig.hiddenSSID = false;
        tempConfig.status = WifiConfiguration.Status.ENABLED;

        // Empty-password and WEP configurations both use key management NONE, with the quoted
        // password in wepKeys slot 0 as the transmit key; any other password becomes the quoted
        // pre-shared key.
        if (TextUtils.isEmpty(password)) {
            tempConfig.wepKeys[0] = "\"" + password + "\"";
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            tempConfig.wepTxKeyIndex = 0;
        } else {
            // isWep is a boxed Boolean, so null is checked first and counts as not WEP.
            if (isWep != null && isWep) {
                tempConfig.wepKeys[0] = "\"" + password + "\"";
                tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                tempConfig.wepTxKeyIndex = 0;
            } else {
                tempConfig.preSharedKey = "\"" + password + "\"";
            }
        }

        return wifiManager.addNetwork(tempConfig);
    }

    /**
     * Reads the connection info at call time, not from the broadcast, and passes it to every
     * connect listener.
     */
    private void notifyConnectedInfo() {
        // 通知连接到 Wi-Fi 的 listeners，更新当前连接到的 Wi-Fi 信息
        WifiInfo info = wifiManager.getConnectionInfo();
        Logger2.log(LOG_TAG, "notifyWifiConnectedInfo info=" + info);
        notifyConnectListeners(info);
    }

    /**
     * 注册 Wi-Fi 广播接收器（扫描结果、网络状态、Wi-Fi 状态）
     */
    private void registerWifiReceiver() {
        // receiverRegistered keeps repeated calls from connectWifi and startWifiScan from
        // registering the receiver twice; a null context skips registration and leaves the flag
        // false.
        Context context = AppContextProvider.getContext();
        if (!receiverRegistered && null != context) {
            Logger2.log(LOG_TAG, "registerWifiReceiver... is not Registered , register receiver!!");
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Called from processScanResults once a non-empty scan list arrives; clearing
     * receiverRegistered lets the next connect or scan register again.
     */
    private void unregisterWifiReceiver() {
        Context context = AppContextProvider.getContext();
        if (null != context) {
            Logger2.log(LOG_TAG, "unregisterWifiReceiver... isRegistered = true" + ", unregister receiver");
            context.unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Only the CONNECTED detailed state triggers a notification; every other state is just logged.
     */
    private void checkNetworkState(Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        Logger2.log(LOG_TAG, "checkNetWorkState... State=" + info.getDetailedState());
        if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
            notifyConnectedInfo();
        }
    }

    /**
     * The state defaults to WIFI_STATE_DISABLED when the extra is absent, and it is only logged.
     */
    private void checkWifiState(Intent intent) {
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        Logger2.log(LOG_TAG, "checkWifiState... wifiState=" + wifiState);
    }

    /**
     * A non-empty list unregisters the receiver before listeners are told, so network-state
     * broadcasts also stop until the next registration. A null or empty list leaves the receiver
     * registered and goes to listeners as is. An exception hands them an empty list instead.
     */
    private void processScanResults() {
        try {
            List<ScanResult> resultList = wifiManager.getScanResults();
            if (resultList != null && resultList.size() > 0) {
                unregisterWifiReceiver();
                Logger2.log(LOG_TAG, "processScanResult... processScanResult, resultList = " + resultList);
                notifyScanListeners(resultList);
            } else {
                notifyScanListeners(resultList);
            }
        } catch (Exception e) {
            Logger2.log(LOG_TAG, "processScanResult... fail with exception:" + Log.getStackTraceString(e));
            notifyScanListeners(Collections.<ScanResult>emptyList());
        }
    }

    /**
     * Null and equal listeners are ignored, so each listener hears each event at most once.
     */
    public void addWifiConnectedListener(OnWifiConnectedListener listener) {
        if (listener == null) {
            return;
        }
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    /**
     * A null listener is ignored.
     */
    public void removeWifiConnectedListener(OnWifiConnectedListener listener) {
        if (listener == null) {
            return;
        }
        connectListeners.remove(listener);
    }

    private void notifyConnectListeners(WifiInfo info) {
        // Iterates a copy, so a listener may add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        List<OnWifiConnectedListener> temp = new ArrayList<>(connectListeners);
        for (OnWifiConnectedListener listener : temp) {
            if (listener != null) {
                listener.OnWifiConnectedInfo(info);
            }
        }
    }

    /**
     * Checks run in order (Wi-Fi on, location services on, location permission), and the first
     * failure ends the call with its error; only a granted permission starts a scan.
     */
    public void scanWifiList(Activity activity, final WifiResultCallback<Boolean> callback) {
        //ensure wifi enabled
        if (!ensureWifiEnabled()) {
            if (callback != null) {
                callback.onException(String.valueOf(WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorCode()),
                        WifiErrorEnum.ERROR_NOT_OPEN_WIFI.getErrorReason());
            }
            return;
        }

        //ensure location enabled
        boolean locationServiceEnabled = ActivityUtils.isLocationEnabled();
        Logger2.log(LOG_TAG, "requestWifiList... locationServiceEnabled = " + locationServiceEnabled);

        if (!locationServiceEnabled) {
            if (callback != null) {
                callback.onException(String.valueOf(WifiErrorEnum.ERROR_NOT_OPEN_GPS_LOCATION.getErrorCode()),
                        WifiErrorEnum.ERROR_NOT_OPEN_GPS_LOCATION.getErrorReason());
            }
            return;
        }

        //ensure permission
        AppRuntime.getInstance().getPermissionHelper().requestPermissions(activity, LOCATION_REQUEST_CODE, LOCATION_PERMISSIONS, new PermissionResultListener() {
            @Override
            public void grant() {
                Logger2.log(LOG_TAG, "requestWifiList... checkRequestPermissions grant.");
                startWifiScan(callback);
            }

            // Never-ask is reported the same way as a denial, with the location-off error.
            @Override
            public void onDenied() {
                Logger2.log(LOG_TAG, "requestWifiList... checkRequestPermissions onDenied.");
                if (callback != null) {
                    callback.onException(String.valueOf(WifiErrorEnum.ERROR_NOT_OPEN_GPS_LOCATION.getErrorCode()),
                            WifiErrorEnum.ERROR_NOT_OPEN_GPS_LOCATION.getErrorReason());
                }
            }

            @Override
            public void onNeverAsk() {
                Logger2.log(LOG_TAG, "requestWifiList... checkRequestPermissions onNeverAsk.");
                if (callback != null) {
                    callback.onException(String.valueOf(WifiErrorEnum.ERROR_NOT_OPEN_GPS_LOCATION.getErrorCode()),
                            WifiErrorEnum.ERROR_NOT_OPEN_GPS_LOCATION.getErrorReason());
                }
            }
        });
    }

    /**
     * 开始 Wi-Fi 扫描
     */
    private void startWifiScan(WifiResultCallback<Boolean> callback) {
        // The receiver is registered before startScan so the scan-results broadcast is caught.
        // startScan is called whether or not a callback is given. The callback gets whether the
        // scan started, and the list itself arrives later through scan listeners.
        registerWifiReceiver(); // 注册接收 wifi 扫描的广播
        boolean started = wifiManager.startScan(); // start WIFI scan and notify listeners
        if (callback != null) {
            callback.onSuccess(started);
        }
    }

    /**
     * Null and equal listeners are ignored, as for connect listeners.
     */
    public void addGetWifiListListener(OnGetWifiListListener listener) {
        if (listener == null) {
            return;
        }
        if (!scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }
    }

    public void removeGetWifiListListener(OnGetWifiListListener listener) {
        if (listener == null) {
            return;
        }
        scanListeners.remove(listener);
    }

    /**
     * Iterates a copy for the same reason as notifyConnectListeners; resultList may be null or
     * empty.
     */
    private void notifyScanListeners(List<ScanResult> resultList) {
        List<OnGetWifiListListener> temp = new ArrayList<>(scanListeners);
        for (OnGetWifiListListener listener : temp) {
            if (listener != null) {
                listener.OnGetWifiList(resultList);
            }
        }
    }
}
