/*
 * Builds and holds the registry of bundle contexts that the app uses to look up extensions, event
 * subscriptions, JS API entries, permissions and services by bundle id. init fills it in a fixed
 * order: hard-coded built-in contexts first, then contexts built from BundleInitializer objects
 * (including classes named in manifest meta-data), then service registration, then receiver and
 * permission registration with EventDispatcher and PermissionManager. After that, getService,
 * hasPermission and findBundleByExtension read the shared bundleContexts map, and
 * getOrCreateBundle may still add to it. The single instance is created lazily under a lock.
 */
package taurus

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.dingtalk.bundle.BundleInitializer
import com.alibaba.android.dingtalk.extension.event.EventReceiver
import com.alibaba.android.dingtalk.extension.service.IService
import com.alibaba.android.dingtalk.openapi.web.service.WebService
import com.alibaba.dingtalk.im.openservice.service.IMService
import com.alibaba.taurus.android.disk.openapi.external.serivce.DiskService
import com.alibaba.taurus.im.base.IMOpenService
import com.jaltatix.bundle.MainBundle
import com.jaltatix.bundle.extension.EMMEpSecurityCaptureImpl
import com.jaltatix.bundle.extension.EMMEpSecurityExtensionImpl
import com.jaltatix.bundle.extension.EMMEpSecuritySensitiveImpl
import com.jaltatix.bundle.extension.EMMEpSecurityWaterMarkImpl
import com.jaltatix.bundle.receiver.EMMForegroundEventReceiver
import com.jaltatix.bundle.receiver.EMMLoginEventReceiver
import com.jaltatix.bundle.receiver.EMMPushEventReceiver
import com.jaltatix.bundle.receiver.EmmLogoutEventReceiver
import com.networkbench.bundle.JsServicePlugin__GENERATE
import com.networkbench.bundle.MainBundle__GENERATE
import com.networkbench.bundle.MyEventReceiver
import com.garsadex.sandbox.bundle.SFCustomVpn
import com.garsadex.sandbox.bundle.SFEventLoginReceiver
import com.garsadex.sandbox.bundle.SFEventLogoutReceiver
import com.garsadex.sandbox.bundle.SFJSServicePlugin
import com.garsadex.sandbox.bundle.SFSettingMenu
import java.util.ArrayList
import taurus.ExtensionContext.ApiEntry
import taurus.ExtensionContext.EventSubscription
import taurus.ExtensionContext.ExtensionInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so all callers share one set of state through instance.
 */
class BundleManager private constructor() {

    /**
     * Maps a bundle id to its context for every bundle reachable by id; a ConcurrentHashMap, so
     * reads and inserts from different threads don't corrupt it.
     */
    private val bundleContexts = ConcurrentHashMap<String, ExtensionContext>()
    /**
     * Contexts created with the id string "null" go here instead of the map, so several of them
     * can exist side by side; they only add serviceMap entries and permissions.
     */
    private val builtinBundles = kotlin.collections.ArrayList<ExtensionContext>()

    private var defaultInitializers = ArrayList<BundleInitializer>()
    private var metaInitializers = ArrayList<BundleInitializer>()
    /**
     * Guards the one-time meta-data scan shared by getMetaInitializers and getAllInitializers;
     * whichever runs first does the load.
     */
    private val initialized = AtomicBoolean(false)

    companion object {
        @get:JvmName("instance")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BundleManager() }

        @JvmStatic
        fun getInstance(): BundleManager = instance
    }

    /**
     * Set by init; until then getOrCreateBundle throws and registerInitializedBundles does
     * nothing.
     */
    var application: Application? = null

    /**
     * Call with the application before anything that needs contexts; the steps below depend on
     * their order.
     */
    fun init(context: Application) {
        application = context
        // A second call only replaces application: built-in registration always puts entries in
        // the map, so a non-empty map means setup already ran.
        if (bundleContexts.isNotEmpty()) return

        // Built-ins go first, so an initializer that reports an id already present is skipped and
        // cannot replace them.
        registerBuiltinBundles()
        registerInitializedBundles()
        // Must follow both registration steps, since it walks the finished map and builtinBundles.
        registerServices()
        // Only map contexts pass their event subscriptions to the dispatcher; the built-in list is
        // not included.
        EventDispatcher.instance.registerReceivers(bundleContexts.values)
        // Local list shadowing the field, so permissions from builtinBundles and from the map are
        // registered in one call.
        val bundleContexts = ArrayList<ExtensionContext>(builtinBundles)
        bundleContexts.addAll(this.bundleContexts.values)
        PermissionManager.instance.registerPermissions(bundleContexts)
        // When the flag is on, ExtensionAuthChecker filters key-value configs by whether the
        // owning bundle has the extension enabled.
        if (GlobalSettings2.instance.isExtensionAuthEnabled) {
            val context: CSpaceContext = CSpaceContext.getInstance()
            context.keyValueStore.addFilter(ExtensionAuthChecker())
        }
    }

    /**
     * Sends one dt_bundle_info event per map context with a non-empty id; for example, extensions
     * A and B with three JS APIs give extensions="A,B," (the trailing comma is kept) and
     * jsapi="3". Nothing is sent while the monitor is null.
     */
    fun reportBundleInfo() {
        for (bundleContext in bundleContexts.values) {
            if (bundleContext.bundleId.isNotEmpty()) {
                val stringBuilder = StringBuilder()
                for (extensionInfo in bundleContext.extensionInfoList) {
                    stringBuilder.append(extensionInfo.extensionId).append(",")
                }
                val kv: MutableMap<String, String> = LinkedHashMap()
                kv["extensions"] = stringBuilder.toString()
                kv["jsapi"] = bundleContext.apiEntryList.size.toString()
                kv["bundle_id"] = bundleContext.bundleId
                val monitor = MonitorManager.instance.monitor
                monitor?.reportEvent(bundleContext.bundleId, "dt_bundle_info", kv)
            }
        }
    }

    val appContext: Application?
        get() = application




    /**
     * The application argument is used only if this is the first call to this method or
     * getAllInitializers; later calls return the list already loaded.
     */
    fun getMetaInitializers(application: Application): List<BundleInitializer> {
        if (initialized.compareAndSet(false, true)) {
            onInitialized()
            loadMetaInitializers(application)
        }
        return metaInitializers
    }

    /**
     * Returns a new list of default then meta initializers, so callers cannot change the stored
     * lists through it; the first call also runs the meta-data scan with the current application.
     */
    fun getAllInitializers(): List<BundleInitializer> {
        if (initialized.compareAndSet(false, true)) {
            onInitialized()
            loadMetaInitializers(application)
        }

        val list = ArrayList<BundleInitializer>()
        list.addAll(defaultInitializers)
        list.addAll(metaInitializers)
        return list
    }

    /**
     * Finds initializer classes named in the keys of the application's manifest meta-data; the
     * values of those entries are not read.
     */
    private fun loadMetaInitializers(application: Application?) {
        // Skipped entirely when the feature flag is off or no application is known.
        if (!GlobalSettings2.instance.isMetaInitializerEnabled || application == null) return
        val packageManager = application.packageManager
        val applicationInfo: ApplicationInfo =
            packageManager?.getApplicationInfo(
                application.packageName,
                PackageManager.GET_META_DATA
            ) ?: return
        val bundle: Bundle = applicationInfo.metaData ?: return
        val keys = bundle.keySet() ?: return

        for (key in keys) {
            // A key such as BUNDLE_INF:com.example.Init yields the class name com.example.Init.
            if (key.startsWith("BUNDLE_INF:")) {
                val value = key.substring("BUNDLE_INF:".length)
                try {
                    val clazz = Class.forName(value)
                    // Classes that don't implement BundleInitializer are left out without any log.
                    if (BundleInitializer::class.java.isAssignableFrom(clazz)) {
                        // Needs a public no-argument constructor, or newInstance throws.
                        metaInitializers.add(clazz.newInstance() as BundleInitializer)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Turns each initializer's declarations into an ExtensionContext with its extensions,
     * subscriptions, permissions and JS APIs, stored under its bundle id.
     */
    private fun registerInitializedBundles() {
        val app = application ?: return

        // init runs on every initializer, even one whose id is already taken and whose
        // declarations are then dropped.
        getAllInitializers().forEach { initializer ->
            initializer.init()
            // The first context for an id wins; later duplicates add nothing.
            if (bundleContexts[initializer.getBundleID()] == null) {
                ExtensionContext(app, initializer.getBundleID(), false).apply {
                    permissions.addAll(initializer.usedPermissions)
                    initializer.definedExtensions?.forEach {
                        extensionInfoList.add(
                            ExtensionInfo(
                                it.extensionPointId,
                                it.id,
                                it.clazz
                            )
                        )
                    }
                    // Each receiver class is instantiated here, once per subscription, so it needs
                    // a no-argument constructor.
                    initializer.eventReceivers?.forEach {
                        subscriptionList.add(
                            EventSubscription().apply {
                                // The declaration's sync flag becomes the subscription's
                                // isEnabled.
                                this.isEnabled = it.sync
                                this.names.addAll(it.events)
                                this.receiver = it.receiverCls.newInstance() as EventReceiver
                            }
                        )
                    }
                    initializer.declaredPermission?.forEach {
                        pluginList.add(
                            PermissionItem(
                                it.groupName,
                                it.permission,
                                it.level
                            )
                        )
                    }
                    initializer.definedJsApis?.forEach {
                        apiEntryList.add(
                            ApiEntry(
                                it.apiName,
                                it.isSubject
                            )
                        )
                    }
                }.also {
                    // Stored only after all its lists are filled in.
                    bundleContexts[initializer.getBundleID()] = it
                }
            }
        }
    }

    /**
     * Non-internal map contexts append their provided services to serviceList, while
     * builtinBundles put serviceMap entries keyed by service class, so a later built-in for the
     * same class would replace an earlier one.
     */
    private fun registerServices() {
        for (bundleContext in bundleContexts.values) {
            if (!bundleContext.official) {
                for (entry in bundleContext.serviceExtensions) {
                    ServiceRegistry2.getInstance().serviceList.add(entry)
                }
            }
        }
        // Built-in entries are keyed by class, unlike the list used for map contexts.
        for (builtinBundle in builtinBundles) {
            for (item in builtinBundle.serviceExtensions) {
                ServiceRegistry2.getInstance().serviceMap[item.serviceClass] = item
            }
        }
    }

    /**
     * Hard-codes the built-in contexts; each one is created with appContext, which init has
     * already set.
     */
    private fun registerBuiltinBundles() {
        val appContext = application ?: return

        // Contexts with id "null" go to builtinBundles, never to the map, so getBundleContext and
        // getService cannot find them.
        val bundle = ExtensionContext(appContext, "null", true).apply {
            serviceExtensions.add(ServiceEntry(IMOpenService::class.java as Class<IService>))
        }
        builtinBundles.add(bundle)

        // Subscriptions here are registered with isEnabled false, the field
        // registerInitializedBundles fills from a declaration's sync flag.
        val bundle1 = ExtensionContext(appContext, "exx89hhs", false).apply {
            subscriptionList.add(EventSubscription().apply {
                isEnabled = false
                receiver = EMMForegroundEventReceiver()
                names.add("dingtalk.enter.foreground")
            })
            subscriptionList.add(EventSubscription().apply {
                isEnabled = false
                receiver = EMMLoginEventReceiver()
                names.add("dingtalk.account.login")
            })
            subscriptionList.add(EventSubscription().apply {
                isEnabled = false
                receiver = EmmLogoutEventReceiver()
                names.add("dingtalk.account.logout")
            })
            subscriptionList.add(EventSubscription().apply {
                isEnabled = false
                receiver = EMMPushEventReceiver()
                names.add("dingtalk.isv.push")
            })
            extensionInfoList.add(ExtensionInfo("security_capture_slot", "jaltatix_security_capture_impl", EMMEpSecurityCaptureImpl::class.java))
            extensionInfoList.add(ExtensionInfo("security_extension_slot", "jaltatix_security_extension_impl", EMMEpSecurityExtensionImpl::class.java))
            extensionInfoList.add(ExtensionInfo("security_sensitive_slot", "jaltatix_security_sensitive_impl", EMMEpSecuritySensitiveImpl::class.java))
            extensionInfoList.add(ExtensionInfo("security_watermark_slot", "jaltatix_security_watermark_impl", EMMEpSecurityWaterMarkImpl::class.java))
            extensionInfoList.add(ExtensionInfo("getApplications", "com.jaltatix.bundle.MainBundle", MainBundle::class.java))
        }
        // The map key matches the id given to the context, which getBundleContext and getService
        // rely on.
        bundleContexts["exx89hhs"] = bundle1

        val bundle2 = ExtensionContext(
            appContext,
            "5li3ddga",
            true
        ).apply {
            extensionInfoList.add(ExtensionInfo(
                "map",
                "dingding_qzt_map_extension",
                com.chat.location.bundle.MapLocationPluginWithConfig::class.java
            ))
            extensionInfoList.add(ExtensionInfo(
                "location",
                "dingding_qzt_location_extension",
                com.chat.location.bundle.LocationExtensionWithConfig::class.java
            ))
            extensionInfoList.add(ExtensionInfo(
                "getApplications",
                "com.chat.location.bundle.MainBundle",
                com.chat.location.bundle.MainBundleWithConfig::class.java
            ))
            extensionInfoList.add(
                ExtensionInfo(
                    "jsBridge",
                    "generate_1739848333739",
                    com.chat.location.bundle.LocationJsPluginWithConfig::class.java
                )
            )
        }
        bundleContexts["5li3ddga"] = bundle2

        val bundle3 = ExtensionContext(appContext, "f7jphyxf", false).apply {
            subscriptionList.add(EventSubscription().apply {
                isEnabled = false
                receiver = SFEventLoginReceiver()
                names.add("dingtalk.account.login")
            })
            subscriptionList.add(EventSubscription().apply {
                isEnabled = false
                receiver = SFEventLogoutReceiver()
                names.add("dingtalk.account.logout")
            })
            extensionInfoList.add(
                ExtensionInfo(
                    "setting_items",
                    "garsadex_setting_menu",
                    SFSettingMenu::class.java
                )
            )
            extensionInfoList.add(
                ExtensionInfo(
                    "vpn_service",
                    "garsadex_custom_vpn",
                    SFCustomVpn::class.java
                )
            )
            extensionInfoList.add(
                ExtensionInfo(
                    "jsBridge",
                    "garsadex_jsbridge",
                    SFJSServicePlugin::class.java
                )
            )
            extensionInfoList.add(
                ExtensionInfo(
                    "getApplications",
                    "com.garsadex.sandbox.bundle.MainBundle",
                    com.garsadex.sandbox.bundle.MainBundle::class.java
                )
            )
            apiEntryList.add(ApiEntry("vpn.state", false))
            apiEntryList.add(ApiEntry("vpn.stop", false))
            apiEntryList.add(ApiEntry("vpn.start", false))
        }
        bundleContexts["f7jphyxf"] = bundle3

        val bundle4 = ExtensionContext(appContext, "klycze5x", true).apply {
            extensionInfoList.add(
                ExtensionInfo(
                    "jsBridge",
                    "dingding_xy_video_jsbridge",
                    com.obvovik.video.bundle.ConfigurableDemoJsBridgePlugin::class.java
                )
            )
            extensionInfoList.add(
                ExtensionInfo(
                    "getApplications",
                    "com.obvovik.video.bundle.MainBundle",
                    com.obvovik.video.bundle.ConfigurableVideoBundle::class.java
                )
            )
            apiEntryList.add(ApiEntry("video.enterMeeting", false))
            apiEntryList.add(ApiEntry("video.logout", false))
            apiEntryList.add(ApiEntry("video.inCalling", false))
            apiEntryList.add(ApiEntry("video.call", false))
            apiEntryList.add(ApiEntry("video.login", false))
            apiEntryList.add(ApiEntry("video.init", false))
        }
        bundleContexts["klycze5x"] = bundle4

        val bundle5= ExtensionContext(appContext, "uqqcpsg4",true).apply {
            subscriptionList.add(EventSubscription().apply {
                isEnabled =false
                receiver = MyEventReceiver()
                names.add("dingtalk.account.login")
            })
            extensionInfoList.add(ExtensionInfo("getApplications", "com.networkbench.bundle.MainBundle", MainBundle__GENERATE::class.java))
            extensionInfoList.add(ExtensionInfo("jsBridge", "generate_1757039217200", JsServicePlugin__GENERATE::class.java))
        }
        bundleContexts["uqqcpsg4"] = bundle5
        // Permission declarations only, with no services; they reach PermissionManager through
        // builtinBundles in init.
        val bundle7= ExtensionContext(appContext, "null",true).apply {

            pluginList.add(PermissionItem("dingtalk.permission-group.CONTACT","dingtalk.permission.READ_PERSONAL_DETAIL","privacy"))
            pluginList.add(PermissionItem("dingtalk.permission-group.CONTACT","dingtalk.permission.READ_PERSONAL_MOBILE","privacy"))
            pluginList.add(PermissionItem("dingtalk.permission-group.CONTACT","dingtalk.permission.READ_PERSONAL_EMP_DETAIL","privacy"))
            pluginList.add(PermissionItem("dingtalk.permission-group.CONTACT","dingtalk.permission.QUERY_EMP_DETAIL","danger"))
            pluginList.add(PermissionItem("dingtalk.permission-group.CONTACT","dingtalk.permission.READ_DEPT_DETAIL","danger"))
            pluginList.add(PermissionItem("dingtalk.permission-group.CONTACT","dingtalk.permission.READ_EMP_MOBILE","danger"))

        }
        builtinBundles.add(bundle7)

        // Unlike the other built-in services, this entry carries a required permission.
        val bundle8 = ExtensionContext(appContext, "null", true).apply {
            serviceExtensions.add(
                ServiceEntry(
                    IMService::class.java as Class<IService>
                ).apply { requiredPermissions.add("dingtalk.permission.CHAT") })
        }
        builtinBundles.add(bundle8)


        val bundle9 = ExtensionContext(appContext, "null", true).apply {
            serviceExtensions.add(ServiceEntry(WebService::class.java as Class<IService>))

        }
        builtinBundles.add(bundle9)


        val bundle10 = ExtensionContext(appContext, "null", true).apply {
            serviceExtensions.add(ServiceEntry(DiskService::class.java as Class<IService>))
        }
        builtinBundles.add(bundle10)

    }

    /**
     * Copy of the map values at call time; contexts added later don't appear in the returned list.
     */
    fun getBundleContexts() = bundleContexts.values.toList()

    private fun onInitialized() {
    }

    /**
     * Returns the existing context or creates and stores one with this id, so repeated calls for
     * an id share one context; throws IllegalStateException before init.
     */
    fun getOrCreateBundle(bundleId: String): BundleHandle {
        var bundle = bundleContexts[bundleId]
        if (bundle == null) {
            bundle = ExtensionContext(
                application ?: throw IllegalStateException("please call init() first."),
                bundleId,
                true
            )
            bundle = bundleContexts.putIfAbsent(bundleId, bundle) ?: bundle
        }
        return bundle as BundleHandle
    }

    fun getBundleContext(bundleId: String): ExtensionContext? {
        return bundleContexts[bundleId]
    }

    /**
     * Checks the per-context cache, then the permission check, then creation through
     * ServiceRegistry2; only an instance created for a known bundle is cached.
     */
    fun <T : IService> getService(bundleId: String?, serviceClass: Class<T>): T? {
        val bundle = bundleId.orEmpty()
        DdLogUtils.logDebug("$bundle getService@${serviceClass.simpleName}")
        // A null, empty or unknown id leaves bundleContext null: no cache, no permission check,
        // and a new service is created on every call.
        val bundleContext = if (TextUtils.isEmpty(bundleId)) null else bundleContexts[bundle]
        // 使用缓存的
        if (bundleContext?.serviceCache?.containsKey(serviceClass) == true) {
            // A cache hit skips the permission check, so a service cached once stays available to
            // that bundle.
            @Suppress("UNCHECKED_CAST")
            return bundleContext.serviceCache[serviceClass] as T
        }

        // 权限检查
        if (bundleContext != null && !ServiceRegistry2.getInstance().checkAuth(bundleContext, serviceClass)) {
            // A denied request returns null rather than throwing, so callers must handle null.
            DdLogUtils.logInfo("$bundle no auth to use ${serviceClass.simpleName}")
            return null
        }
        // 创建
        return ServiceRegistry2.getInstance().createService(bundleContext, serviceClass)
            ?.also { s -> bundleContext?.run{ serviceCache[serviceClass] = s } } as? T
    }

    /**
     * Unknown bundle ids are treated as having every permission.
     */
    fun hasPermission(bundleId: String, permission: String): Boolean {
        return bundleContexts[bundleId]
            ?.hasPermission(permission)
            ?: true
    }

    /**
     * True if the bundle is unknown or holds at least one listed permission; an empty array for a
     * known bundle gives false.
     */
    fun hasAnyPermission(bundleId: String, permissions: Array<String>): Boolean {
        val ec = bundleContexts[bundleId] ?: return true
        for (p in permissions) {
            if (ec.hasPermission(p)) return true
        }
        return false
    }

    /**
     * Returns the first context whose implClass is extensionClass or a supertype of it; the map's
     * iteration order is not defined, so with several matches the result is arbitrary. Contexts in
     * builtinBundles are not searched.
     */
    fun findBundleByExtension(extensionClass: Class<*>): BundleHandle? {
        for (bundleContext in bundleContexts.values) {
            for (extensionInfo in bundleContext.extensionInfoList) {
                if (extensionInfo.implClass.isAssignableFrom(extensionClass)) return bundleContext
            }
        }

        return null
    }

}
