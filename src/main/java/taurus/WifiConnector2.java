/*
 * Connects the device to one Wi-Fi network described by a WifiConfiguration and reports the
 * outcome through a WifiConnectCallback. A caller builds or fetches a configuration with
 * buildConfiguration or getSavedConfiguration, hands it over with setConfiguration, then calls one
 * of the connect overloads. Each overload sets a static connecting flag and queues the work on the
 * app runtime's executor. On API 29 and later the work goes through a ConnectivityManager network
 * request built from a WifiNetworkSpecifier. Below that, it adds, prioritises and enables the
 * network through WifiManager, then blocks on a lock condition until the inner broadcast receiver
 * sees the target network connected or the timeout expires; the receiver and the waiter share
 * connected, errorReason and networkId under that lock.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;
import com.alibaba.android.dingtalk.common.device.network.wifi.core.WifiSecurityMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WifiConnector2 {
    private static final String TAG = "WifiConnector";
    private Context context;
    private WifiHelper wifiHelper;
    private WifiManager wifiManager;
    private WifiConfiguration config;
    private WifiStateReceiver stateReceiver;
    /**
     * create overwrites this on every call; the class itself never reads it.
     */
    private static WifiConnector2 instance;

    /**
     * Set to true only by the receiver, under lock, when the supplicant reports COMPLETED on
     * networkId; enableAndAwait resets it to false before enabling and returns it after waiting.
     */
    private boolean connected = false;
    /**
     * Failure code read after enableAndAwait returns false: 1 comes from the receiver on a
     * supplicant error, 2 is written after the wait, and 3 is written when enableNetwork is
     * refused. Any other value, including the initial -1, is reported as ERROR_NOT_SUPPORT.
     */
    private int errorReason = -1;
    /**
     * Chosen by enableAndAwait from addNetwork's result or the configuration's own id; the
     * receiver compares the current connection against it, so another network coming up does not
     * count as success.
     */
    private int networkId = -1; // 连接的wifi 的networkId
    
    /**
     * Seconds the WifiManager path waits on the condition; the specifier path waits twice as long,
     * 30 seconds.
     */
    private static int CONNECT_TIMEOUT_SECONDS = 15;
    
    private static boolean receiverRegistered = false; // 广播是否已经注册标记
    /**
     * Static, like receiverRegistered, so it is shared by every instance that create builds; while
     * it is true, a connect call on any instance is refused until the worker clears it.
     */
    private static boolean connecting = false; // 是否连接中
    
    /**
     * Signalled by the receiver and awaited in enableAndAwait; both sides hold lock while touching
     * it.
     */
    private Condition condition;
    private Lock lock;

    /**
     * Static so that a new request from any instance first unregisters the callback left by the
     * previous request.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Registration is tied to the static flag, which only unregisterReceiver clears; with a null
     * context nothing is registered, connected is never set, and the WifiManager path can only end
     * in ERROR_TIMEOUT.
     */
    private void registerReceiver() {
        if (this.context != null && !receiverRegistered) { // 避免重复注册
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            this.context.registerReceiver(this.stateReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * The lock and its condition are created here, before the receiver exists, so the receiver and
     * enableAndAwait always share one lock per instance.
     */
    public WifiConnector2(Context oContext, WifiManager wifiManager) {
        this.context = oContext;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
        this.wifiManager = wifiManager;
        this.wifiHelper = new WifiHelper(oContext, wifiManager);
        this.stateReceiver = new WifiStateReceiver();
    }

    /**
     * Always builds a new instance; the static connecting and receiverRegistered flags of earlier
     * instances carry over to it.
     */
    public static WifiConnector2 create(Context oContext, WifiManager wifiManager) {
        instance = new WifiConnector2(oContext, wifiManager);
        return instance;
    }

    /**
     * Must be called before either connect overload, which reads config.SSID at once and uses
     * config again on the worker thread.
     */
    public WifiConnector2 setConfiguration(WifiConfiguration configuration) {
        this.config = configuration;
        return this;
    }

    // 异步连接，已在连接中时返回 false
    public boolean connect(WifiConnectCallback connectCallback) {
        // Returns false without touching the callback when any instance is already connecting.
        // Otherwise onConnectStart runs on the calling thread, and the flag is set before the work
        // is queued, so a second call made while the work runs is refused.
        if (WifiConnector2.connecting) {
            return false;
        }
        this.wifiHelper.prepare();
        connectCallback.onConnectStart(this.config.SSID, this.config.BSSID);
        WifiConnector2.connecting = true;
        AppRuntime.getInstance().getDelegate().execute(new Runnable() {
            @Override
            public void run() {
                // From API 29 the specifier path runs and blocks this worker until a result or its
                // 30 second timeout; on this branch the broadcast receiver is never registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Q 直接使用该方式处理逻辑
                    connectWithNetworkSpecifier(connectCallback, config, context);
                    WifiConnector2.connecting = false;
                    return;
                }

                // 先注册接收器
                registerReceiver();

                if (enableAndAwait()) {
                    connectCallback.onConnectSuccess(config.SSID, config.BSSID);
                    
                } else {
                    // Maps errorReason to a callback error. For example, a refused enableNetwork
                    // gives 3, which becomes ERROR_OTHER, and a wait that ends without connected
                    // gives 2, which becomes ERROR_TIMEOUT.
                    if (errorReason == 1) {
                        connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_PASSWORD_ERROR);
                        
                    } else if (errorReason == 2) {
                        connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_TIMEOUT);
                        
                    } else if (errorReason == 3) {
                        connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_OTHER); // 连接失败
                        
                    } else {
                        connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_NOT_SUPPORT); // 其他原因连接失败
                    }
                }

                // 不管连接是否成功，都取消注册，防止出现多次注册
                unregisterReceiver(); // 取消注册

                WifiConnector2.connecting = false; // 修改标志位，使连接结束
            }
        });

        return true;
    }

    /**
     * 让操作系统添加并连接到指定 wifi
     *
     * @return 同步结果
     */
    private boolean enableAndAwait() {
        // Adds the configuration and enables it, then waits for the receiver. If addNetwork
        // returns -1, the configuration's own networkId is used instead. The raised priority is
        // written back with updateNetwork and persisted with saveConfiguration before enabling.
        // Any exception is printed and reported as false, leaving errorReason at whatever value it
        // held before.
        try {
            int configNetworkId = this.config.networkId;
            this.networkId = this.wifiManager.addNetwork(this.config);
            if (this.networkId == -1) {
                this.networkId = configNetworkId;
            }
            
            // 提升优先级，高于已有配置
            int priority = wifiHelper.getMaxPriority() + 1;
            this.config.networkId = this.networkId;
            this.config.priority = priority;

            this.wifiManager.updateNetwork(this.config);

            this.connected = false;
            this.wifiManager.saveConfiguration();

            // Taking the lock before enableNetwork means a CONNECTED broadcast that arrives early
            // blocks in onReceive until await releases the lock, so its signal reaches the waiter
            // instead of being lost.
            this.lock.lock();
            this.errorReason = -1;
            TagLogger.logMessage(TAG, "enable result" + this.wifiManager.enableNetwork(this.networkId, true));

            // disableOthers 传入 true，断开其他网络
            if (!this.wifiManager.enableNetwork(this.networkId, true)) { // 连接失败
                this.errorReason = 3;
                this.lock.unlock();
                return false;
            }

            try {
                // await releases the lock while waiting and reacquires it on return; its boolean
                // result is not checked, so connected alone decides the outcome.
                this.condition.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS); // 等待 15s，如果 15s 内还没有连接，就是超时了
            } catch (InterruptedException ignored) {
                TagLogger.logMessage(TAG, "time out" + Log.getStackTraceString(ignored));
            }

            // Written after every wait unless the receiver recorded 1, so a false result that
            // reaches this point maps to ERROR_TIMEOUT or ERROR_PASSWORD_ERROR.
            if (this.errorReason != 1) {
                this.errorReason = 2;
            }

            this.lock.unlock();
            return this.connected;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Android 10 使用该方法连接 wifi
     *
     * @param connectCallback 连接结果回调
     * @param wifiConfig      wifi 信息载体
     * @param context         操作上下文
     */
    public void connectWithNetworkSpecifier(final WifiConnectCallback connectCallback, final WifiConfiguration wifiConfig, Context context) {
        // A configuration with key-management bit 0 set (what buildConfiguration sets for OPEN and
        // WEP) that also carries a pre-shared key is refused with ERROR_NOT_SUPPORT before any
        // request is made, and the method returns without blocking.
        if (wifiConfig.allowedKeyManagement.length() != 0 && wifiConfig.allowedKeyManagement.get(0) && !TextUtils.isEmpty(wifiConfig.preSharedKey)) {
            // 不支持向指定 OPEN 加密方式的 wifi 添加密码
            connectCallback.onConnectFailure(wifiConfig.SSID, wifiConfig.BSSID, WifiErrorEnum.ERROR_NOT_SUPPORT);
            return;
        }

        // Strips the quotes that WifiConfiguration SSIDs carry, because the builders take the
        // plain name; Office wrapped in quotes becomes Office.
        String ssid = wifiConfig.SSID.replace("\"", "");

        WifiNetworkSuggestion.Builder suggestionBuilder = new WifiNetworkSuggestion.Builder();
        suggestionBuilder.setSsid(ssid);

        final WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        TagLogger.logMessage(TAG, "SSID:" + ssid);

        // A BSSID pins the request to one access point; MacAddress.fromString throws on a
        // malformed value, and nothing here catches it.
        if (!TextUtils.isEmpty(wifiConfig.BSSID)) {
            builder.setBssid(MacAddress.fromString(wifiConfig.BSSID));
            suggestionBuilder.setBssid(MacAddress.fromString(wifiConfig.BSSID));
            TagLogger.logMessage(TAG, "BSSID:" + wifiConfig.BSSID);
        }

        // Only bit 1, which buildConfiguration sets for its pre-shared-key mode, adds a
        // passphrase; the stored key has its quotes removed, so pw in quotes becomes pw.
        if (wifiConfig.allowedKeyManagement.length() != 0) {
            if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) && !TextUtils.isEmpty(wifiConfig.preSharedKey)) {
                String password = wifiConfig.preSharedKey.replace("\"", "");
                builder.setWpa2Passphrase(password);
                suggestionBuilder.setWpa2Passphrase(password);
                TagLogger.logMessage(TAG, "password:******");
            }
        }

        WifiNetworkSpecifier networkSpecifier = builder.build();
        // Dropping NET_CAPABILITY_INTERNET lets a network without internet access still satisfy
        // the request.
        NetworkRequest networkRequest =
            new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(networkSpecifier)
                .build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Keeps one request registered across all instances: the previous callback is unregistered
        // before the new one replaces it.
        if (WifiConnector2.networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(WifiConnector2.networkCallback);
        }

        // Counted down by whichever of onAvailable or onUnavailable fires; the calling worker
        // thread waits on it below.
        final CountDownLatch latch = new CountDownLatch(1);

        WifiConnector2.networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                if (connectivityManager != null) {
                    // Binds the whole process to the new network so that later sockets use it,
                    // even though the request allowed a network without internet access.
                    connectivityManager.bindProcessToNetwork(network);
                }
                TagLogger.logMessage(TAG, "onAvailable");
                connectCallback.onConnectSuccess(wifiConfig.SSID, wifiConfig.BSSID);
                if (latch.getCount() > 0) {
                    latch.countDown();
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                TagLogger.logMessage(TAG, "onUnavailable");
                // onUnavailable is mapped to ERROR_USER_REJECT_AUTHORIZATION.
                connectCallback.onConnectFailure(wifiConfig.SSID, wifiConfig.BSSID, WifiErrorEnum.ERROR_USER_REJECT_AUTHORIZATION);
                if (latch.getCount() > 0) {
                    latch.countDown();
                }
            }
        };

        connectivityManager.requestNetwork(networkRequest, WifiConnector2.networkCallback);

        if (latch.getCount() < 0) {
            return;
        }
        try {
            // Waits up to CONNECT_TIMEOUT_SECONDS * 2, which is 30 seconds; an interrupt is only
            // logged and falls through to the check below.
            latch.await(CONNECT_TIMEOUT_SECONDS * 2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            TagLogger.logMessage(TAG, "time out" + Log.getStackTraceString(ignored));
        }
        // 已收到 onAvailable / onUnavailable 时不再报告超时
        if (latch.getCount() > 0) {
            connectCallback.onConnectFailure(wifiConfig.SSID, wifiConfig.BSSID, WifiErrorEnum.ERROR_TIMEOUT);
        }
    }

    /**
     * 取消广播注册者
     */
    public void unregisterReceiver() {
        // Only a receiver marked as registered is unregistered; if the system throws
        // IllegalArgumentException, the exception is printed and the flag stays true.
        try {
            if (this.context != null && this.stateReceiver != null && receiverRegistered) { // 只有注册的状态才需要反注册
                this.context.unregisterReceiver(this.stateReceiver);
                receiverRegistered = false;
            }
        } catch (IllegalArgumentException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 配置一个 WifiConfiguration，如果已有同名配置，先将其移除
     *
     * @param ssid     wifi 名
     * @param bssid    wifi MAC 地址
     * @param password wifi 连接密码
     * @param mode     wifi 加密方式
     * @return wifi 配置
     */
    public WifiConfiguration buildConfiguration(String ssid, String bssid, String password, WifiSecurityMode mode) {
        // Builds a fresh configuration and, as a side effect, disables, removes and saves away any
        // configuration that getSavedConfiguration finds for this ssid. The SSID is wrapped in
        // quotes, so Office becomes Office in quotes, and an empty bssid becomes null so that no
        // access point is pinned.
        WifiConfiguration wifiCfg = new WifiConfiguration();
        wifiCfg.allowedAuthAlgorithms.clear();
        wifiCfg.allowedGroupCiphers.clear();
        wifiCfg.allowedKeyManagement.clear();
        wifiCfg.allowedPairwiseCiphers.clear();
        wifiCfg.allowedProtocols.clear();
        wifiCfg.status = WifiConfiguration.Status.ENABLED;

        wifiCfg.SSID = "\"" + ssid + "\"";
        wifiCfg.BSSID = TextUtils.isEmpty(bssid) ? null : bssid;

        // The lookup receives the plain, unquoted ssid.
        WifiConfiguration savedCfg = this.getSavedConfiguration(ssid);

        if (savedCfg != null) {
            this.wifiManager.disableNetwork(savedCfg.networkId);
            this.wifiManager.removeNetwork(savedCfg.networkId);
            this.wifiManager.saveConfiguration();
        }

        // OPEN sets only key-management bit 0 with no key, which is the combination
        // connectWithNetworkSpecifier accepts.
        if (mode == WifiSecurityMode.OPEN) {
            wifiCfg.preSharedKey = null;
            wifiCfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        } else if (mode == WifiSecurityMode.WEP) {
            wifiCfg.hiddenSSID = true;
            wifiCfg.wepKeys[0] = "\"" + password + "\"";
            wifiCfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiCfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiCfg.wepTxKeyIndex = 0;

        } else {
            // Every mode other than OPEN and WEP, a null mode included, lands here. The password
            // is quoted (pw becomes pw in quotes) and key-management bit 1 is set.
            wifiCfg.preSharedKey = '\"' + password + '\"';

            wifiCfg.hiddenSSID = true;
            wifiCfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiCfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiCfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiCfg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiCfg.status = WifiConfiguration.Status.ENABLED;
        }

        return wifiCfg;
    }

    /**
     * Works like connect(callback), except that skipSpecifier forces the WifiManager path on API
     * 29 and later, and the receiver is registered before the branch is chosen.
     */
    public boolean connect(final WifiConnectCallback connectCallback, final boolean skipSpecifier) {
        if (WifiConnector2.connecting) {
            return false;
        }
        this.wifiHelper.prepare();
        connectCallback.onConnectStart(this.config.SSID, this.config.BSSID);
        WifiConnector2.connecting = true;
        AppRuntime.getInstance().getDelegate().execute(new Runnable() {
            @Override
            public void run() {
                // 先注册接收器
                registerReceiver();

                // Uses the WifiManager path when asked to skip the specifier or when running below
                // API 29; errorReason is mapped to a callback error as in the other overload.
                if (skipSpecifier || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (enableAndAwait()) {
                        connectCallback.onConnectSuccess(config.SSID, config.BSSID);
                        
                    } else {
                        TagLogger.logMessage(TAG, "mErrorReason:" + errorReason);
                        if (errorReason == 1) {
                            connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_PASSWORD_ERROR);
                            
                        } else if (errorReason == 2) {
                            connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_TIMEOUT);
                            
                        } else if (errorReason == 3) {
                            connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_OTHER); // 连接失败
                            
                        } else {
                            connectCallback.onConnectFailure(config.SSID, config.BSSID, WifiErrorEnum.ERROR_NOT_SUPPORT); // 其他原因连接失败
                        }
                    }
                } else { // Q 直接使用该方式处理逻辑
                    connectWithNetworkSpecifier(connectCallback, config, context);
                }

                // 不管连接是否成功，都取消注册，防止出现多次注册
                unregisterReceiver(); // 取消注册

                WifiConnector2.connecting = false; // 修改标志位，使连接结束
            }
        });

        return true;
    }

    /**
     * Delegates to WifiHelper.findConfiguration with the ssid as given; buildConfiguration passes
     * it unquoted.
     */
    public WifiConfiguration getSavedConfiguration(String ssid) {
        return this.wifiHelper.findConfiguration(ssid);
    }

    /**
     * Listens for network state broadcasts while a WifiManager connect waits, and records the
     * outcome in the enclosing instance's fields under its lock.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Holding the lock for the whole update keeps enableAndAwait from reading connected or
            // errorReason mid-change, and signalAll may only be called while holding it. A
            // supplicant error of 1 is recorded and wakes the waiter.
            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }

            WifiConnector2.this.lock.lock();
            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                WifiConnector2.this.errorReason = 1;
                TagLogger.logMessage(TAG, "mError in Receiver:" + WifiConnector2.this.errorReason);
                WifiConnector2.this.condition.signalAll();
            }

            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Signals only when the current connection is the network this instance enabled and
            // the supplicant has reached COMPLETED; a CONNECTED broadcast for any other network
            // leaves the waiter asleep.
            if (!info.getState().equals(NetworkInfo.State.DISCONNECTED) && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                WifiInfo wifiInfo = WifiConnector2.this.wifiManager.getConnectionInfo();

                if (wifiInfo.getNetworkId() == WifiConnector2.this.networkId && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    WifiConnector2.this.connected = true;
                    WifiConnector2.this.condition.signalAll();
                }
            }
            WifiConnector2.this.lock.unlock();
        }

        /**
         * Only the enclosing class creates the receiver.
         */
        private WifiStateReceiver() {
        }
    }
}
