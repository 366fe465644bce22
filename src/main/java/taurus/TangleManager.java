/*
 * Starts the native sync SDK once per process and hands out the shared TangleLoader. init checks
 * the feature switch, loads two native libraries and builds the loader. It then registers the
 * platform provider, the event listener and an LWP network listener, and it marks itself
 * initialized only at the end, so any early return lets a later call retry. getLoader runs init
 * lazily when the loader switch is on. Connect and disconnect events are fanned out to the
 * registered OnNetworkChangedListener objects.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.tangle.sdk.DJTangleFactory;
import com.alibaba.android.tangle.sdk.platform.monitor.LogPriority;
import com.alibaba.android.tangle.sdk.platform.network.OnNetworkChangedListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TangleManager {

    /**
     * The switch key and the biz name are both passed to the config lookup in isEnabled.
     */
    public static final String SWITCH_KEY = "ra_637x_enable_tangle_sdk_android";//开关key

    public static final String BIZ_HYBRID = "hybrid";//开关所属的bizName

    /**
     * These flags are static and shared by the single instance. initialized becomes true only at
     * the very end of init.
     */
    private static boolean initialized;   // TangleSDK是否已经初始化

    /**
     * The list is copy-on-write, so the notify loops can iterate while other threads add or remove
     * listeners.
     */
    private CopyOnWriteArrayList<OnNetworkChangedListener> networkListeners = new
        CopyOnWriteArrayList<OnNetworkChangedListener>();

    /**
     * The field is volatile so that a loader built inside the synchronized init is visible to
     * unsynchronized getLoader callers.
     */
    private volatile TangleLoader loader = null;

    private static TangleEventListener tangleListener;

    private static boolean soLoaded;

    public static boolean isEnabled() {
        int versionInt = Build.VERSION.SDK_INT;
        // API levels below 21 are rejected before the config is read.
        if (versionInt < 21) {
            Logger5.log(
                ("[TangleManager] disable tangleSDK for major version is less than 5"
                    + ", SDK_INT: " + versionInt));
            return false;
        }
        boolean result = GaeaConfigInterface.getInstance().getBooleanValue(BIZ_HYBRID, SWITCH_KEY, true);
        Logger5.log("[TangleManager] enable tangleSDK = " + result);
        return result;
    }

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first getInstance
     * call, and JVM class initialization makes that creation thread-safe.
     */
    static class Holder {

        private static TangleManager INSTANCE = new TangleManager();
    }

    private TangleManager() {
    }

    public static TangleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取TangleSDK版本信息
     *
     * @return 获取到的SDK版本号
     */
    public static String getTangleVersion() {
        return DJTangleFactory.b();
    }

    /**
     * 获取TangleSDK Tag信息
     *
     * @return 获取到的SDK Tag
     */
    public static String getTangleTag() {
        return DJTangleFactory.c();
    }

    public static boolean isLoaded() {
        return soLoaded;
    }

    /**
     * TangleSDK初始化，初始化成功后不再重复执行
     *
     * @param context android context
     */
    public synchronized void init(Context context) {
        // The switch is checked before the initialized flag, so the config is read on every call.
        // If the switch turns off after a successful init, later init calls still return early.
        if (!isEnabled()) {
            Logger5.log("[TangleManager] global switch off, not load");
            return;
        }
        if (initialized) {
            return;
        }
        // An Exception from either load leaves soLoaded false, and init returns with initialized
        // still false. Nothing after this point runs unless both loads succeed.
        try {
            NativeLibraryLoader2.loadLibrary("dmojo_support");
            NativeLibraryLoader2.loadLibrary("TangleSDK");
            soLoaded = true;
        } catch (Exception e) {
            soLoaded = false;
            return;
        }
        if (!isLoaded()) {
            Logger5.log("[TangleManager] load tangle so failed.");
            return;
        }
        //兼容性逻辑：创建loader失败时上报并放弃初始化
        if (TangleLoaderSwitch.isEnabled()) {
            // With the switch on, any Throwable from the constructor is reported with its message,
            // soLoaded is reset to false and init stops. With the switch off, the constructor runs
            // without a catch, so a failure propagates to the caller.
            try {
                loader = new TangleLoader();
                Logger5.log("[Tangle] new loader success");
                reportLoaderInit(true, "");
            } catch (Throwable t) {
                Logger5.log("[Tangle] new loader fail: ", t.getMessage());

                reportLoaderInit(false, t.getMessage());
                soLoaded = false;
                return;
            }
        } else {
            loader = new TangleLoader();
        }

        // Runs only after the loader exists. Until this point, TangleContext.getInstance throws.
        TangleContext.init4(context);
        SyncConfig.startSync();

        //网络状态监听
        LWP.addNetworkListener(lwpListener);

        DJTangleFactory.a(new TanglePlatformProvider());

        //Tangle事件监听
        DJTangleFactory.a(tangleListener = new TangleEventListener());

        TangleInitializer.init();

        // This is set last, so a throw in any step above leaves init open to a retry.
        initialized = true;
    }

    /**
     * Passes the listener created by init to DJTangleFactory again, and does nothing if init never
     * reached that step.
     */
    public void unregisterTangleListener() {
        if (tangleListener != null) {
            DJTangleFactory.a(tangleListener);
        }
    }

    public TangleLoader getLoader() {
        // With the loader switch on and no loader yet, this runs init with the application
        // context. The result can still be null if the config switch is off or native loading
        // fails. With the loader switch off, the field is returned as it is.
        if (TangleLoaderSwitch.isEnabled() && loader == null) {
            Context context = AppContextHolder.getInstance().getContext();
            init(context);
        }
        return loader;
    }

    /**
     * Empties the listener list and unregisters lwpListener, but initialized stays true. A later
     * init therefore returns early and does not register lwpListener again.
     */
    public void clear() {
        Logger5.log("[TangleManager] clear ");
        networkListeners.clear();
        LWP.removeNetworkListener(lwpListener);
    }

    public void addOnNetworkChangedListener(OnNetworkChangedListener l) {
        Logger5.logWithPriority(LogPriority.D, "[TangleManager] addOnNetworkChangedListener. listener=" + l);
        if (l == null) {
            return;
        }

        // The contains check keeps a listener from being added twice, so each listener is notified
        // once per event.
        if (!networkListeners.contains(l)) {
            networkListeners.add(l);
        }
    }

    public void removeOnNetworkChangedListener(OnNetworkChangedListener l) {
        Logger5.log("[TangleManager] removeNetworkChangedListener. listener=" + l);
        if (l == null) {
            return;
        }

        networkListeners.remove(l);
    }

    private void notifyNetworkConnected() {
        Logger5.log("[TangleManager] notifyNetworkConnected. listener.size=",
            String.valueOf(networkListeners.size()));
        for (OnNetworkChangedListener l : networkListeners) {
            l.a();
        }
    }

    private void notifyNetworkDisconnected(String reason) {
        Logger5.log("[TangleManager] notifyNetworkDisconnected. listener.size=",
            String.valueOf(networkListeners.size()));
        for (OnNetworkChangedListener l : networkListeners) {
            l.a(reason);
        }
    }

    /**
     * Only onConnected and onDisconnected reach the registered listeners, and the other events are
     * only logged or ignored. The disconnect reason is passed on as the stack-trace string of the
     * exception.
     */
    private NetworkListener lwpListener = new NetworkListener() {
        @Override
        public void onStartConnect() {
            Logger5.log("[TangleManager] onStartConnect.");
        }

        @Override
        public void onConnected() {
            Logger5.log("[TangleManager] onConnected.");
            notifyNetworkConnected();
        }

        @Override
        public void onConnectFailed(Exception e) {
            Logger5.log("[TangleManager] onConnectFailed.", Log.getStackTraceString(e));
        }

        @Override
        public void onNetworkConnected() {
            Logger5.log("[TangleManager] onNetworkConnected.");
        }

        @Override
        public void onDisconnected(Exception reason) {
            Logger5.log("[TangleManager] onDisconnected reason=",
                Log.getStackTraceString(reason));
            notifyNetworkDisconnected(Log.getStackTraceString(reason));
        }

        @Override
        public void onNetworkUnavailable() {
            Logger5.log("[TangleManager] onNetworkUnavailable.");
        }

        @Override
        public void onRequest(TrafficInfo trafficInfo) {
        }

        @Override
        public void onAccountTokenRequired() {

        }
    };

    /**
     * 上报loader初始化结果
     */
    private void reportLoaderInit(boolean success, String message) {
        // Sends success as "1" or "0" and the message under errMsg. The message is "" on success
        // and may be null on failure, because Throwable.getMessage can return null. The metrics
        // map is sent empty.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("success", success ? "1" : "0");
        args.put("errMsg", message);

        HashMap<String, Double> metrics = new HashMap<String, Double>();
        TangleStatistics util = new TangleStatistics();
        util.report("loader_init", args, metrics);
    }
}
