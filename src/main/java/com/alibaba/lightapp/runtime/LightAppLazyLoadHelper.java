/*
 * Defers light-app runtime setup until checkInit finds lazy loading on, then asks the reverse
 * interface to run initBizV3. If beforeInit runs before launch has finished, it records which
 * callers triggered initialisation into sInitStyle. afterInitFinish later commits that style as a
 * count event and starts web warm-up, the refer cache and preset offline resources behind
 * switches. sInit is only a flag, set by markInit and read by isInit. observerLwpConnect hooks LWP
 * connects to addCookieAndMiniAppRegPreload, which copies the session id into cookies and runs
 * mini-app preload and hotpatch handling off the calling thread.
 */
package com.alibaba.lightapp.runtime;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz;
import com.alibaba.lightapp.runtime.ariver.manager.WarmUpWebManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.handler.MiniAppHotpatchHandler;
import com.alibaba.lightapp.runtime.miniapp.handler.MiniAppRegPreloadHandler;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflinePreload;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineResHandler;
import com.alibaba.lightapp.runtime.webview.offline.database.ReferMemCache;
import com.selrovel.protocol.android.LWP;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.LwpStatusDispatcher;
import taurus.Tracker2;

/**
 * 懒加载帮助类
 *
 */
public class LightAppLazyLoadHelper {

    private static final String TAG = "lightApp";

    private static final String POINT = "initStyle";
    private static final String MODULE = "LightApp";

    private static final String INIT_STYLE_IDLE = "idle";
    private static final String INIT_STYLE_CHECK_EARLY = "early_check";

    /**
     * Stays "idle" unless beforeInit runs before launch has finished; afterInitFinish commits this
     * value, so it must be set before that call.
     */
    private static String sInitStyle = INIT_STYLE_IDLE;

    public static final String COOKIE_TRIGGER_LWP = "lwp_connect";
    public static final String COOKIE_TRIGGER_INIT = "init";

    private static boolean sInit;

    // exposed method

    /**
     * 请用checkInit方法检测, 不要直接使用initBizV3方法
     */
    public static void checkInit() {
        // Only lazy-load mode triggers initBizV3 from here; otherwise the call does nothing.
        if (!MainModuleInterface.getInterfaceImpl().isLightAppLazyLoad()) {
            return;
        }
        RVLogger.d("checkInit");
        LightAppRuntimeReverseInterface.getInterfaceImpl().initBizV3();
    }

    public static void beforeInit() {
        // The Throwable is only a stack snapshot and is never thrown; its trace is logged on every
        // call, not just early ones.
        Throwable throwable = new Throwable("lightApp checkInit");
        if (!MainModuleInterface.getInterfaceImpl().isLaunchFinish()) {
            String stack = "";
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            // 记录第2~4层调用者，缺失的层级留空
            stack += "[";
            // Frame 0 is beforeInit and frame 1 its direct caller, so indices 2 to 4 are the
            // callers above that. Each level gets brackets even when absent: with only three
            // frames the text is "[C_m][][]", giving sInitStyle "early_check[C_m][][]".
            for (int i = 2; i <= 4; i++) {
                if (stackTraceElements.length > i && stackTraceElements[i] != null) {
                    String className = stackTraceElements[i].getClassName();
                    String method = stackTraceElements[i].getMethodName();
                    stack += className + "_" + method;
                }
                stack += "]";
                if (i != 4) {
                    stack += "[";
                }
            }
            sInitStyle = INIT_STYLE_CHECK_EARLY + stack;
        }
        String trace = Log.getStackTraceString(throwable);
        MiniLogger.traceApp(TAG, "initBizV3 beforeInit : " + trace);
    }

    /**
     * 判断是否已经初始化
     */
    public static boolean isInit() {
        return sInit;
    }

    /**
     * Nothing in this class calls markInit, so the flag stays false until outside code sets it.
     */
    public static void markInit() {
        sInit = true;
    }

    public static void afterInitFinish() {
        // Commits whatever beforeInit left in sInitStyle, or "idle" if it never ran early, as a
        // single count.
        commitInitStyle(sInitStyle);
        LightAppRuntimeReverseInterface.getInterfaceImpl().initHpm();
        WarmUpWebManager.INSTANCE.lazyInit();
        // Each step below is gated by its own switch and runs independently; lazyInit always runs
        // before any warm-up.
        if (SwitchManager.isGrayOpen("ga_6520x_opt_h5_warm_android")) {
            WarmUpWebManager.INSTANCE.warmup(WarmupWebBiz.Word, "lightAppInit");
        }
        if (SwitchManager.isFeatureOpen("ra_705x_hoffline_refer_android")) {
            ReferMemCache.INSTANCE.checkInit();
        }
        if (SwitchManager.isGrayOpen("ga_6545x_preset_offline_res_android")) {
            H5OfflineResHandler.tryInstallPreset();
        }
    }

    /**
     * Each call adds a fresh listener, so calling twice runs the cookie and preload work twice per
     * connect; only connect events do anything.
     */
    public static void observerLwpConnect() {
        LwpStatusDispatcher.getInstance().addListener(new LwpStatusDispatcher.LwpListener() {
            @Override
            public void onLwpConnect() {
                addCookieAndMiniAppRegPreload(COOKIE_TRIGGER_LWP);
            }

            @Override
            public void onLwpDisConnect() {

            }

            @Override
            public void onNetworkAvailable() {

            }

            @Override
            public void onNetworkFail() {

            }
        });
    }

    public static void addCookieAndMiniAppRegPreload(final String trigger) {
        // Cookie writing and handler work run on the thread from obtainThread rather than on the
        // caller's thread.
        ActivityUtils.obtainThread("NetWorkStatusManager").start(new Runnable() {
            @Override
            public void run() {
                // The SID cookie is written only with a non-empty LWP session id on API 19 or
                // higher; the preload and hotpatch handlers below run either way.
                if (!TextUtils.isEmpty(LWP.getSessionId()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    RuntimeUtil.addSIDToCookie();
                    MiniLogger.traceApp(TAG, trigger + ": addSIDToCookie success");
                } else {
                    MiniLogger.traceApp(TAG, trigger + "addSIDToCookie fail sessionid null");
                }
                MiniAppRegPreloadHandler.getInstance().handleRegPreloadAction();
                MiniAppHotpatchHandler.getInstance().handleAction();

                if (SwitchManager.isGrayOpen("ga_6535x_h5_offline_on_start_android")) {
                    H5OfflinePreload.INSTANCE.preload(AppContextHolder.getInstance().getContext());
                }
            }
        });
    }

    /**
     * point becomes the event argument, for example "idle", counted once per call.
     */
    private static void commitInitStyle(String point) {
        Tracker2.getInstance().commitCountEvent(MODULE, POINT, point, 1.0);
    }
}
