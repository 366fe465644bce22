/*
 * Sets up the Windmill mini-app runtime once per process. It first sets the task limit and the
 * task activities, then picks the new or legacy app adapter from a config switch, builds a config
 * holding every adapter, and initializes WindmillManager with the application. After that it
 * registers the JS bridges and calls WeexButler.checkFfmpeg. The synchronized init and the
 * sIsInited flag make repeated calls do nothing.
 */
package com.alibaba.lightapp.runtime.weex;

import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.weex.activity.DDWMLTaskActivity1;
import com.alibaba.lightapp.runtime.weex.activity.DDWMLTaskActivity2;
import com.alibaba.lightapp.runtime.weex.activity.DDWMLTaskActivity3;
import com.alibaba.lightapp.runtime.weex.adapter.ImageAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLAPIValidateAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLAppAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLHttpAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLLegacyAppAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLLogAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLRemoteConfigAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLRouterAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLSecurityAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLShareAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLUIAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLUserTrackAdapter;
import com.alibaba.lightapp.runtime.windmill.apis.broadcast.BroadcastBridge;
import com.alibaba.lightapp.runtime.windmill.apis.jspi.WindmillJspiBridge;
import com.alibaba.lightapp.runtime.windmill.apis.network.NetworkBridge;

import taurus.ContextProvider;
import taurus.AppLoader;
import taurus.BridgeRegistry;
import taurus.WindmillManager;
import taurus.AppWindowManager;

/**
 * windmill manager
 */
public class RuntimeWindmill {

    /**
     * Weex App最大可运行Task数量
     */
    private static final int MAX_TASK_FOR_WEEX_APP = 3;

    /**
     * Written only inside the synchronized init; volatile makes the written value visible to other
     * threads.
     */
    private static volatile boolean sIsInited;

    /**
     * init windmill
     */
    public static synchronized void init() {
        if (sIsInited) {
            return;
        }

        // Runs before WindmillManager is initialized, so the task limit and activities are already
        // in place when it starts.
        initTaskManagerConfig();

        // Windmill Adapters
        AppLoader appAdapter;
        // The switch defaults to enabled, so WMLAppAdapter is used unless the config turns it off.
        if (RuntimeUtil.isConfigSwitchEnabled("hybrid_config_enable_new_app_manager_weex_mini_app", true)) {
            appAdapter = new WMLAppAdapter();
        } else {
            appAdapter = new WMLLegacyAppAdapter();
        }

        WindmillManager.WindmillConfig config = new WindmillManager.WindmillConfig.WindmillConfigBuilder()
                .setAppLoader(appAdapter)
                .setOpenUrlHandler(new WMLRouterAdapter())
                .setLogger(new WMLLogAdapter())
                .setNetworkHandler(new WMLHttpAdapter())
                .setImageLoader(new ImageAdapter())
                .setDecryptor(new WMLSecurityAdapter())
                .setTracker(new WMLUserTrackAdapter())
                .setPromptFactory(new WMLUIAdapter())
                .setValidator(new WMLAPIValidateAdapter())
                .setConfigProvider(new WMLRemoteConfigAdapter())
                .setShareHandler(new WMLShareAdapter())
                .build();
        // Uses the application from ContextProvider, with no null check here.
        WindmillManager.getInstance().init(ContextProvider.getInstance().getApplication(), config);

        // 注册风马jsapi桥
        BridgeRegistry.register("nuvajs-exec", WindmillJspiBridge.class, false);
        BridgeRegistry.register("broadcast", BroadcastBridge.class, false);
        BridgeRegistry.register("network", NetworkBridge.class, false);

        // Called after the bridges are registered and before the init flag is set.
        WeexButler.checkFfmpeg();

        // Set last, so an exception earlier in init leaves the flag false and a later call runs
        // the whole setup again.
        sIsInited = true;
    }

    /**
     * 初始化风马TaskManager管理器
     */
    private static void initTaskManagerConfig() {
        // The limit of 3 matches the three task activity classes registered next.
        AppWindowManager.getInstance().setMaxActivityCount(MAX_TASK_FOR_WEEX_APP);
        AppWindowManager.getInstance().addActivityClasses(
            DDWMLTaskActivity1.class,
            DDWMLTaskActivity2.class,
            DDWMLTaskActivity3.class);
    }
}
