/*
 * Process-wide services of the IM SDK: the app key, device id and user agent it identifies with
 * (from the app's CustomInterface when one is set), the executors for its background work, the
 * long-link state, listener registration and flow alarms.
 */
package com.alibaba.wukong;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.wukong.auth.DeviceIdProvider;
import com.alibaba.wukong.auth.PayloadRegistry;
import com.alibaba.wukong.ipc.CustomInterfaceProvider;
import com.alibaba.wukong.sync.SyncStatusNotifier;
import com.alibaba.wukong.sync.WKOfflineSyncListener;
import com.alibaba.wukong.sync.WKSyncStatusListener;
import com.selrovel.protocol.android.LWP;

import java.util.Map;

import taurus.SyncBlockListener;

public final class WKManager {

    private static final String THREAD_GROUP = "wk_thread_group";

    private static final WKExecutor sExecutor = new WKExecutor() {
        @Override
        public void execute(Runnable command) {
            execute(command, Priority.NORMAL);
        }

        @Override
        public void execute(Runnable command, Priority priority) {
            Thread thread = (Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(THREAD_GROUP);
            thread.setPriority(priority);
            thread.start(command);
        }
    };

    private WKManager() {
    }

    /**
     * The app's own answers to what the IM SDK asks about it.
     */
    public interface CustomInterface {
        String getAppKey();

        String getUserAgent();

        String getCustomUA();

        String getCustomLocale();

        Map<String, String> getCustomCacheHeaders();

        boolean isBeta();

        int getLowPowerMode();

        void reportFlowAlarm(Map<String, String> params);
    }

    public static WKExecutor getExecutor() {
        return sExecutor;
    }

    public static WKExecutor getWKExecutor() {
        return sExecutor;
    }

    public static String getAppKey(Context context) {
        CustomInterface custom = CustomInterfaceProvider.customInterface;
        if (custom != null && custom.getAppKey() != null) {
            return custom.getAppKey();
        }
        return context == null ? null : context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }

    public static String getUserAgent(Context context) {
        CustomInterface custom = CustomInterfaceProvider.customInterface;
        if (custom != null && custom.getUserAgent() != null) {
            return custom.getUserAgent();
        }
        return System.getProperty("http.agent");
    }

    public static boolean isConnected() {
        return LWP.isLwpConnected();
    }

    public static boolean isReceivingOfflineMsg() {
        return SyncStatusNotifier.getInstance().isReceivingOfflineMsg();
    }

    public static void registerListener(WKListener listener) {
        if (listener instanceof WKOfflineSyncListener) {
            SyncStatusNotifier.getInstance().registerListener((WKOfflineSyncListener) listener);
        }
        if (listener instanceof WKSyncStatusListener) {
            SyncStatusNotifier.getInstance().registerListener((WKSyncStatusListener) listener);
        }
        if (listener instanceof SyncBlockListener) {
            PayloadRegistry.register((SyncBlockListener) listener);
        }
    }

    public static void reportFlowAlarm(Map<String, String> params) {
        CustomInterface custom = CustomInterfaceProvider.customInterface;
        if (custom != null && params != null) {
            custom.reportFlowAlarm(params);
        }
    }
}
