/*
 * Sets up the Taurus light-app runtime in a single pass through init(). That pass registers JS API
 * plugin proxies, bridge and back-key extensions, service implementations and mpaas H5 plugin
 * configs, then sets the plugin cache time and finally decides on Chrome inspection.
 * pluginCacheTime is the only mutable state and may be replaced in debuggable builds.
 * registerH5Plugin turns an action list into the pipe-separated events string of an H5 plugin
 * config.
 */
package com.alibaba.taurus.lightapp

import android.os.Looper

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface
import com.alibaba.android.portal.PortalInterface
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint
import com.alibaba.ariver.engine.api.security.BridgeAccessPoint
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType
import com.alibaba.ariver.v8worker.V8Worker
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverDevelopPackageIService
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService
import com.alibaba.lightapp.runtime.module.ModuleManifest
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiEventPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiExtPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiPermissionPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.LightAppExtPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.MiniappRuntimePlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.PullWhiteListHelperPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.SwitchManagerPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.TheOneManifestPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.TitleBarMenuPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.TracePlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.WPKConfigPlugin
import com.alibaba.lightapp.runtime.module.plugin.runtime.WebPageLifeCyclePlugin
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetPlugin
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetReportPlugin
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetResourcePlugin
import com.alibaba.taurus.lightapp.plugin.InteractiveCardEventPluginImpl
import com.alibaba.taurus.lightapp.plugin.TaurusMiniWidgetReportPluginImpl
import com.alibaba.taurus.lightapp.plugin.TaurusMiniWidgetResourcePluginImpl
import com.alibaba.taurus.web.core.MpaasJsApiPlugin
import com.alibaba.taurus.web.core.TaurusInvokeJsApiPlugin

import dingtalk.alipay.mobile.h5container.service.H5Service
import dingtalk.alipay.mobile.nebula.config.H5PluginConfig
import dingtalk.alipay.mobile.nebula.util.H5Utils
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref

import taurus.ChromeInspectSwitch
import taurus.DinggovAppContext
import taurus.ApiRegistry
import taurus.AllowAllJsapiPermissionManager
import taurus.AuthCodePlugin
import taurus.CollectionUtils
import taurus.LightAppInitializer
import taurus.LightAppJsiHost
import taurus.MiniAppDevelopPackageService
import taurus.MiniAppServiceImpl
import taurus.NetworkStatsHelper
import taurus.ServiceLocator
import taurus.SwitchManagerImpl
import taurus.TaurusJsApiPlugin
import taurus.TaurusLog
import taurus.TitleBarMenuImpl
import taurus.TracePluginImpl
import taurus.WPKConfigImpl
import taurus.WebPageLifeCycleImpl
import taurus.WebViewProxy
import taurus.WebViewProxyImpl
import taurus.WhiteListPluginImpl
import taurus.LightAppExtPluginImpl

object LightAppManager {
    private const val TAG = "LightAppManager"


    // 轻应用API缓存时常开关
    private const val LIGHTAPP_KEY_PLUGIN_CACHE_TIME = "lightapp_plugin_cache_time"
    /**
     * Public preference key that debuggable builds pass when reading an override for
     * pluginCacheTime.
     */
    const val DEBUG_LIGHTAPP_KEY_PLUGIN_CACHE_TIME = "debug_lightapp_plugin_cache_time"

    // 轻应用插件缓存时长(默认10分钟)
    var pluginCacheTime = 10 * 60 * 1000L


    @JvmStatic
    fun init() {
        //注册蚂蚁三方jsapi能力
        ModuleManifest.regProxyBuilder(H5JsApiExtPlugin::class.java, TaurusJsApiPlugin())

        // Both extensions are bound at App scope under the "ariver" bundle.
        // TaurusBridgeAccessExtension attaches to the bridge access point and TaurusInterceptBack
        // attaches to the back-key-down point.
        TheOneManifestPlugin.setBridgeAccessPointExt(
            CollectionUtils.extensionList(
                ExtensionMetaInfo(
                    "ariver",
                    TaurusBridgeAccessExtension::class.java.name,
                    CollectionUtils.pointList(BridgeAccessPoint::class.java.name),
                    App::class.java
                ),
                ExtensionMetaInfo(
                    "ariver",
                    TaurusInterceptBack::class.java.name,
                    CollectionUtils.pointList(BackKeyDownPoint::class.java.name),
                    App::class.java
                )
            )
        )

        H5JsApiPermissionPlugin.setPlugin(AllowAllJsapiPermissionManager())

        // WebProviderCallback later installs MiniAppApiManagerImpl as the H5ApiManager provider,
        // once the runtime has initialised an H5Service.
        MiniappRuntimePlugin.setCallbak(WebProviderCallback)

        V8Worker.staticInit(null, InstanceType.DINGTALK)

        ServiceLocator.register(SmartWorkInterface::class.java, SmartWorkImpl())

        // Requests from the runtime to open a common web view reach TaurusLightAppInterfaceImpl
        // through this registration.
        ServiceLocator.register(
            LightAppRuntimeReverseInterface::class.java,
            TaurusLightAppInterfaceImpl()
        )

        H5JsApiEventPlugin.setEventBack("back")

        // 开关管理
        ModuleManifest.regProxyBuilder(SwitchManagerPlugin::class.java, SwitchManagerImpl())
        // 小组件
        ModuleManifest.regProxyBuilder(MiniWidgetPlugin::class.java, InteractiveCardEventPluginImpl())
        ModuleManifest.regProxyBuilder(MiniWidgetReportPlugin::class.java, TaurusMiniWidgetReportPluginImpl())
        ModuleManifest.regProxyBuilder(MiniWidgetResourcePlugin::class.java, TaurusMiniWidgetResourcePluginImpl())
        ModuleManifest.regProxyBuilder(MiniAppIService::class.java, MiniAppServiceImpl())
        ModuleManifest.regProxyBuilder(MiniAppAriverDevelopPackageIService::class.java, MiniAppDevelopPackageService())

        // Each regProxyBuilder call binds a runtime plugin interface to the single implementation
        // instance created here.
        ModuleManifest.regProxyBuilder(WPKConfigPlugin::class.java, WPKConfigImpl())
        ModuleManifest.regProxyBuilder(PullWhiteListHelperPlugin::class.java, WhiteListPluginImpl())
        ModuleManifest.regProxyBuilder(TracePlugin::class.java, TracePluginImpl())
        ModuleManifest.regProxyBuilder(TitleBarMenuPlugin::class.java, TitleBarMenuImpl())
        ModuleManifest.regProxyBuilder(WebPageLifeCyclePlugin::class.java, WebPageLifeCycleImpl())
        ModuleManifest.regProxyBuilder(LightAppExtPlugin::class.java, LightAppExtPluginImpl())

        LightAppInitializer.initBiz()

        LightAppJsiHost.instance.init()

        ServiceLocator.register(
            PortalInterface::class.java,
            PortalInterfaceImpl()
        )

        // Only debuggable builds consult DEBUG_LIGHTAPP_KEY_PLUGIN_CACHE_TIME, passing along the
        // current default of 10 * 60 * 1000 = 600000 ms. Release builds keep that default.
        if (DinggovAppContext.isDebuggable()) {
            //如果是调试模式,获取缓存配置时长
            pluginCacheTime = NXResourceSharedPref.a(DEBUG_LIGHTAPP_KEY_PLUGIN_CACHE_TIME, pluginCacheTime)
        }
        // Logs the cache time in effect after any debug override.
        TaurusLog.logVerbose(TAG, "pluginCacheTime = $pluginCacheTime")

        ServiceLocator.register(WebViewProxy::class.java, WebViewProxyImpl())

        // 注册 mpaas 的插件
        run {
            // The mpaas H5Service is looked up by its interface name. If no service is found, all
            // three H5 plugin registrations below are skipped and init continues with the network
            // callback.
            val h5Service = H5Utils.findServiceByInterface(
                H5Service::class.java.getName()
            ) as H5Service?
            if (h5Service == null) {
                TaurusLog.logError("WebActivator", "h5Service == null")
                // return@run leaves only this run block, so the rest of init still executes.
                return@run
            }
            // MpaasJsApiPlugin is registered only when ApiRegistry returns a list. Each API name
            // becomes one event of this page-scoped plugin.
            val apiNames = ApiRegistry.getApiNameList()
            if (apiNames != null) {
                val events: Array<String> =
                    apiNames
                        .toTypedArray<String>()
                registerH5Plugin(
                    h5Service,
                    MpaasJsApiPlugin::class.java.getName(),
                    "taurus",
                    "page",
                    events
                )
            }
            // The next two plugins are session-scoped, and each listens for exactly one action:
            // TaurusInvokeJsApiPlugin.ACTION_TAURUS_INVOKE and "getAuthCode".
            registerH5Plugin(
                h5Service,
                TaurusJsApiPlugin::class.java.getName(),
                "taurus",
                "session",
                arrayOf<String>(TaurusInvokeJsApiPlugin.ACTION_TAURUS_INVOKE)
            )
            registerH5Plugin(
                h5Service,
                AuthCodePlugin::class.java.getName(),
                "taurus",
                "session",
                arrayOf<String>("getAuthCode")
            )
        }

        NetworkStatsHelper.registerNetworkCallback()

        // Runs after every registration above.
        enableChromeInspect()
    }

    /**
     * Debuggable builds enable inspection immediately. Other builds defer the decision to
     * ChromeInspectIdleHandler, which checks the config list once the main thread goes idle.
     */
    private fun enableChromeInspect() {
        if (DinggovAppContext.isDebuggable()) {
            ChromeInspectSwitch.enabled = true
        } else {
            // Posting to the main handler means Looper.myQueue() is called on the main thread, so
            // the idle handler is attached to the main thread's queue rather than the caller's.
            try {
                // 空闲时再按白名单判断是否开启调试
                ThreadPool.getMainHandler().post { Looper.myQueue().addIdleHandler(ChromeInspectIdleHandler) }
            } catch (e: Throwable) {
                // A failure while posting is only logged, and the inspection switch keeps its
                // current value.
                TaurusLog.logError("WebActivator", "CONFIG_MSG_KEY_IS_GRAY_INIT error: " + e.message)
            }
        }

    }

    /**
     * Builds one H5PluginConfig from the class name, bundle and scope, and adds it to the service.
     */
    private fun registerH5Plugin(
        h5Service: H5Service,
        className: String,
        bundleName: String,
        scope: String,
        events: Array<String>
    ) {
        val config: H5PluginConfig = H5PluginConfig()
        config.className = className
        config.bundleName = bundleName
        config.scope = scope
        val builder: StringBuilder = StringBuilder()
        // A "|" goes only between elements, so ["a","b","c"] becomes "a|b|c", a single action has
        // no separator, and an empty array yields an empty events string.
        for (i in events.indices) {
            builder.append(events[i])
            if (i < events.size - 1) {
                builder.append("|")
            }
        }
        config.setEvents(builder.toString())
        h5Service.addPluginConfig(config)
    }
}
