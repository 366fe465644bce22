/*
 * Builds a fixed lookup table of plugin and service factories, which callers read through the
 * overridden ServiceProvider methods. Constructing the registry fills three instance maps.
 * registerAll pairs each plugin type with a string key and stores a PluginEntry holding a factory
 * under that same key, and registerExtensions then receives the third map. Every nested factory
 * class has the same shape: getProvider returns whatever create builds, and create makes a new
 * implementation object on each call. A caller holding a type finds its key in the first map and
 * the entry in the second, so the two maps must agree on every key, and evaluateCondition always
 * throws.
 *
 * Defines a registry class that holds three lookup maps and nests about a hundred small factories,
 * each of which builds one component when asked. Every factory implements ServiceFactory2 and
 * splits the work in two steps: the untyped create() calls a typed method, and that method builds
 * one new object with a no-argument constructor. A caller holding only a ServiceFactory2 receives
 * an Object and must cast it to the interface it expects. A caller holding the concrete factory
 * can call the typed method and skip the cast. The factories keep no fields and no cache, so every
 * call yields a distinct object, and they share no state with the registry's maps. No call order
 * is required: any factory can be used at any time, and in any number.
 *
 * Holds one stateless factory per service, each of which builds a fresh implementation object when
 * asked. Every nested factory implements ServiceFactory2: its create() hands out the product typed
 * as Object and only forwards to createService(), which declares the narrower service type and
 * calls a no-argument constructor. Nothing is cached, so two create() calls on the same factory
 * give two distinct objects, and a result is never null. The registry keeps two maps whose key and
 * value types let a lookup run from a Class to a String name and from that name to a
 * PluginDefinition.
 *
 * Builds a long list of extension services behind one uniform factory shape: each nested static
 * class implements ServiceFactory2, and its create() returns Object by handing back what a typed
 * createX() method constructs. Every createX() runs a plain constructor, so nothing is cached and
 * two create() calls on the same factory give two distinct objects; any sharing is up to whoever
 * keeps the result. The outer class holds two maps, one from a Class to a String and one from a
 * String to a PluginDefinition, both empty when a ServiceRegistry3 is constructed. The factories
 * are static and hold no state, so they can be created and used without any ServiceRegistry3
 * instance and never read or write those maps.
 *
 * Holds one small factory per service, each nested class implementing ServiceFactory2 so callers
 * can obtain implementations without naming the concrete classes. Every create() delegates to
 * a typed creation method on the same class, which calls a constructor and returns the result.
 * create() widens that result to Object, so generic callers must cast it to the service type;
 * code holding the concrete factory can call the typed method and skip the cast. No factory keeps
 * fields or caches, so each call builds a brand-new object and the factories need no setup or call
 * order.
 */
package taurus;

import com.almeto.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.extension.service.DialogService;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.livebase.LiveInterfaceImpl;
import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.dingtalk.navigator.NavigatorInterfaceImpl;
import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalk.photoui.PhotoUIInterfaceImpl;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager;
import com.alibaba.android.dingtalk.extension.service.PermissionService;
import com.alibaba.android.dingtalk.extension.service.ThreadService;
import com.alibaba.android.dingtalk.extension.service.ToastService;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService$$Impl;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer$$Impl;
import com.alibaba.android.dingtalk.login.LoginInterface;
import com.alibaba.android.dingtalk.openapi.web.service.WebService;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface;
import com.alibaba.android.dingtalk.wallet.base.WalletInterface;
import com.alibaba.android.dingtalkbase.proxy.OAInterfaceImpl;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl;
import com.alibaba.android.taurus.extension.service.TaurusLogService;
import com.alibaba.android.taurus.extension.service.TaurusOpenDialogService;
import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService;
import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService;
import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenToastService;
import com.alibaba.android.teleconf.impls.TelPhoneContactInterfaceImpl;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.mzwa.impl.MzwaInterfaceImpl;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.OAInterface$$Impl;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.impl.WebViewFragmentContainerImpl;
import com.alibaba.impl.WebViewFragmentContainerImpl$$Impl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.taurus.dingtalk.openapi.security.service.IWatermarkService;
import com.alibaba.taurus.dingtalkadapter.main.MainImpl;
import com.alibaba.taurus.dingtalkadapter.search.SearchImpl;
import com.alibaba.taurus.dingtalkadapter.user.WebViewImpl;
import com.alibaba.taurus.disk.core.ExternalDiskService;
import com.alibaba.taurus.im.base.IMOpenService;
import com.alibaba.taurus.im.impl.IMServiceImpl;
import com.alibaba.taurus.im.impl.IMServiceOpenWrapper;
import com.alibaba.taurus.im.open.IMOpenServiceImpl;
import com.alibaba.taurus.security.core.SecurityWatermarkServiceImpl;
import com.alibaba.taurus.web.core.exclusive.ExternalWebServiceImpl;
import com.jaltatix.bundle.MainBundle$$Impl;
import com.jaltatix.bundle.extension.EMMEpSecurityCaptureImpl;
import com.jaltatix.bundle.extension.EMMEpSecurityExtensionImpl;
import com.jaltatix.bundle.extension.EMMEpSecuritySensitiveImpl;
import com.jaltatix.bundle.extension.EMMEpSecurityWaterMarkImpl;
import com.networkbench.bundle.JsServicePlugin__GENERATE;
import com.networkbench.bundle.MainBundle__GENERATE;
import com.garsadex.sandbox.bundle.MainBundle;
import com.garsadex.sandbox.bundle.SFCustomVpn;
import com.garsadex.sandbox.bundle.SFJSServicePlugin;
import com.garsadex.sandbox.bundle.SFSettingMenu;
import com.alibaba.android.dingtalk.extension.service.NativeApiService$$Impl;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager$$Impl;
import com.alibaba.android.dingtalk.extension.service.ThreadService$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface$$Impl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl$$Impl;
import com.alibaba.taurus.dingtalkadapter.user.WebViewImpl$$Impl;
import com.alibaba.taurus.security.core.SecurityWatermarkServiceImpl$$Impl;
import com.almeto.android.dingtalk.redpackets.base.RedPacketInterface$$Impl;
import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface$$Impl;
import com.alibaba.android.dingtalk.extension.service.PermissionService$$Impl;
import com.alibaba.android.dingtalk.login.LoginInterface$$Impl;
import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService$$Impl;
import com.alibaba.android.teleconf.impls.TelPhoneContactInterfaceImpl$$Impl;
import com.alibaba.taurus.dingtalk.openapi.security.service.IWatermarkService$$Impl;
import com.alibaba.taurus.dingtalkadapter.main.MainImpl$$Impl;
import com.alibaba.taurus.disk.core.ExternalDiskService$$Impl;
import com.alibaba.taurus.im.base.IMOpenService$$Impl;
import com.alibaba.taurus.im.impl.IMServiceOpenWrapper$$Impl;
import com.alibaba.taurus.im.open.IMOpenServiceImpl$$Impl;
import com.jaltatix.bundle.extension.EMMEpSecurityExtensionImpl$$Impl;
import com.garsadex.sandbox.bundle.SFJSServicePlugin$$Impl;
import com.alibaba.android.dingtalk.doc.WEDocInterface$$Impl;
import com.alibaba.android.dingtalk.extension.service.ToastService$$Impl;
import com.alibaba.android.dingtalk.openapi.web.service.WebService$$Impl;
import com.alibaba.android.dingtalk.search.base.SearchInterface$$Impl;
import com.alibaba.android.dingtalk.wallet.base.WalletInterface$$Impl;
import com.alibaba.android.dingtalkbase.proxy.OAInterfaceImpl$$Impl;
import com.alibaba.android.dingtalkim.base.IMInterface$$Impl;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusLogService$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenToastService$$Impl;
import com.alibaba.dingtalk.mzwa.impl.MzwaInterfaceImpl$$Impl;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface$$Impl;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface$$Impl;
import com.alibaba.taurus.dingtalkadapter.search.SearchImpl$$Impl;
import com.jaltatix.bundle.extension.EMMEpSecurityCaptureImpl$$Impl;
import com.networkbench.bundle.JsServicePlugin__GENERATE$$Impl;
import com.networkbench.bundle.MainBundle__GENERATE$$Impl;
import com.alibaba.android.ding.base.interfaces.DingInterface$$Impl;
import com.alibaba.android.dingtalk.extension.service.DialogService$$Impl;
import com.alibaba.android.dingtalk.extension.service.LogService$$Impl;
import com.alibaba.android.dingtalk.userbase.AccountInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.NameInterface$$Impl;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.alibaba.android.teleplugin.home.video.ConfHomeFragment;
import com.alibaba.android.teleplugin.home.video.ConfHomeFragment$$Impl;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl$$Impl;
import com.alibaba.android.teleconf.mozi.panel.control.LogCollectingPlugin;
import com.alibaba.android.teleconf.mozi.panel.control.LogCollectingPlugin$$Impl;
import com.alibaba.android.teleconf.impls.TelConfProjectionImpl;
import com.alibaba.android.teleconf.impls.TelConfProjectionImpl$$Impl;
import com.alibaba.android.teleplugin.home.video.AvScheduleFragment;
import com.alibaba.android.teleplugin.home.video.AvScheduleFragment$$Impl;

/**
 * Each instance owns its three maps and fills them in its constructor, so two registries never
 * share entries or factory objects. The getters hand out the maps themselves rather than copies,
 * so a caller that changes one changes what every later caller of this instance sees.
 *
 * The nested factories are all static, so each one can be created without a ServiceRegistry3
 * instance. None of them reads or writes the three maps declared below.
 *
 * Registry of service factories; each nested factory creates one service implementation.
 *
 * Registry of service factories.
 *
 * Registry of service factories; each nested factory creates one service implementation.
 */
public class ServiceRegistry3 implements ConditionRegistry {
    /**
     * Factory for the "im_openapi_register" entry, the last pair in registerAll, where
     * ImOpenApiRegister.class maps to that key. Both methods build a new ImOpenApiPlugin on every
     * call, so callers never share an instance through this factory. Holding this class directly
     * and calling create gives the narrower ImOpenApiRegister type without a cast.
     *
     * Produces the ImOpenApiRegister implementation; see ImOpenApiRegister2Provider further down
     * for the separate ImOpenApiRegister2 type.
     */
    public static class ImOpenApiRegisterProvider implements ServiceFactory {
        /**
         * getProvider is typed Object so that every factory fits the single ServiceFactory
         * signature and can sit in a PluginEntry. It delegates to create, so both routes return
         * the same kind of freshly built object. A caller that needs the concrete type must cast
         * the result or call create on the nested class.
         */
        @Override public Object getProvider() { return create(); }
        public ImOpenApiRegister create() { return new ImOpenApiPlugin(); }

        /**
         * The object is an ImOpenApiPlugin, but callers of this method see only the
         * ImOpenApiRegister type, so they cannot rely on members outside that interface without a
         * cast.
         */
        public ImOpenApiRegister createImOpenApiRegister() {
            return new ImOpenApiPlugin();
        }
    }
    /**
     * Factory for the "im_chat_botom_menu_delete" entry, which DeleteBottomMenu.class maps to.
     * Each call yields a new DeleteBottomMenuImpl typed as DeleteBottomMenu. Keys are matched as
     * exact strings, so lookups must use this key's spelling verbatim.
     */
    public static class ImChatBottomMenuDeleteProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public DeleteBottomMenu create() { return new DeleteBottomMenuImpl(); }
    }
    /**
     * Factory for "taurus_navigation_tab_ding", registered with the fifth PluginEntry argument set
     * to true like the other navigation tabs. create is declared to return DingNavigationTab but
     * builds a DingPrototypeSlots, so code relying on this entry gets that class behind the
     * interface type.
     *
     * One of several navigation-tab factories here; this one returns DingPrototypeSlots typed as
     * DingNavigationTab.
     */
    public static class TaurusNavigationTabDingProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public DingNavigationTab create() { return new DingPrototypeSlots(); }

        /**
         * If the DingPrototypeSlots constructor throws, the exception passes out of create()
         * unchanged, because no factory here catches anything.
         */
        public DingNavigationTab createDingNavigationTab() {
            return new DingPrototypeSlots();
        }
    }
    /**
     * Factory for "module_oa", keyed from the OAInterface type. It builds OAInterface$$Impl, while
     * the separate "module_oa_impl" entry maps OAInterfaceImpl.class to an unrelated factory.
     * Asking for the interface and asking for the implementation class therefore reach two
     * independent factories.
     *
     * Hands out an OAInterface; the object built is OAInterface$$Impl, so that class must
     * implement or extend OAInterface for this to compile.
     */
    public static class ModuleOaProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public OAInterface create() { return new OAInterface$$Impl(); }

        public OAInterface createOAInterface() {
            return new OAInterface$$Impl();
        }
    }
    /**
     * Factory for "and_lite_tele_share_item_messenger". The declared type is ShareMessengerPlugin
     * but the object built is ShareMessengerConfigPlugin, so swapping the implementation only
     * needs the expression after new to change.
     *
     * Supplies ShareMessengerPlugin; the object is a ShareMessengerConfigPlugin.
     */
    public static class AndLiteTeleShareItemMessengerProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ShareMessengerPlugin create() { return new ShareMessengerConfigPlugin(); }

        public ShareMessengerPlugin createShareMessengerPlugin() {
            return new ShareMessengerConfigPlugin();
        }
    }
    /**
     * Factory for "appMedusa", one of the few entries registered with a non-empty dependency list
     * ("dataSource" and "defaultLanguage"). Each call creates a new AppMedusaImpl typed as
     * AppMedusa.
     *
     * Creates one AppMedusaImpl per call, typed as AppMedusa.
     */
    public static class AppMedusaProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public AppMedusa create() { return new AppMedusaImpl(); }

        public AppMedusa createAppMedusa() {
            return new AppMedusaImpl();
        }
    }
    /**
     * Factory for "im_chat_menu_copy", which ChatCopyMenu.class maps to. It is separate from the
     * "im_chat_menu_copy_gb" entry for CopyMenuPlugin, so the two copy menus are built
     * independently. Each call yields a new ChatCopyMenuImpl.
     */
    public static class ImChatMenuCopyProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ChatCopyMenu create() { return new ChatCopyMenuImpl(); }
    }
    /**
     * Factory for "and_tele_share_item_copy", keyed from CopyShareItemPlugin.class. It builds a
     * new CopyShareItemPluginImpl per call. The similarly named "and_lite_tele_share_item_copy"
     * and "dtconf_tele_share_item_copy" entries use other types and other factories.
     *
     * CopyShareItemPlugin is built from RawConfigHolder10, so that class must be a subtype of
     * CopyShareItemPlugin.
     */
    public static class AndTeleShareItemCopyProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCopyShareItemPlugin();
        }

        public CopyShareItemPlugin createCopyShareItemPlugin() {
            return new RawConfigHolder10();
        }
    }
    /**
     * Factory for "im_chat_msg_menu_shield", keyed from ShieldMenuPlugin.class. It returns a fresh
     * ShieldMenuPluginImpl on each request.
     */
    public static class ImChatMsgMenuShieldProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ShieldMenuPlugin create() { return new ShieldMenuConfig(); }
    }
    /**
     * Factory for "prototype_setting_items", where SettingItemBase.class is the lookup type. It
     * builds PrototypeSettingItem, so a caller looking up the base type through this registry
     * receives this one subclass. The entry sets the fifth argument to true, as the other
     * prototype_* entries do.
     *
     * Returns a fresh PrototypeSettingItem typed as the wider SettingItemBase.
     */
    public static class PrototypeSettingItemsProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SettingItemBase create() { return new PrototypeSettingItem(); }

        public SettingItemBase createSettingItemBase() {
            return new PrototypeSettingItem();
        }
    }
    /**
     * Factory for "and_tele_share_item_dingding_card", keyed from DingCardShareItemPlugin.class.
     * Each call constructs a new DingCardShareItemPluginImpl.
     *
     * DingdingCardItem is filled by RawConfigHolder9, a different holder class from the one used
     * for CopyShareItemPlugin above.
     */
    public static class AndTeleShareItemDingdingCardProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDingdingCardItem();
        }

        public DingTalkShareItemPlugin createDingdingCardItem() {
            return new RawConfigHolder9();
        }
    }
    /**
     * Factory for "im_chat_photo_preview_trace_plugin", keyed from PhotoPreviewTracePlugin.class.
     * It builds a new PhotoPreviewTracePluginImpl per call.
     *
     * Produces a PhotoPreviewTracePluginImpl per call.
     */
    public static class ImChatPhotoPreviewTracePluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public PhotoPreviewTracePlugin create() { return new PhotoPreviewTracePluginImpl(); }

        public PhotoPreviewTracePlugin createPhotoPreviewTracePlugin() {
            return new PhotoPreviewTracePluginImpl();
        }
    }
    /**
     * Factory for "im_chat_menu_more", which ChatMoreMenu.class maps to. It is distinct from
     * "im_chat_menu_more_gb", whose type is MultiSelectMenuPlugin. Each call returns a new
     * ChatMoreMenuImpl.
     */
    public static class ImChatMenuMoreProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ChatMoreMenu create() { return new ChatMoreMenuImpl(); }
    }
    /**
     * Factory for "taurusOpenThreadService", keyed from TaurusOpenThreadService.class. It builds
     * TaurusOpenThreadService$$Impl. This is separate from "open_threadService", which maps
     * ThreadService.class to ThreadServiceFactory and sets the fifth argument to true.
     *
     * The thread service here is TaurusOpenThreadService; ThreadServiceFactory below builds the
     * separate ThreadService type.
     */
    public static class TaurusOpenThreadServiceFactory implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public TaurusOpenThreadService create() { return new TaurusOpenThreadService$$Impl(); }

        /**
         * Builds TaurusOpenThreadService$$Impl; as with every factory, two calls yield two
         * independent objects, so any state a caller needs shared must be kept by the caller.
         */
        public TaurusOpenThreadService createTaurusOpenThreadService() {
            return new TaurusOpenThreadService$$Impl();
        }
    }
    /**
     * Factory for "taurus_h5_extension_launcher", keyed from H5ExtensionLauncher.class. It builds
     * H5ExtensionLauncherImpl per call, alongside the separately registered JSI and light app
     * extension launchers.
     *
     * H5ExtensionLauncher is served by DynamicExtensionB; LightAppExtensionLauncherProvider near
     * the end uses DynamicExtensionC for its own launcher type.
     */
    public static class TaurusH5ExtensionLauncherProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createH5ExtensionLauncher();
        }

        public H5ExtensionLauncher createH5ExtensionLauncher() {
            return new DynamicExtensionB();
        }
    }
    /**
     * Factory for "im_chat_photo_browser_qrScan", keyed from PhotoBrowserQrScanItem.class. Every
     * request yields a new PhotoBrowserQrScanItemImpl.
     */
    public static class ImChatPhotoBrowserQrScanProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public PhotoBrowserQrScanItem create() { return new PhotoBrowserQrScanItemImpl(); }
    }
    /**
     * Factory for "tele_impl_live_schedule_list_data_source". It is declared to return
     * LiveScheduleDataSource but builds ConfigurableRecordSource. The conference schedule list
     * uses a different type and factory ("tele_impl_conf_schedule_list_data_source").
     *
     * LiveScheduleDataSource is produced by ConfigurableRecordSource, fresh on each call.
     */
    public static class TeleImplLiveScheduleListDataSourceProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public LiveScheduleDataSource create() { return new ConfigurableRecordSource(); }

        public LiveScheduleDataSource createLiveScheduleDataSource() {
            return new ConfigurableRecordSource();
        }
    }
    /**
     * Factory for "auto_landscape_setting_item". It is typed AutoLandscapeSettingItem but
     * constructs ConfigurableSettingItem on each call.
     *
     * AutoLandscapeSettingItem is backed by ConfigurableSettingItem.
     */
    public static class AutoLandscapeSettingItemProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public AutoLandscapeSettingItem create() { return new ConfigurableSettingItem(); }

        public AutoLandscapeSettingItem createAutoLandscapeSettingItem() {
            return new ConfigurableSettingItem();
        }
    }
    /**
     * Factory for "im_session_menu_fold_func_account", keyed from
     * FoldFuncAccountSessionMenu.class. It builds a new FoldFuncAccountSessionMenuImpl per
     * request.
     */
    public static class ImSessionMenuFoldFuncAccountProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public FoldFuncAccountSessionMenu create() { return new FoldFuncAccountSessionMenuImpl(); }
    }
    /**
     * Factory for "module_doc_fragment_container_impl", whose lookup type is the concrete
     * WebViewFragmentContainerImpl. The object it builds is WebViewFragmentContainerImpl$$Impl,
     * typed as that concrete class. The interface WebViewFragmentContainerInterface is registered
     * separately under its own key and factory.
     *
     * Unlike most factories, the typed method's return type is a concrete class name,
     * WebViewFragmentContainerImpl.
     */
    public static class ModuleDocFragmentContainerImplProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public WebViewFragmentContainerImpl create() { return new WebViewFragmentContainerImpl$$Impl(); }

        /**
         * WebViewFragmentContainerImpl$$Impl must extend WebViewFragmentContainerImpl for this
         * return to compile; callers of the typed method see the parent type.
         */
        public WebViewFragmentContainerImpl createWebViewFragmentContainer() {
            return new WebViewFragmentContainerImpl$$Impl();
        }
    }
    /**
     * Factory for the "com.jaltatix.bundle.MainBundle" key. Its return type is written fully
     * qualified because the simple name MainBundle is already taken by the import of another
     * package's MainBundle. Each call builds MainBundle$$Impl.
     *
     * Supplies the main bundle object from com.jaltatix.bundle.
     */
    public static class JaltatixMainBundleProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public com.jaltatix.bundle.MainBundle create() { return new MainBundle$$Impl(); }

        /**
         * MainBundle itself is not imported, only MainBundle$$Impl, so the return type is written
         * with its fully qualified name.
         */
        public com.jaltatix.bundle.MainBundle createMainBundle() {
            return new MainBundle$$Impl();
        }
    }
    /**
     * Factory for "exclusiveSdk_lifecycle_manager", keyed from ExtensionLifecycleContainer.class
     * with the fifth argument true. It constructs ExtensionLifecycleContainer$$Impl on each call.
     *
     * Builds ExtensionLifecycleContainer$$Impl and returns it as ExtensionLifecycleContainer.
     */
    public static class ExclusiveSdkLifecycleManagerProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ExtensionLifecycleContainer create() { return new ExtensionLifecycleContainer$$Impl(); }

        public ExtensionLifecycleContainer createExtensionLifecycleContainer() {
            return new ExtensionLifecycleContainer$$Impl();
        }
    }
    /**
     * Factory for "dt_tele_conf_setting_grid", keyed from LayoutSettingItem.class. It builds
     * LayoutSettingItemImpl, so the grid setting key and the layout type name differ and must both
     * be kept when renaming.
     */
    public static class DtTeleConfSettingGridProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public LayoutSettingItem create() { return new LayoutRawSettingItem(); }
    }
    /**
     * Factory for "im_chat_photo_browser_email", keyed from PhotoBrowserEmailItem.class. It yields
     * a new PhotoBrowserEmailItemImpl each time.
     */
    public static class ImChatPhotoBrowserEmailProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public PhotoBrowserEmailItem create() { return new PhotoBrowserEmailItemImpl(); }
    }
    /**
     * Factory for "taurus_navigation_tab_contact", registered with true like the other navigation
     * tabs. It builds ContactNavigationTabImpl per call.
     *
     * The contact tab uses ContactNavigationTabImpl, unlike the Ding and message tabs, which use
     * prototype slot classes.
     */
    public static class TaurusNavigationTabContactProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ContactNavigationTab create() { return new ContactNavigationTabImpl(); }

        public ContactNavigationTab createContactNavigationTab() {
            return new ContactNavigationTabImpl();
        }
    }
    /**
     * Factory for "meeting_notification_setting_item", keyed from
     * MeetingNotificationSettingItem.class. It constructs a new MeetingNotificationSettingItemImpl
     * on every request.
     *
     * MeetingNotificationSettingItem is provided by RawConfigHolderC.
     */
    public static class MeetingNotificationSettingItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMeetingNotificationSettingItem();
        }

        public MeetingNotificationSettingItem createMeetingNotificationSettingItem() {
            return new RawConfigHolderC();
        }
    }
    /**
     * Factory for "prototype_im_conversation_plus", where ConversationAddMenu.class is the lookup
     * type and the fifth argument is true. It builds ConversationAddMenuExtension behind that
     * interface.
     *
     * ConversationAddMenu comes from ConversationAddMenuExtension.
     */
    public static class PrototypeImConversationPlusProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ConversationAddMenu create() { return new ConversationAddMenuExtension(); }

        public ConversationAddMenu createConversationAddMenu() {
            return new ConversationAddMenuExtension();
        }
    }
    /**
     * Factory for "exclusiveSdk_openJsService", keyed from ExtensionJsBridgeService.class with the
     * fifth argument true. It builds ExtensionJsBridgeService$$Impl. The container type
     * ExtensionJSBridgeContainer is registered separately under "exclusiveSdk_jsBridge_manager".
     *
     * Produces the extension JS bridge as ExtensionJsBridgeService$$Impl, typed by its interface.
     */
    public static class ExclusiveSdkOpenJsServiceProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ExtensionJsBridgeService create() { return new ExtensionJsBridgeService$$Impl(); }

        public ExtensionJsBridgeService createExtensionJsBridgeService() {
            return new ExtensionJsBridgeService$$Impl();
        }
    }
    /**
     * Factory for "dingtalk_openapi_native_bridge". It is typed OpenApiNativeBridge and builds
     * ConfiguredOpenApiBridge. "openapi_native_service_impl" maps a different type,
     * OpenApiNativeServiceImpl, to its own factory.
     *
     * The bridge type returned is OpenApiBridge2, built from ConfiguredOpenApiBridge.
     */
    public static class DingtalkOpenapiNativeBridgeProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createOpenApiBridge();
        }

        public OpenApiBridge2 createOpenApiBridge() {
            return new ConfiguredOpenApiBridge();
        }
    }
    /**
     * Factory for "actionView". A full lookup runs like this: ActionView.class maps to
     * "actionView", services maps that key to an entry holding this factory, and getProvider then
     * calls create. The result is a new ActionViewImpl, whose type argument is inferred by the
     * diamond and returned through the raw ActionView type. The entry declares one dependency
     * named "action".
     *
     * Like ActionTextProvider, this builds a generic Impl class whose type arguments are inferred
     * from the declared return type.
     */
    public static class ActionViewProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ActionView create() { return new ActionViewImpl<>(); }

        public ActionView createActionView() {
            return new ActionViewImpl<>();
        }
    }
    /**
     * Factory for "actionText", the counterpart of ActionViewProvider. It builds a new
     * ActionTextImpl with an inferred type argument and returns it through the raw ActionText
     * type. The entry declares the same single "action" dependency with true as its third
     * argument.
     *
     * Builds ActionText components; like every factory in this class it has no fields, so one
     * instance can be reused for any number of calls.
     *
     * The name ends in Provider rather than Factory, but the class keeps the same shape as every
     * other nested factory here.
     *
     * Supplies ActionText objects backed by ActionTextImpl.
     */
    public static class ActionTextProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ActionText create() { return new ActionTextImpl<>(); }

        public ActionText createActionText() {
            // The diamond makes the compiler infer ActionTextImpl's type arguments from the
            // ActionText return type; a new object is built on every call.
            return new ActionTextImpl<>();
        }
    }

    /**
     * NativeOpenServiceManager is produced from its $$Impl class; each call yields a separate
     * manager object.
     */
    public static class NativeOpenServiceManagerFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createOpenServiceManager();
        }

        public NativeOpenServiceManager createOpenServiceManager() {
            return new NativeOpenServiceManager$$Impl();
        }
    }

    /**
     * MicStatusItem is backed by ConfigCarrierInq.
     */
    public static class MicStatusItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMicStatusItem();
        }

        public ConfStatusMicView createMicStatusItem() {
            return new MicStatusItemConfig();
        }
    }

    /**
     * Builds NativeApiService$$Impl as NativeApiService.
     */
    public static class NativeApiServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createNativeApiService();
        }

        public NativeApiService createNativeApiService() {
            return new NativeApiService$$Impl();
        }
    }

    /**
     * Its typed method is named createConfRoomContainer but returns an ExtensionItem;
     * ConfRoomContainerFactory below has a method of the same name that returns ConfRoomContainer.
     */
    public static class ConfRoomContainerProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfRoomContainer();
        }

        /**
         * The shared method name causes no clash, because the two methods live in different nested
         * classes; callers through create() get Object either way.
         */
        public ExtensionItem createConfRoomContainer() {
            return new ExtensionItemImpl();
        }
    }

    /**
     * CustomFileMessageBuilder is provided by RawConfigCarrier10.
     */
    public static class CustomFileMessageProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCustomFileMessageBuilder();
        }

        public CustomFileMessageBuilder createCustomFileMessageBuilder() {
            return new RawConfigCarrier10();
        }
    }

    /**
     * Returns ShareCardConfigPlugin typed as ShareCardPlugin.
     */
    public static class ShareCardProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareCard();
        }

        public ShareCardPlugin createShareCard() {
            return new ShareCardConfigPlugin();
        }
    }

    /**
     * WorkNotificationSettingItem comes from ConfigAwareComponent.
     */
    public static class WorkNotificationSettingItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWorkNotificationSettingItem();
        }

        public WorkNotificationSettingItem createWorkNotificationSettingItem() {
            return new ConfigAwareComponent();
        }
    }

    /**
     * OpenApiJsBridge is served by RawConfigOpenApiJsBridge.
     */
    public static class OpenApiJsBridgeProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createOpenApiJsBridge();
        }

        public OpenApiJsBridge createOpenApiJsBridge() {
            return new RawConfigOpenApiJsBridge();
        }
    }

    /**
     * PreviewExtension is backed by PrototypeExtensionB.
     */
    public static class PreviewExtensionProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createPreviewExtension();
        }

        public PreviewExtension createPreviewExtension() {
            return new PrototypeExtensionB();
        }
    }

    /**
     * VideoMessagePlugin is produced by RawConfigCarrier29.
     */
    public static class VideoMessagePluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createVideoMessagePlugin();
        }

        public VideoMessagePlugin createVideoMessagePlugin() {
            return new RawConfigCarrier29();
        }
    }




    /**
     * Pairs with ConfRoomContainerProvider above; this one returns the ConfRoomContainer type,
     * built from ConfRoomContainerImpl.
     */
    public static class ConfRoomContainerFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfRoomContainer();
        }

        public ConfRoomContainer createConfRoomContainer() {
            return new ConfRoomContainerImpl();
        }
    }

    /**
     * ShareItemCopyPlugin is provided by RawConfigHolder15, separate from the holder used for
     * CopyShareItemPlugin.
     */
    public static class ShareCopyItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareCopyItem();
        }

        public ShareItemCopyPlugin createShareCopyItem() {
            return new RawConfigHolder15();
        }
    }

    /**
     * Creates GroupQrCodePluginImpl per call.
     */
    public static class GroupQrCodePluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createGroupQrCodePlugin();
        }

        public GroupQrCodePlugin createGroupQrCodePlugin() {
            return new GroupQrCodePlugin();
        }
    }

    /**
     * Returns TeleSettingItemImpl typed as TeleSettingItem.
     */
    public static class TeleSettingItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTeleSettingItem();
        }

        public TeleSettingItem createTeleSettingItem() {
            return new TeleSettingItemImpl();
        }
    }



    /**
     * DebugCardMenuPlugin is served by DebugCardMenuConfig.
     */
    public static class DebugCardMenuPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDebugCardMenuPlugin();
        }

        public DebugCardMenuPlugin createDebugCardMenuPlugin() {
            return new DebugCardMenuConfig();
        }
    }

    /**
     * Builds the general ThreadService from ThreadService$$Impl, a separate type from
     * TaurusOpenThreadService.
     */
    public static class ThreadServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createThreadService();
        }

        public ThreadService createThreadService() {
            return new ThreadService$$Impl();
        }
    }

    /**
     * DebugMessageMenuPlugin comes from DebugMessageMenuConfig.
     */
    public static class DebugMessageMenuPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDebugMessageMenuPlugin();
        }

        public DebugMessageMenuPlugin createDebugMessageMenuPlugin() {
            return new DebugMessageMenuConfig();
        }
    }

    /**
     * InteractiveCardMessageProcessorPlugin is provided by RawConfigCarrier15.
     */
    public static class InteractiveCardMessageProcessorPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createInteractiveCardMessageProcessorPlugin();
        }

        public InteractiveCardMessageProcessorPlugin createInteractiveCardMessageProcessorPlugin() {
            return new RawConfigCarrier15();
        }
    }


    /**
     * Builds the location plugin from the com.chat.location.bundle package.
     */
    public static class LocationBundleFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createLocationBundle();
        }

        /**
         * Neither LocationExtensionRegistration nor RawConfigPlugin is imported, so both are named in full;
         * RawConfigPlugin must be a subtype of LocationExtensionRegistration.
         */
        public com.chat.location.bundle.LocationExtensionRegistration createLocationBundle() {
            return new com.chat.location.bundle.RawConfigPlugin();
        }
    }

    /**
     * Returns MapPluginImpl typed as MapPlugin.
     */
    public static class MapPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMapPlugin();
        }

        public MapPlugin createMapPlugin() {
            return new MapPluginImpl();
        }
    }

    /**
     * Builds the concrete LightAppRuntimeReverseInterfaceImpl via its $$Impl class;
     * LightAppRuntimeReverseInterfaceFactory below builds the interface type instead.
     */
    public static class LightAppRuntimeReverseInterfaceImplFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createReverseInterfaceImpl();
        }

        public LightAppRuntimeReverseInterfaceImpl createReverseInterfaceImpl() {
            return new LightAppRuntimeReverseInterfaceImpl$$Impl();
        }
    }

    /**
     * ShareConfDialogPlugin is backed by RawConfigHolder7.
     */
    public static class ShareConfDialogPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareConfDialogPlugin();
        }

        public ShareConfConfirmDialogV3Plugin createShareConfDialogPlugin() {
            return new RawConfigHolder7();
        }
    }

    public static class TodoChatAddPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTodoChatAddPlugin();
        }

        public TodoChatAddPlugin createTodoChatAddPlugin() {
            return new TodoChatAddPrototype();
        }
    }

    /**
     * Returns SecurityWatermarkServiceImpl$$Impl under the concrete SecurityWatermarkServiceImpl
     * type, so it must be a subtype of that class.
     */
    public static class SecurityWatermarkServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSecurityWatermarkService();
        }

        public SecurityWatermarkServiceImpl createSecurityWatermarkService() {
            return new SecurityWatermarkServiceImpl$$Impl();
        }
    }

    /**
     * AudioRecordPlugin is served by AudioRecordConfigPlugin.
     */
    public static class AudioRecordPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAudioRecordPlugin();
        }

        public AudioRecordPlugin createAudioRecordPlugin() {
            return new AudioRecordConfigPlugin();
        }
    }

    /**
     * CopyLinkMenuPlugin comes from CopyLinkMenuConfig.
     */
    public static class CopyLinkMenuPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCopyLinkMenuPlugin();
        }

        public CopyLinkMenuPlugin createCopyLinkMenuPlugin() {
            return new CopyLinkMenuPrototype();
        }
    }

    /**
     * DxCardMessageProcessor is provided by RawConfigCarrier8.
     */
    public static class DxCardMessageProcessorProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDxCardMessageProcessor();
        }

        public DxCardMessageProcessor createDxCardMessageProcessor() {
            return new RawConfigCarrier8();
        }
    }


    /**
     * Returns ContactSimpleConfigImpl typed as ContactSimpleConfig.
     */
    public static class ContactSimpleConfigProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createContactSimpleConfig();
        }

        public ContactSimpleConfig createContactSimpleConfig() {
            return new ContactSimpleConfigImpl();
        }
    }

    /**
     * TeleconfChatAddPlugin is built from TeleconfChatAddPluginPrototype.
     */
    public static class TeleconfChatAddPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTeleconfChatAddPlugin();
        }

        public TeleconfChatAddPlugin createTeleconfChatAddPlugin() {
            return new TeleconfChatAddPluginPrototype();
        }
    }

    /**
     * Returns LightAppRuntimeReverseInterface$$Impl under the interface type, while the earlier
     * factory exposes the concrete Impl class.
     */
    public static class LightAppRuntimeReverseInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createReverseInterface();
        }

        public LightAppRuntimeReverseInterface createReverseInterface() {
            return new LightAppRuntimeReverseInterface$$Impl();
        }
    }

    /**
     * Creates ConfigurableItemImpl as ConfigurableItem.
     */
    public static class ConfigurableItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfigurableItem();
        }

        public ConfigurableItem createConfigurableItem() {
            return new ConfigurableItemImpl();
        }
    }


    /**
     * ImageMessageProcessorPlugin is provided by RawConfigCarrier14.
     */
    public static class ImageMessageProcessorPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createImageMessageProcessorPlugin();
        }

        public ImageMessageProcessorPlugin createImageMessageProcessorPlugin() {
            return new RawConfigCarrier14();
        }
    }

    /**
     * TeleConfRecordDetailPlugin is backed by ConfigurableTeleConfRecordDetailPlugin.
     */
    public static class TeleConfRecordDetailPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTeleConfRecordDetailPlugin();
        }

        public TeleConfRecordDetailPlugin createTeleConfRecordDetailPlugin() {
            return new ConfigurableTeleConfRecordDetailPlugin();
        }
    }

    /**
     * Returns ConfigurableMenuItemImpl typed as ConfigurableMenuItem.
     */
    public static class ConfigurableMenuItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfigurableMenuItem();
        }

        public ConfigurableMenuItem createConfigurableMenuItem() {
            return new ConfigurableMenuItemImpl();
        }
    }


    /**
     * Builds PrototypeNavigationTabImpl for the PrototypeNavigationTab type.
     */
    public static class PrototypeNavigationTabProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createPrototypeNavigationTab();
        }

        public PrototypeNavigationTab createPrototypeNavigationTab() {
            return new PrototypeNavigationTabImpl();
        }
    }

    /**
     * GeoMessageProcessor is provided by RawConfigCarrier12.
     */
    public static class GeoMessageProcessorProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createGeoMessageProcessor();
        }

        public GeoMessageProcessor createGeoMessageProcessor() {
            return new RawConfigCarrier12();
        }
    }

    /**
     * Creates EventItemImpl as EventItem.
     */
    public static class EventItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEventItem();
        }

        public EventItem createEventItem() {
            return new EventItemImpl();
        }
    }

    /**
     * Returns WebViewImpl$$Impl under the concrete WebViewImpl type.
     */
    public static class WebViewImplFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWebView();
        }

        public WebViewImpl createWebView() {
            return new WebViewImpl$$Impl();
        }
    }

    /**
     * Creates MessageItemImpl as MessageItem.
     */
    public static class MessageItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMessageItem();
        }

        public MessageItem createMessageItem() {
            return new MessageItemImpl();
        }
    }

    /**
     * SaveSpaceMenuPlugin comes from SaveSpaceMenuConfig.
     */
    public static class SaveSpaceMenuPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSaveSpaceMenuPlugin();
        }

        public SaveSpaceMenuPlugin createSaveSpaceMenuPlugin() {
            return new SaveSpaceMenuConfig();
        }
    }

    /**
     * ClearAwaySettingItem is backed by ConfigurableSettingPage.
     */
    public static class ClearAwaySettingItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createClearAwaySettingItem();
        }

        public ClearAwaySettingItem createClearAwaySettingItem() {
            return new ConfigurableSettingPage();
        }
    }

    /**
     * ShareQqPlugin comes from ShareQqConfigPlugin.
     */
    public static class ShareQqPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareQqPlugin();
        }

        public ShareQqPlugin createShareQqPlugin() {
            return new ShareQqConfigPlugin();
        }
    }


    /**
     * FontSizeSettingItem is provided by RawConfigHolderI.
     */
    public static class FontSizeSettingItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createFontSizeSettingItem();
        }

        public FontSizeSettingItem createFontSizeSettingItem() {
            return new RawConfigHolderI();
        }
    }

    /**
     * Builds UserEngineInterface$$Impl; each call yields its own user engine object.
     */
    public static class UserEngineInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createUserEngine();
        }

        public UserEngineInterface createUserEngine() {
            return new UserEngineInterface$$Impl();
        }
    }

    /**
     * ShareEmailItemPlugin is backed by RawConfigHolder11.
     */
    public static class ShareEmailItemPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareEmailItemPlugin();
        }

        public ShareItemEmailPlugin createShareEmailItemPlugin() {
            return new RawConfigHolder11();
        }
    }


    /**
     * Creates CardItemImpl as CardItem.
     */
    public static class CardItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCardItem();
        }

        public CardItem createCardItem() {
            return new CardItemImpl();
        }
    }

    /**
     * Returns ExtensionSlotImpl typed as ExtensionSlot.
     */
    public static class ExtensionSlotProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createExtensionSlot();
        }

        public ExtensionSlot createExtensionSlot() {
            return new ExtensionSlotImpl();
        }
    }

    /**
     * ChatMsgMenuProxy is served by ChatMsgMenuConfigProxy.
     */
    public static class ChatMsgMenuProxyProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatMsgMenuProxy();
        }

        public ChatMsgMenuProxy createChatMsgMenuProxy() {
            return new ChatMsgMenuConfigProxy();
        }
    }

    /**
     * PrototypeTopBarItem comes from PrototypeConfig2.
     */
    public static class PrototypeTopBarItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createPrototypeTopBarItem();
        }

        public PrototypeTopBarItem createPrototypeTopBarItem() {
            return new PrototypeConfig();
        }
    }

    /**
     * BurnSettingItem is provided by RawConfigHolderG.
     */
    public static class BurnSettingItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createBurnSettingItem();
        }

        public BurnSettingItem createBurnSettingItem() {
            return new RawConfigHolderG();
        }
    }

    /**
     * BundleAppPlugin is backed by ApplicationsSlot.
     */
    public static class BundleAppPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createBundleAppPlugin();
        }

        public BundleAppPlugin createBundleAppPlugin() {
            return new ApplicationsSlot();
        }
    }

    /**
     * Creates ItemBuilderImpl as ItemBuilder.
     */
    public static class ItemBuilderProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createItemBuilder();
        }

        public ItemBuilder createItemBuilder() {
            return new ItemBuilderImpl();
        }
    }


    /**
     * ConversationDebugMenuPlugin comes from ConversationDebugMenuPrototype.
     */
    public static class ConversationDebugMenuPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConversationDebugMenuPlugin();
        }

        public ConversationDebugMenuPlugin createConversationDebugMenuPlugin() {
            return new ConversationDebugMenuPrototype();
        }
    }

    /**
     * LightAppExtensionLauncher is built from DynamicExtensionC, a sibling of the
     * DynamicExtensionB used for the H5 launcher.
     */
    public static class LightAppExtensionLauncherProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createLightAppExtensionLauncher();
        }

        public LightAppExtensionLauncher createLightAppExtensionLauncher() {
            return new DynamicExtensionC();
        }
    }


    /**
     * Static nested, like every factory here, so it holds no reference to a ServiceRegistry3 and
     * can be created on its own; it has no fields, so one instance can be reused for any number of
     * create() calls.
     */
    public static class ServiceHandleFactory implements ServiceFactory2 {

        /**
         * The interface fixes the return type at Object, so a caller working through
         * ServiceFactory2 must cast; for example, create() here returns a ServiceHandleImpl that
         * arrives typed only as Object.
         */
        @Override
        public Object create() {
            return createService();
        }

        /**
         * Public so that code naming this factory directly gets a typed ServiceHandle without a
         * cast; any exception from the constructor passes through both this method and create()
         * uncaught.
         */
        public ServiceHandle createService() {
            // The diamond leaves ServiceHandleImpl's type argument to the compiler, inferred from
            // the declared return type.
            return new ServiceHandleImpl<>();
        }

    }

    /**
     * Returns the interface type ShareWeixinPlugin, but the object built is a
     * ShareWeixinConfigPlugin, so callers see only the interface's members.
     */
    public static class ShareWeixinPluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareWeixinPlugin createService() {
            return new ShareWeixinConfigPlugin();
        }

    }

    /**
     * Each call yields a new ChatBannerServiceImpl; state set on one result is not seen by the
     * next.
     */
    public static class ChatBannerServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatBannerService createService() {
            return new ChatBannerServiceImpl();
        }

    }

    /**
     * Declares MainImpl but constructs MainImpl$$Impl, which compiles only because MainImpl$$Impl
     * is assignable to MainImpl; members added by the subtype need a cast to reach.
     */
    public static class MainImplFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MainImpl createService() {
            return new MainImpl$$Impl();
        }

    }

    /**
     * Builds a new ChatToolbarServiceImpl per call, exposed as ChatToolbarService.
     */
    public static class ChatToolbarServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatToolbarService createService() {
            return new ChatToolbarServiceImpl();
        }

    }

    /**
     * Declared type ShareLinkService, concrete type ShareLinkServiceImpl; no state is shared
     * between results.
     */
    public static class ShareLinkServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareLinkService createService() {
            return new ShareLinkServiceImpl();
        }

    }

    /**
     * Same pattern: ShareFileService is declared, ShareFileServiceImpl is built.
     */
    public static class ShareFileServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareFileService createService() {
            return new ShareFileServiceImpl();
        }

    }

    /**
     * Each create() gives a separate GroupNoticeServiceImpl typed as GroupNoticeService.
     */
    public static class GroupNoticeServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GroupNoticeService createService() {
            return new GroupNoticeServiceImpl();
        }

    }

    /**
     * Exposes ChatInputService; the object is always a fresh ChatInputServiceImpl.
     */
    public static class ChatInputServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatInputService createService() {
            return new ChatInputServiceImpl();
        }

    }

    /**
     * The product is a PreviewStubConfig, a type whose name does not follow the Impl pattern,
     * handed out as PreviewStub.
     */
    public static class PreviewStubFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public PreviewStub createService() {
            return new PreviewStubConfig();
        }

    }

    /**
     * SFJSServicePlugin is imported with its $$Impl companion; the factory builds the companion
     * and returns it as the base type.
     */
    public static class SFJSServicePluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public SFJSServicePlugin createService() {
            return new SFJSServicePlugin$$Impl();
        }

    }

    /**
     * Returns a new AppEntryServiceImpl as AppEntryService on every call.
     */
    public static class AppEntryServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppEntryService createService() {
            return new AppEntryServiceImpl();
        }

    }

    /**
     * Builds ShareImageServiceImpl; callers typed on ShareImageService do not depend on the
     * concrete class.
     */
    public static class ShareImageServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareImageService createService() {
            return new ShareImageServiceImpl();
        }

    }

    /**
     * New NoticeCenterServiceImpl per call, with no caching in the factory.
     */
    public static class NoticeCenterServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public NoticeCenterService createService() {
            return new NoticeCenterServiceImpl();
        }

    }

    /**
     * Declares ShareTextService, constructs ShareTextServiceImpl.
     */
    public static class ShareTextServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareTextService createService() {
            return new ShareTextServiceImpl();
        }

    }

    /**
     * Each call returns its own ShareMiniAppServiceImpl typed as ShareMiniAppService.
     */
    public static class ShareMiniAppServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareMiniAppService createService() {
            return new ShareMiniAppServiceImpl();
        }

    }

    /**
     * The declared type is PrototypeParserImpl while the object is a DynamicExtensionD, so
     * DynamicExtensionD must be assignable to PrototypeParserImpl for this to compile.
     */
    public static class PrototypeParserFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public PrototypeParserImpl createService() {
            return new DynamicExtensionD();
        }

    }

    /**
     * Builds ModuleLookupServiceImpl behind the ModuleLookupService type.
     */
    public static class ModuleLookupServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ModuleLookupService createService() {
            return new ModuleLookupServiceImpl();
        }

    }

    /**
     * Fresh OrgProfileServiceImpl per call, returned as OrgProfileService.
     */
    public static class OrgProfileServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public OrgProfileService createService() {
            return new OrgProfileServiceImpl();
        }

    }

    /**
     * Declares WorkbenchService; constructs WorkbenchServiceImpl with no arguments.
     */
    public static class WorkbenchServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public WorkbenchService createService() {
            return new WorkbenchServiceImpl();
        }

    }

    /**
     * Each result is an independent ChatSettingServiceImpl.
     */
    public static class ChatSettingServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatSettingService createService() {
            return new ChatSettingServiceImpl();
        }

    }

    /**
     * Returns IWatermarkService while building its imported IWatermarkService$$Impl companion.
     */
    public static class WatermarkServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public IWatermarkService createService() {
            return new IWatermarkService$$Impl();
        }

    }

    /**
     * New AppAuthServiceImpl per call, typed as AppAuthService.
     */
    public static class AppAuthServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppAuthService createService() {
            return new AppAuthServiceImpl();
        }

    }

    /**
     * Declares ContactCardService, constructs ContactCardServiceImpl.
     */
    public static class ContactCardServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ContactCardService createService() {
            return new ContactCardServiceImpl();
        }

    }

    /**
     * Each call yields its own MessageCardServiceImpl.
     */
    public static class MessageCardServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageCardService createService() {
            return new MessageCardServiceImpl();
        }

    }

    /**
     * Builds CalendarSyncServiceImpl behind CalendarSyncService.
     */
    public static class CalendarSyncServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public CalendarSyncService createService() {
            return new CalendarSyncServiceImpl();
        }

    }

    /**
     * The product is a RawConfigHolder8, exposed only through the ShareCalendarItemPlugin type.
     */
    public static class ShareCalendarItemPluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareItemCalendarPlugin createService() {
            return new RawConfigHolder8();
        }

    }

    /**
     * Fresh MessageForwardServiceImpl per call.
     */
    public static class MessageForwardServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageForwardService createService() {
            return new MessageForwardServiceImpl();
        }

    }

    /**
     * The declared type is the class EMMEpSecurityExtensionImpl itself, not an interface, and the
     * object is its $$Impl subclass, so callers of createService see the class's full public
     * surface.
     */
    public static class EMMEpSecurityExtensionFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public EMMEpSecurityExtensionImpl createService() {
            return new EMMEpSecurityExtensionImpl$$Impl();
        }

    }

    /**
     * Declares HeaderBadgeService, builds HeaderBadgeServiceImpl.
     */
    public static class HeaderBadgeServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public HeaderBadgeService createService() {
            return new HeaderBadgeServiceImpl();
        }

    }

    /**
     * Each call returns a separate ShareVideoServiceImpl.
     */
    public static class ShareVideoServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareVideoService createService() {
            return new ShareVideoServiceImpl();
        }

    }

    /**
     * New DocPreviewServiceImpl per call, typed as DocPreviewService.
     */
    public static class DocPreviewServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public DocPreviewService createService() {
            return new DocPreviewServiceImpl();
        }

    }

    /**
     * IMServiceOpenWrapper is the declared type and IMServiceOpenWrapper$$Impl the constructed
     * subtype, both imported at the top.
     */
    public static class IMServiceOpenWrapperFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public IMServiceOpenWrapper createService() {
            return new IMServiceOpenWrapper$$Impl();
        }

    }

    /**
     * Builds ExternalDiskService$$Impl and hands it out as ExternalDiskService.
     */
    public static class ExternalDiskServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ExternalDiskService createService() {
            return new ExternalDiskService$$Impl();
        }

    }

    /**
     * Fresh AppMenuServiceImpl per call.
     */
    public static class AppMenuServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppMenuService createService() {
            return new AppMenuServiceImpl();
        }

    }

    /**
     * The product is a ClassroomModeViewConfig returned as ClassroomModeView; each call makes a
     * new one.
     */
    public static class ClassroomModeViewFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ClassroomModeView createService() {
            return new ClassroomModeViewConfig();
        }

    }

    /**
     * Declares AppLaunchService, builds AppLaunchServiceImpl.
     *
     * One of several app-level services built here (AppLaunch, AppHook, AppStartup, AppInit,
     * AppModule); each factory stands alone, so creating one never creates the others or fixes an
     * order among them.
     */
    public static class AppLaunchServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppLaunchService createService() {
            return new AppLaunchServiceImpl();
        }

        public AppLaunchService createAppLaunchService() {
            return new AppLaunchServiceImpl();
        }
    }

    /**
     * Builds the $$Impl companion of TaurusOpenPermissionService and returns it as the base type.
     */
    public static class TaurusOpenPermissionServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TaurusOpenPermissionService createService() {
            return new TaurusOpenPermissionService$$Impl();
        }

    }

    /**
     * Each call yields its own PrototypeLoaderServiceImpl.
     */
    public static class PrototypeLoaderServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public PrototypeLoaderService createService() {
            return new PrototypeLoaderServiceImpl();
        }

    }

    /**
     * New AppConfigServiceImpl per call, behind AppConfigService.
     */
    public static class AppConfigServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppConfigService createService() {
            return new AppConfigServiceImpl();
        }

    }

    /**
     * Declares SenderProfileService, constructs SenderProfileServiceImpl.
     */
    public static class SenderProfileServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public SenderProfileService createService() {
            return new SenderProfileServiceImpl();
        }

    }

    /**
     * Separate ContactPickerServiceImpl on every call.
     */
    public static class ContactPickerServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ContactPickerService createService() {
            return new ContactPickerServiceImpl();
        }

    }

    /**
     * Returns OwnerManagePlugin; the concrete object is OwnerManagePluginImpl.
     */
    public static class OwnerManagePluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public OwnerManagePlugin createService() {
            return new OwnerManagePlugin();
        }

    }

    /**
     * Builds ContactSearchServiceImpl behind ContactSearchService.
     */
    public static class ContactSearchServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ContactSearchService createService() {
            return new ContactSearchServiceImpl();
        }

    }

    /**
     * Fresh AppStorageServiceImpl per call.
     */
    public static class AppStorageServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppStorageService createService() {
            return new AppStorageServiceImpl();
        }

    }

    /**
     * Declares EmotionService, builds EmotionServiceImpl.
     */
    public static class EmotionServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public EmotionService createService() {
            return new EmotionServiceImpl();
        }

    }

    /**
     * Each result is an independent PhotoPickerServiceImpl.
     */
    public static class PhotoPickerServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public PhotoPickerService createService() {
            return new PhotoPickerServiceImpl();
        }

    }

    /**
     * New MeetingServiceImpl per call; MeetingRoomServiceFactory below builds a different type.
     */
    public static class MeetingServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MeetingService createService() {
            return new MeetingServiceImpl();
        }

    }

    /**
     * Declares MessageReadService, constructs MessageReadServiceImpl.
     */
    public static class MessageReadServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageReadService createService() {
            return new MessageReadServiceImpl();
        }

    }

    /**
     * Each call returns its own FileChatServiceImpl.
     */
    public static class FileChatServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public FileChatService createService() {
            return new FileChatServiceImpl();
        }

    }

    /**
     * Builds RedPacketInterface$$Impl and returns it as RedPacketInterface; both come from the
     * same imported package.
     */
    public static class RedPacketInterfaceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public RedPacketInterface createService() {
            return new RedPacketInterface$$Impl();
        }

    }

    /**
     * The product is a ConfigurableSettingEntry, exposed as SuggestionsSettingItem.
     */
    public static class SuggestionsSettingItemFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public SuggestionsSettingItem createService() {
            return new ConfigurableSettingEntry();
        }

    }

    /**
     * New RegistryListenerServiceImpl per call.
     */
    public static class RegistryListenerServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public RegistryListenerService createService() {
            return new RegistryListenerServiceImpl();
        }

    }

    /**
     * Declares ChatMemberService, builds ChatMemberServiceImpl.
     */
    public static class ChatMemberServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatMemberService createService() {
            return new ChatMemberServiceImpl();
        }

    }


    /**
     * The product is a RawConfigCarrier7, typed as ImCombinedSenderProfilePlugin.
     */
    public static class ImCombinedSenderProfilePluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ImCombinedSenderProfilePlugin createService() {
            return new RawConfigCarrier7();
        }

    }

    /**
     * Fresh ModuleStartupServiceImpl per call.
     */
    public static class ModuleStartupServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ModuleStartupService createService() {
            return new ModuleStartupServiceImpl();
        }

    }

    /**
     * Declares MessageMenuService, constructs MessageMenuServiceImpl.
     */
    public static class MessageMenuServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageMenuService createService() {
            return new MessageMenuServiceImpl();
        }

    }

    /**
     * Each call yields a separate AppShortcutServiceImpl.
     */
    public static class AppShortcutServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppShortcutService createService() {
            return new AppShortcutServiceImpl();
        }

    }

    /**
     * Builds FileUploadServiceImpl behind FileUploadService.
     */
    public static class FileUploadServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public FileUploadService createService() {
            return new FileUploadServiceImpl();
        }

    }

    /**
     * Builds IMOpenService$$Impl as IMOpenService; IMOpenServiceImplFactory below builds a
     * different object from another package, so the two never share an instance.
     */
    public static class IMOpenServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public IMOpenService createService() {
            return new IMOpenService$$Impl();
        }

    }

    /**
     * New ShareCardServiceImpl per call.
     */
    public static class ShareCardServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareCardService createService() {
            return new ShareCardServiceImpl();
        }

    }

    /**
     * The product is an AppFileChatAddPrototype, returned as AppFileChatAddPlugin.
     */
    public static class AppFileChatAddPluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppFileChatAddPlugin createService() {
            return new AppFileChatAddPrototype();
        }

    }

    /**
     * The declared type is the class OpenApiNativeServiceImpl and the object its $$Impl subclass,
     * so direct callers get the class type rather than an interface.
     */
    public static class OpenApiNativeServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public OpenApiNativeServiceImpl createService() {
            return new OpenApiNativeServiceImpl$$Impl();
        }

    }

    /**
     * Declares DocEditService, builds DocEditServiceImpl.
     */
    public static class DocEditServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public DocEditService createService() {
            return new DocEditServiceImpl();
        }

    }

    /**
     * Each call returns its own PhotoPreviewServiceImpl.
     */
    public static class PhotoPreviewServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public PhotoPreviewService createService() {
            return new PhotoPreviewServiceImpl();
        }

    }

    /**
     * Uses fully qualified names because neither VideoEntryService nor its implementation is
     * imported; each call builds a new VideoEntryServiceImpl.
     */
    public static class VideoEntryServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public com.obvovik.video.bundle.VideoEntryService createService() {
            return new com.obvovik.video.bundle.VideoEntryServiceImpl();
        }

    }

    /**
     * Fully qualified as well; the product is a RawConfigComponent typed as LocationComponentBase.
     */
    public static class LocationComponentFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public com.chat.location.bundle.LocationComponentBase createService() {
            return new com.chat.location.bundle.RawConfigComponent();
        }

    }


    /**
     * Builds PermissionService$$Impl and returns it as PermissionService.
     */
    public static class PermissionServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public PermissionService createService() {
            return new PermissionService$$Impl();
        }

    }

    /**
     * Fresh MessageRecallServiceImpl per call.
     */
    public static class MessageRecallServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageRecallService createService() {
            return new MessageRecallServiceImpl();
        }

    }

    /**
     * The product is a MessageLongPressMenuExtension, exposed as MessageLongPressMenu.
     */
    public static class MessageLongPressMenuFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageLongPressMenu createService() {
            return new MessageLongPressMenuExtension();
        }

    }

    /**
     * Declares ContactDetailService, constructs ContactDetailServiceImpl.
     */
    public static class ContactDetailServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ContactDetailService createService() {
            return new ContactDetailServiceImpl();
        }

    }

    /**
     * Each call yields its own MessageReplyServiceImpl.
     */
    public static class MessageReplyServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageReplyService createService() {
            return new MessageReplyServiceImpl();
        }

    }

    /**
     * New MessageDraftServiceImpl per call.
     */
    public static class MessageDraftServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageDraftService createService() {
            return new MessageDraftServiceImpl();
        }

    }

    /**
     * Declares ChatHeaderService, builds ChatHeaderServiceImpl.
     */
    public static class ChatHeaderServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatHeaderService createService() {
            return new ChatHeaderServiceImpl();
        }

    }

    /**
     * Each result is an independent GalleryServiceImpl.
     */
    public static class GalleryServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GalleryService createService() {
            return new GalleryServiceImpl();
        }

    }

    /**
     * Builds AlipayAccountInterface$$Impl and returns it as AlipayAccountInterface; the factory's
     * name drops the Interface suffix.
     */
    public static class AlipayAccountFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AlipayAccountInterface createService() {
            return new AlipayAccountInterface$$Impl();
        }

    }

    /**
     * Fresh ShareContactServiceImpl per call.
     */
    public static class ShareContactServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareContactService createService() {
            return new ShareContactServiceImpl();
        }

    }

    /**
     * Declares MessageCopyService, constructs MessageCopyServiceImpl.
     */
    public static class MessageCopyServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageCopyService createService() {
            return new MessageCopyServiceImpl();
        }

    }

    /**
     * Each call returns its own GroupCreateServiceImpl.
     */
    public static class GroupCreateServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GroupCreateService createService() {
            return new GroupCreateServiceImpl();
        }

    }

    /**
     * The declared type is the class TelPhoneContactInterfaceImpl and the object its $$Impl
     * subclass.
     */
    public static class TelPhoneContactFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TelPhoneContactInterfaceImpl createService() {
            return new TelPhoneContactInterfaceImpl$$Impl();
        }

    }

    /**
     * The product is a RawConfigHolder5, typed as HeaderViewHolderCreator.
     */
    public static class HeaderViewHolderCreatorFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public HeaderViewHolderCreator createService() {
            return new RawConfigHolder5();
        }

    }

    /**
     * New SenderAvatarServiceImpl per call.
     */
    public static class SenderAvatarServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public SenderAvatarService createService() {
            return new SenderAvatarServiceImpl();
        }

    }

    /**
     * Declares LinkPreviewService, builds LinkPreviewServiceImpl.
     */
    public static class LinkPreviewServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public LinkPreviewService createService() {
            return new LinkPreviewServiceImpl();
        }

    }

    /**
     * Each call yields a separate MessageRetryServiceImpl.
     */
    public static class MessageRetryServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageRetryService createService() {
            return new MessageRetryServiceImpl();
        }

    }

    /**
     * Fresh EnterpriseInfoServiceImpl per call; EnterpriseContactServiceFactory builds a different
     * type.
     */
    public static class EnterpriseInfoServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public EnterpriseInfoService createService() {
            return new EnterpriseInfoServiceImpl();
        }

    }

    /**
     * Declares MessageFavoriteService, constructs MessageFavoriteServiceImpl.
     */
    public static class MessageFavoriteServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageFavoriteService createService() {
            return new MessageFavoriteServiceImpl();
        }

    }

    /**
     * Each call returns its own MessageSearchServiceImpl.
     */
    public static class MessageSearchServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageSearchService createService() {
            return new MessageSearchServiceImpl();
        }

    }

    /**
     * Builds FileDownloadServiceImpl behind FileDownloadService.
     */
    public static class FileDownloadServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public FileDownloadService createService() {
            return new FileDownloadServiceImpl();
        }

    }

    /**
     * New AppHomeServiceImpl per call.
     */
    public static class AppHomeServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppHomeService createService() {
            return new AppHomeServiceImpl();
        }

    }

    /**
     * Declares MeetingRoomService, builds MeetingRoomServiceImpl.
     */
    public static class MeetingRoomServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MeetingRoomService createService() {
            return new MeetingRoomServiceImpl();
        }

    }

    /**
     * Each result is an independent MessageTranslateServiceImpl.
     */
    public static class MessageTranslateServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageTranslateService createService() {
            return new MessageTranslateServiceImpl();
        }

    }

    /**
     * Fresh MessageStatusServiceImpl per call.
     */
    public static class MessageStatusServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MessageStatusService createService() {
            return new MessageStatusServiceImpl();
        }

    }

    /**
     * Declares EnterpriseContactService, constructs EnterpriseContactServiceImpl.
     */
    public static class EnterpriseContactServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public EnterpriseContactService createService() {
            return new EnterpriseContactServiceImpl();
        }

    }

    /**
     * Each call yields its own ShareLocationServiceImpl.
     */
    public static class ShareLocationServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareLocationService createService() {
            return new ShareLocationServiceImpl();
        }

    }

    /**
     * New ChatMuteServiceImpl per call.
     */
    public static class ChatMuteServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatMuteService createService() {
            return new ChatMuteServiceImpl();
        }

    }

    /**
     * Declares AppTabService, builds AppTabServiceImpl.
     */
    public static class AppTabServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppTabService createService() {
            return new AppTabServiceImpl();
        }

    }

    /**
     * Returns the class IMOpenServiceImpl from the open package, built as its $$Impl subclass;
     * this is separate from the IMOpenService product of IMOpenServiceFactory.
     */
    public static class IMOpenServiceImplFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public IMOpenServiceImpl createService() {
            return new IMOpenServiceImpl$$Impl();
        }

    }

    /**
     * Builds LoginInterface$$Impl and hands it out as LoginInterface.
     */
    public static class LoginInterfaceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public LoginInterface createService() {
            return new LoginInterface$$Impl();
        }

    }

    /**
     * Fully qualified because the video types are not imported; each call builds a new
     * VideoCallServiceImpl.
     */
    public static class VideoCallServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public com.obvovik.video.bundle.VideoCallService createService() {
            return new com.obvovik.video.bundle.VideoCallServiceImpl();
        }

    }

    /**
     * Fresh LinkHandlerServiceImpl per call.
     */
    public static class LinkHandlerServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public LinkHandlerService createService() {
            return new LinkHandlerServiceImpl();
        }

    }

    /**
     * The product is a ChatMenuConfigS, exposed only as ResendMenuPlugin.
     */
    public static class ResendMenuPluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ResendMenuPlugin createService() {
            return new ResendMenuConfig();
        }

    }

    /**
     * Declares SenderNameService and builds SenderNameServiceImpl; like every factory here, it
     * keeps no reference to what it returns.
     */
    public static class SenderNameServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public SenderNameService createService() {
            return new SenderNameServiceImpl();
        }

    }

    /**
     * Callers see the result only as SettingItemGroupBase, so SettingItemGroup must be a subtype of
     * it for this to compile.
     */
    public static class SettingItemGroupFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSettingItemGroup();
        }

        public SettingItemGroupBase createSettingItemGroup() {
            return new SettingItemGroup();
        }
    }


    /**
     * Separate from SearchInterfaceFactory lower down: this one yields a SearchImpl$$Impl typed as
     * SearchImpl, the other a SearchInterface$$Impl typed as SearchInterface, and they never share
     * an object.
     */
    public static class SearchFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSearch();
        }

        public SearchImpl createSearch() {
            return new SearchImpl$$Impl();
        }
    }

    /**
     * Paired with IMInterfaceBaseFactory below, which builds IMInterface$$Impl from a different
     * import; each factory returns its own fresh object.
     */
    public static class IMInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createIMInterface();
        }

        /**
         * Typed as IMInterfaceImpl, so IMInterfaceImpl$$Impl must be a subclass of it.
         */
        public IMInterfaceImpl createIMInterface() {
            return new IMInterfaceImpl$$Impl();
        }
    }

    /**
     * Each create() call makes a new ChatExtensionImpl; a caller needing one shared object must keep
     * the first result itself.
     */
    public static class ChatExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatExtension();
        }

        public ChatExtension createChatExtension() {
            return new ChatExtensionImpl();
        }
    }


    /**
     * Fills ExclusiveOpenApiRegister with RawConfigExclusiveRegister; CloudOpenApiRegisterFactory
     * further down fills a different register type with OpenApiRegisterConfig.
     */
    public static class ExclusiveOpenApiRegisterFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createExclusiveOpenApiRegister();
        }

        public ExclusiveOpenApiRegister createExclusiveOpenApiRegister() {
            return new RawConfigExclusiveRegister();
        }
    }

    /**
     * The declared type and the built class both keep the __GENERATE suffix; the $$Impl class must
     * be a subtype of JsServicePlugin__GENERATE.
     */
    public static class JsServicePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createJsServicePlugin();
        }

        public JsServicePlugin__GENERATE createJsServicePlugin() {
            return new JsServicePlugin__GENERATE$$Impl();
        }
    }

    /**
     * Returns a new FaceVerifyPluginImpl per call under the FaceVerifyPlugin type.
     */
    public static class FaceVerifyPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createFaceVerifyPlugin();
        }

        public FaceVerifyPlugin createFaceVerifyPlugin() {
            return new FaceVerifyPluginImpl();
        }
    }

    /**
     * VpnPluginImpl is hidden behind VpnPlugin, which is all that holders of the result can rely on.
     */
    public static class VpnPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createVpnPlugin();
        }

        public VpnPlugin createVpnPlugin() {
            return new VpnPluginImpl();
        }
    }


    /**
     * Builds AppHookServiceImpl; like the other app-level factories it keeps no reference to what it
     * made.
     */
    public static class AppHookServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAppHookService();
        }

        public AppHookService createAppHookService() {
            return new AppHookServiceImpl();
        }
    }

    /**
     * Returns a new ConfSummarySettingItemImpl under the ConfSummarySettingItem type on every call.
     */
    public static class ConfSummarySettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfSummarySettingItem();
        }

        public ConfSummarySettingItem createConfSummarySettingItem() {
            return new ConfSummaryRawSettingItem();
        }
    }

    /**
     * DingMenuConfig must be assignable to DingMenuPlugin for this factory to compile.
     */
    public static class DingMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDingMenuPlugin();
        }

        public DingMenuPlugin createDingMenuPlugin() {
            return new DingMenuConfig();
        }
    }

    /**
     * Unrelated to MainBundleGenerateFactory further down, which returns MainBundle__GENERATE, a
     * different imported type.
     */
    public static class MainBundleFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMainBundle();
        }

        public MainBundle createMainBundle() {
            // Written with its full package name because only MainBundle itself is imported, not its
            // $$Impl class; the result must be a subtype of MainBundle.
            return new com.garsadex.sandbox.bundle.MainBundle$$Impl();
        }
    }

    /**
     * Builds a SingleChatFuncMenuPluginImpl, typed as SingleChatFuncMenuPlugin, afresh each call.
     */
    public static class SingleChatFuncMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSingleChatFuncMenuPlugin();
        }

        public SingleChatFuncMenuPlugin createSingleChatFuncMenuPlugin() {
            return new SingleChatFuncMenuPlugin();
        }
    }

    /**
     * Declared as the concrete OAInterfaceImpl, so callers can use its members directly on the
     * $$Impl object.
     */
    public static class OAInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createOAInterface();
        }

        public OAInterfaceImpl createOAInterface() {
            return new OAInterfaceImpl$$Impl();
        }
    }

    /**
     * PstnConfContainerImpl stands behind PstnConfContainer; callers should assume nothing beyond
     * that type.
     */
    public static class PstnConfContainerFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createPstnConfContainer();
        }

        public PstnConfContainer createPstnConfContainer() {
            return new PstnConfContainerImpl();
        }
    }

    /**
     * AccountSettingStubItemWithConfig must implement or extend AccountSettingStubItem.
     */
    public static class AccountSettingStubItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAccountSettingStubItem();
        }

        public AccountSettingStubItem createAccountSettingStubItem() {
            return new AccountSettingStubItemWithConfig();
        }
    }

    /**
     * Returns a new ReplyMessageProcessorPluginImpl per call.
     */
    public static class ReplyMessageProcessorPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createReplyMessageProcessorPlugin();
        }

        public ReplyMessageProcessorPlugin createReplyMessageProcessorPlugin() {
            return new RawConfigCarrier20();
        }
    }

    /**
     * ContactExtensionImpl is reached only through ContactExtension by callers of the typed method.
     */
    public static class ContactExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createContactExtension();
        }

        public ContactExtension createContactExtension() {
            return new ContactExtensionImpl();
        }
    }

    /**
     * Builds ActionHandlerImpl; separate from ActionRegistryFactory, so a handler made here is not
     * tied to any registry made there.
     */
    public static class ActionHandlerFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createActionHandler();
        }

        public ActionHandler createActionHandler() {
            return new ActionHandlerImpl();
        }
    }

    /**
     * Distinct from TaurusOpenToastServiceFactory: this one builds ToastService$$Impl, that one
     * TaurusOpenToastService$$Impl, and neither shares its object.
     */
    public static class ToastServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createToastService();
        }

        public ToastService createToastService() {
            return new ToastService$$Impl();
        }
    }


    /**
     * DynamicConfigPlugin is served by ConfigurableBridge, which must conform to it for this to
     * compile.
     */
    public static class DynamicConfigPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDynamicConfigPlugin();
        }

        public DynamicConfigPlugin createDynamicConfigPlugin() {
            return new ConfigurableBridge();
        }
    }

    /**
     * Returns a fresh ChatSettingExtensionImpl each time.
     */
    public static class ChatSettingExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatSettingExtension();
        }

        public ChatSettingExtension createChatSettingExtension() {
            return new ChatSettingExtensionImpl();
        }
    }

    /**
     * Builds DingMessageProcessorImpl under DingMessageProcessor; nothing here links it to
     * DingMessageSettingItemFactory's output.
     */
    public static class DingMessageProcessorFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDingMessageProcessor();
        }

        public DingMessageProcessor createDingMessageProcessor() {
            return new RawConfigCarrier9();
        }
    }

    /**
     * Each call makes a new ActionRegistryImpl, so two callers of create() get two separate
     * registries unless they share the result themselves.
     */
    public static class ActionRegistryFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createActionRegistry();
        }

        public ActionRegistry createActionRegistry() {
            return new ActionRegistryImpl();
        }
    }



    /**
     * EfficientModeSettingItemImpl is returned under EfficientModeSettingItem.
     */
    public static class EfficientModeSettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEfficientModeSettingItem();
        }

        public EfficientModeSettingItem createEfficientModeSettingItem() {
            return new RawConfigHolderH();
        }
    }

    /**
     * WEDocInterface$$Impl must be a subtype of WEDocInterface; the result is a new object each
     * call.
     */
    public static class WEDocInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWEDocInterface();
        }

        public WEDocInterface createWEDocInterface() {
            return new WEDocInterface$$Impl();
        }
    }


    /**
     * H5LoginStubActionWithConfig must implement or extend H5LoginStubAction.
     */
    public static class H5LoginStubActionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createH5LoginStubAction();
        }

        public H5LoginStubAction createH5LoginStubAction() {
            return new H5LoginStubActionWithConfig();
        }
    }

    /**
     * ChatAddFieldConfig stands behind ChatAddFieldExtension.
     */
    public static class ChatAddFieldExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatAddFieldExtension();
        }

        public ChatAddFieldExtension createChatAddFieldExtension() {
            return new ChatAddFieldConfig();
        }
    }

    /**
     * The typed method returns TaurusOpenToastService, so callers can use it without casting what
     * create() gives.
     */
    public static class TaurusOpenToastServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTaurusOpenToastService();
        }

        public TaurusOpenToastService createTaurusOpenToastService() {
            return new TaurusOpenToastService$$Impl();
        }
    }

    /**
     * Returns a new TopSearchStickyHeaderImpl per call.
     */
    public static class TopSearchStickyHeaderFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTopSearchStickyHeader();
        }

        public TopSearchStickyHeader createTopSearchStickyHeader() {
            return new TopSearchStickyHeader();
        }
    }

    /**
     * WorkNoticePrototype must conform to WorkNoticeTopBar for this factory to compile.
     */
    public static class WorkNoticeTopBarFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWorkNoticeTopBar();
        }

        public WorkNoticeTopBar createWorkNoticeTopBar() {
            return new WorkNoticePrototype();
        }
    }

    /**
     * CommonModeViewConfig is returned as CommonModeView.
     */
    public static class CommonModeViewFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCommonModeView();
        }

        public CommonModeView createCommonModeView() {
            return new CommonModeViewConfig();
        }
    }

    /**
     * ContactProfileExtensionImpl is kept apart from ContactExtensionFactory's output; the two
     * factories build different types.
     */
    public static class ContactProfileExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createContactProfileExtension();
        }

        public ContactProfileExtension createContactProfileExtension() {
            return new ContactProfileExtensionImpl();
        }
    }

    /**
     * Builds ChatHeaderExtensionImpl afresh each call.
     */
    public static class ChatHeaderExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatHeaderExtension();
        }

        public ChatHeaderExtension createChatHeaderExtension() {
            return new ChatHeaderExtensionImpl();
        }
    }

    /**
     * TaurusLogService$$Impl must be a subtype of TaurusLogService.
     */
    public static class TaurusLogServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTaurusLogService();
        }

        public TaurusLogService createTaurusLogService() {
            return new TaurusLogService$$Impl();
        }
    }

    /**
     * Returns a new DebugChatAddPluginImpl under DebugChatAddPlugin.
     */
    public static class DebugChatAddPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDebugChatAddPlugin();
        }

        public DebugChatAddPlugin createDebugChatAddPlugin() {
            return new DebugChatAddPrototype();
        }
    }

    /**
     * AccountSettingPrototypeExtension must be assignable to AccountSettingPrototype.
     */
    public static class AccountSettingPrototypeFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAccountSettingPrototype();
        }

        public AccountSettingPrototype createAccountSettingPrototype() {
            return new AccountSettingPrototypeExtension();
        }
    }

    /**
     * Builds TextMessagePluginImpl; SystemMessagePluginFactory and SystemTipsMessagePluginFactory
     * build separate message types.
     */
    public static class TextMessagePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTextMessagePlugin();
        }

        public TextMessagePlugin createTextMessagePlugin() {
            return new RawConfigCarrier27();
        }
    }

    /**
     * The Base suffix in the method name keeps it apart from createIMInterface in
     * IMInterfaceFactory, which returns IMInterfaceImpl; here the result is typed as IMInterface.
     */
    public static class IMInterfaceBaseFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createIMInterfaceBase();
        }

        public IMInterface createIMInterfaceBase() {
            return new IMInterface$$Impl();
        }
    }

    /**
     * ConfViewHolderCreatorImpl is returned as ConfViewHolderCreator.
     */
    public static class ConfViewHolderCreatorFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfViewHolderCreator();
        }

        public ConfViewHolderCreator createConfViewHolderCreator() {
            return new RawConfigHolder22();
        }
    }


    /**
     * Returns a new MessageActionPluginImpl each time.
     */
    public static class MessageActionPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMessageActionPlugin();
        }

        public MessageActionPlugin createMessageActionPlugin() {
            return new MessageActionPluginImpl();
        }
    }

    /**
     * Builds AppStartupServiceImpl on every call; no call here runs it or ties it to the other
     * app-level services.
     */
    public static class AppStartupServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAppStartupService();
        }

        public AppStartupService createAppStartupService() {
            return new AppStartupServiceImpl();
        }
    }

    /**
     * DingMessageSettingItemImpl is returned under DingMessageSettingItem.
     */
    public static class DingMessageSettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDingMessageSettingItem();
        }

        public DingMessageSettingItem createDingMessageSettingItem() {
            return new RawConfigHolderC2();
        }
    }

    /**
     * EiAvMeetingPrototype must be assignable to EiAvMeetingAddMenuPlugin.
     */
    public static class EiAvMeetingAddMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEiAvMeetingAddMenuPlugin();
        }

        public EiAvMeetingAddMenuPlugin createEiAvMeetingAddMenuPlugin() {
            return new EiAvMeetingPrototype();
        }
    }

    /**
     * Returns a new ConfRoomRemindPluginImpl per call.
     */
    public static class ConfRoomRemindPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfRoomRemindPlugin();
        }

        public ConfRoomRemindPlugin createConfRoomRemindPlugin() {
            return new ConfRoomRemindPluginImpl();
        }
    }

    /**
     * DingHomeTopBarSlots must conform to DingHomeTopBarPlugin.
     */
    public static class DingHomeTopBarPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDingHomeTopBarPlugin();
        }

        public DingHomeTopBarPlugin createDingHomeTopBarPlugin() {
            return new DingHomeTopBarSlots();
        }
    }

    public static class JsBridgeServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createJsBridgeService();
        }

        /**
         * The return type is JsBridgeServiceImpl, so ConfiguredJsBridgeService must be assignable to
         * it, and holders of the result get JsBridgeServiceImpl's members without a cast.
         */
        public JsBridgeServiceImpl createJsBridgeService() {
            return new ConfiguredJsBridgeService();
        }
    }

    /**
     * NavigationBarFieldExtensionImpl is returned as NavigationBarFieldExtensionPoint.
     */
    public static class NavigationBarFieldExtensionPointFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createNavigationBarFieldExtensionPoint();
        }

        public NavigationBarFieldExtensionPoint createNavigationBarFieldExtensionPoint() {
            return new NavigationBarFieldExtensionImpl();
        }
    }

    /**
     * DiagnosisSettingItemConfig must implement or extend DiagnosisSettingItem.
     */
    public static class DiagnosisSettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDiagnosisSettingItem();
        }

        public DiagnosisSettingItem createDiagnosisSettingItem() {
            return new DiagnosisSettingItemConfig();
        }
    }

    /**
     * Declared as MzwaInterfaceImpl, so the $$Impl object must subclass it.
     */
    public static class MzwaInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMzwaInterface();
        }

        public MzwaInterfaceImpl createMzwaInterface() {
            return new MzwaInterfaceImpl$$Impl();
        }
    }

    /**
     * Returns a new QqShareItemPluginImpl; SmsShareItemPluginFactory builds a separate share item
     * type.
     */
    public static class QqShareItemPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createQqShareItemPlugin();
        }

        public QqShareItemPlugin createQqShareItemPlugin() {
            return new RawConfigHolder12();
        }
    }

    /**
     * WebService$$Impl must be a subtype of WebService.
     */
    public static class WebServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWebService();
        }

        public WebService createWebService() {
            return new WebService$$Impl();
        }
    }

    /**
     * ShareMoreConfigPlugin is returned as ShareMorePlugin, a new one per call.
     */
    public static class ShareMorePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareMorePlugin();
        }

        public ShareMorePlugin createShareMorePlugin() {
            return new ShareMoreConfigPlugin();
        }
    }



    /**
     * ShareReverseInterface$$Impl is returned under ShareReverseInterface.
     */
    public static class ShareReverseInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareReverseInterface();
        }

        public ShareReverseInterface createShareReverseInterface() {
            return new ShareReverseInterface$$Impl();
        }
    }

    /**
     * Returns a new ForwardMenuPluginImpl per call.
     */
    public static class ForwardMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createForwardMenuPlugin();
        }

        public ForwardMenuPlugin createForwardMenuPlugin() {
            return new ForwardMenuConfig();
        }
    }

    /**
     * ClearChatMenuPluginImpl is returned as ClearChatMenuPlugin.
     */
    public static class ClearChatMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createClearChatMenuPlugin();
        }

        public ClearChatMenuPlugin createClearChatMenuPlugin() {
            return new ClearChatMenuPlugin();
        }
    }

    /**
     * Builds CopyMenuPluginImpl; each menu plugin factory here is independent of the others.
     */
    public static class CopyMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCopyMenuPlugin();
        }

        public CopyMenuPlugin createCopyMenuPlugin() {
            return new CopyMenuPrototype();
        }
    }

    /**
     * Returns AppInitServiceImpl; creating it here runs only its constructor and nothing more.
     */
    public static class AppInitServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAppInitService();
        }

        public AppInitService createAppInitService() {
            return new AppInitServiceImpl();
        }
    }

    /**
     * SingleChatFilePluginImpl is kept apart from GroupFilePluginFactory's output; they are
     * different types.
     */
    public static class SingleChatFilePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSingleChatFilePlugin();
        }

        public SingleChatFilePlugin createSingleChatFilePlugin() {
            return new SingleChatFilePlugin();
        }
    }

    /**
     * Separate from the other setting item factories; it alone builds PrototypeRawConfigHolder.
     */
    public static class TranslateSettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTranslateSettingItem();
        }

        /**
         * Compiles only if PrototypeRawConfigHolder implements or extends TranslateSettingItem, which
         * is all that callers may assume.
         */
        public TranslateSettingItem createTranslateSettingItem() {
            return new PrototypeRawConfigHolder();
        }
    }

    public static class GroupNamePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createGroupNamePlugin();
        }

        /**
         * Returns a new GroupNamePluginImpl per call.
         */
        public GroupNamePlugin createGroupNamePlugin() {
            return new GroupNamePlugin();
        }
    }

    /**
     * Declared as the concrete EMMEpSecurityCaptureImpl, so its $$Impl form must subclass it.
     */
    public static class EMMEpSecurityCaptureFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEMMEpSecurityCapture();
        }

        public EMMEpSecurityCaptureImpl createEMMEpSecurityCapture() {
            return new EMMEpSecurityCaptureImpl$$Impl();
        }
    }

    /**
     * ShareCopyConfigPlugin must be assignable to ShareCopyPlugin.
     */
    public static class ShareCopyPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareCopyPlugin();
        }

        public ShareCopyPlugin createShareCopyPlugin() {
            return new ShareCopyConfigPlugin();
        }
    }

    /**
     * Unrelated to MainBundleFactory despite the similar name: it builds MainBundle__GENERATE$$Impl
     * from another import and returns a different type.
     */
    public static class MainBundleGenerateFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMainBundleGenerate();
        }

        public MainBundle__GENERATE createMainBundleGenerate() {
            return new MainBundle__GENERATE$$Impl();
        }
    }

    /**
     * WalletInterface$$Impl must be a subtype of WalletInterface.
     */
    public static class WalletInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWalletInterface();
        }

        public WalletInterface createWalletInterface() {
            return new WalletInterface$$Impl();
        }
    }

    /**
     * Returns a new FaceBeautySettingItemImpl under FaceBeautySettingItem.
     */
    public static class FaceBeautySettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createFaceBeautySettingItem();
        }

        public FaceBeautySettingItem createFaceBeautySettingItem() {
            return new FaceBeautyRawSettingItem();
        }
    }

    /**
     * Builds ChatInputExtensionImpl each call.
     */
    public static class ChatInputExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatInputExtension();
        }

        public ChatInputExtension createChatInputExtension() {
            return new ChatInputExtensionImpl();
        }
    }



    /**
     * TeleCommonStatusSignalPluginImpl is returned under TeleCommonStatusSignalPlugin.
     */
    public static class TeleCommonStatusSignalPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTeleCommonStatusSignalPlugin();
        }

        public TeleCommonStatusSignalPlugin createTeleCommonStatusSignalPlugin() {
            return new TeleCommonStatusSignalConfigPlugin();
        }
    }

    /**
     * Builds SmsShareItemPluginImpl; no state is shared with the QQ share item factory.
     */
    public static class SmsShareItemPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSmsShareItemPlugin();
        }

        public SmsShareItemPlugin createSmsShareItemPlugin() {
            return new RawConfigHolder13();
        }
    }

    /**
     * WebViewFragmentContainerInterface$$Impl must be a subtype of
     * WebViewFragmentContainerInterface.
     */
    public static class WebViewFragmentContainerInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWebViewFragmentContainerInterface();
        }

        public WebViewFragmentContainerInterface createWebViewFragmentContainerInterface() {
            return new WebViewFragmentContainerInterface$$Impl();
        }
    }

    /**
     * Returns a new SpecialMessageSettingItemImpl each time.
     */
    public static class SpecialMessageSettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSpecialMessageSettingItem();
        }

        public SpecialMessageSettingItem createSpecialMessageSettingItem() {
            return new RawConfigHolderF();
        }
    }

    /**
     * ChatPanelExtensionImpl is returned as ChatPanelExtension.
     */
    public static class ChatPanelExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatPanelExtension();
        }

        public ChatPanelExtension createChatPanelExtension() {
            return new ChatPanelExtensionImpl();
        }
    }

    /**
     * Builds SaveToPhoneMenuPluginImpl on every call.
     */
    public static class SaveToPhoneMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSaveToPhoneMenuPlugin();
        }

        public SaveToPhoneMenuPlugin createSaveToPhoneMenuPlugin() {
            return new SaveToPhoneMenuConfig();
        }
    }

    /**
     * Returns a new SystemTipsMessagePluginImpl per call.
     */
    public static class SystemTipsMessagePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSystemTipsMessagePlugin();
        }

        public SystemTipsMessagePlugin createSystemTipsMessagePlugin() {
            return new RawConfigCarrier5();
        }
    }

    /**
     * FileEditExtensionImpl is returned under FileEditExtension.
     */
    public static class FileEditExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createFileEditExtension();
        }

        public FileEditExtension createFileEditExtension() {
            return new PrototypeExtensionA();
        }
    }

    /**
     * Builds GroupMyNickPluginImpl afresh each call.
     */
    public static class GroupMyNickPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createGroupMyNickPlugin();
        }

        public GroupMyNickPlugin createGroupMyNickPlugin() {
            return new GroupMyNickPlugin();
        }
    }

    public static class TodoMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTodoMenuPlugin();
        }

        public TodoMenuPlugin createTodoMenuPlugin() {
            return new TodoMenuPlugin();
        }
    }

    /**
     * Returns AppModuleServiceImpl; like the other app-level factories it leaves any start order to
     * the caller.
     */
    public static class AppModuleServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAppModuleService();
        }

        public AppModuleService createAppModuleService() {
            return new AppModuleServiceImpl();
        }
    }

    /**
     * Builds GroupFilePluginImpl, kept apart from the single chat file plugin.
     */
    public static class GroupFilePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createGroupFilePlugin();
        }

        public GroupFilePlugin createGroupFilePlugin() {
            return new GroupFilePlugin();
        }
    }

    /**
     * Returns a new SystemMessagePluginImpl per call.
     */
    public static class SystemMessagePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSystemMessagePlugin();
        }

        public SystemMessagePlugin createSystemMessagePlugin() {
            return new RawConfigCarrier26();
        }
    }

    /**
     * SettingEntryProviderImpl is returned under SettingEntryProvider.
     */
    public static class SettingEntryProviderFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSettingEntryProvider();
        }

        public SettingEntryProvider createSettingEntryProvider() {
            return new SettingEntryProviderImpl();
        }
    }


    /**
     * Callers that want SearchInterface use this factory; those wanting SearchImpl use SearchFactory
     * near the top.
     */
    public static class SearchInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSearchInterface();
        }

        public SearchInterface createSearchInterface() {
            return new SearchInterface$$Impl();
        }
    }

    /**
     * Returns a new MessageMenuPluginImpl per call.
     */
    public static class MessageMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMessageMenuPlugin();
        }

        public MessageMenuPlugin createMessageMenuPlugin() {
            return new MessageMenuPluginImpl();
        }
    }

    /**
     * Like every factory here, it builds a new ChatBannerExtensionImpl per call and never touches
     * the outer registry's maps.
     */
    public static class ChatBannerExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatBannerExtension();
        }

        public ChatBannerExtension createChatBannerExtension() {
            return new ChatBannerExtensionImpl();
        }
    }

    /**
     * Builds FeatureSwitchInterface$$Impl objects; two calls to create() yield two distinct
     * objects, so a == b is false and any state in one is never seen through the other.
     */
    public static class FeatureSwitchProvider implements ServiceFactory2 {

        /**
         * Returns the same object createFeatureSwitch() builds, typed only as Object; its runtime
         * class is still FeatureSwitchInterface$$Impl, so a cast to FeatureSwitchInterface
         * succeeds.
         */
        @Override
        public Object create() {
            return createFeatureSwitch();
        }

        /**
         * Typed entry point; it compiles only because FeatureSwitchInterface$$Impl is assignable
         * to FeatureSwitchInterface, so the service type and the implementation class must keep
         * that relation.
         */
        public FeatureSwitchInterface createFeatureSwitch() {
            return new FeatureSwitchInterface$$Impl();
        }
    }

    /**
     * Supplies SecurityExtensionsContainer through ConfigurableSecurityContainer, a class whose
     * name differs from the interface, so callers depend only on the interface type.
     */
    public static class SecurityExtensionsContainerProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        /**
         * Declared return type is the interface, so callers of the typed method cannot reach
         * ConfigurableSecurityContainer members without a cast.
         */
        public SecurityExtensionsContainer createService() {
            return new ConfigurableSecurityContainer();
        }
    }

    /**
     * Creates a new MarkdownMessagePluginImpl per call, exposed as MarkdownMessagePlugin.
     */
    public static class MarkdownMessagePluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MarkdownMessagePlugin createService() {
            return new RawConfigCarrier22();
        }
    }


    /**
     * Yields a ConfigurableScheduleListDataSource behind the ScheduleListDataSource2 type, one new
     * object per request.
     */
    public static class ScheduleListDataSourceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ScheduleListDataSource2 createService() {
            return new ConfigurableScheduleListDataSource();
        }
    }

    /**
     * Produces NameCardMessageProcessorPluginImpl instances typed as
     * NameCardMessageProcessorPlugin; nothing is shared between calls.
     */
    public static class NameCardMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public NameCardMessageProcessorPlugin createService() {
            return new RawConfigCarrier18();
        }
    }


    /**
     * Creates UserRealmInterface$$Impl, named in full because only UserRealmInterface itself is
     * imported.
     */
    public static class UserRealmProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createUserRealm();
        }

        public UserRealmInterface createUserRealm() {
            return new com.alibaba.android.dingtalk.userbase.UserRealmInterface$$Impl();
        }
    }

    /**
     * The declared result type is IMServiceImpl itself, so the constructed IMServiceImpl$$Impl
     * must be a subtype of IMServiceImpl for this to compile.
     */
    public static class IMServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createIMService();
        }

        public IMServiceImpl createIMService() {
            return new com.alibaba.taurus.im.impl.IMServiceImpl$$Impl();
        }
    }

    /**
     * Supplies DeleteMenuPlugin through ConfigurableMenuConfig; callers see only the plugin type.
     */
    public static class DeleteMenuPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public DeleteMenuPlugin createService() {
            return new ConfigurableMenuConfig();
        }
    }

    /**
     * Backs VideoRecordPlugin with a new VideoRecordConfigPlugin on each call.
     */
    public static class VideoRecordPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public VideoRecordPlugin createService() {
            return new VideoRecordConfigPlugin();
        }
    }

    /**
     * Creates AppSettingServiceImpl per call; any settings it holds are not shared between
     * instances made here.
     */
    public static class AppSettingServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppSettingService createService() {
            return new AppSettingServiceImpl();
        }
    }

    /**
     * New LinkMessageProcessPluginImpl per call, typed as LinkMessageProcessPlugin.
     */
    public static class LinkMessageProcessPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public LinkMessageProcessPlugin createService() {
            return new RawConfigCarrier16();
        }
    }

    /**
     * New ConversationInfoPluginImpl per call, typed as ConversationInfoPlugin.
     */
    public static class ConversationInfoPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ConversationInfoPlugin createService() {
            return new ConversationInfoPluginImpl();
        }
    }

    /**
     * Backs ScheduleChatAddPlugin with ScheduleChatAddPrototype, one of several chat-add plugins
     * here built from a class ending in Prototype.
     */
    public static class ScheduleChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ScheduleChatAddMenuPlugin createService() {
            return new ScheduleChatAddPrototype();
        }
    }

    /**
     * VoicePlaySettingItem is served by ConfigurableContactEntry, whose name does not follow the
     * interface name; the assignment alone ties them.
     */
    public static class VoicePlaySettingItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public VoicePlaySettingItem createService() {
            return new ConfigurableContactEntry();
        }
    }


    /**
     * Fresh MergeForwardMessageProcessorPluginImpl per call, typed as
     * MergeForwardMessageProcessorPlugin.
     */
    public static class MergeForwardMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MergeForwardMessageProcessorPlugin createService() {
            return new RawConfigCarrier17();
        }
    }

    /**
     * Backs GenericChatAddPlugin with GenericChatAddPrototype, one per call.
     */
    public static class GenericChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GenericChatAddPlugin createService() {
            return new GenericChatAddPrototype();
        }
    }


    /**
     * New FileMessageProcessorImpl per call, typed as FileMessageProcessor.
     */
    public static class FileMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public FileMessageProcessor createService() {
            return new RawConfigCarrier11();
        }
    }

    /**
     * Constructs TaurusOpenDialogService$$Impl by fully qualified name; only the service type is
     * imported.
     */
    public static class TaurusOpenDialogProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createTaurusOpenDialog();
        }

        public TaurusOpenDialogService createTaurusOpenDialog() {
            return new com.alibaba.android.taurus.extension.service.TaurusOpenDialogService$$Impl();
        }
    }

    /**
     * Creates ChatExtensionServiceImpl and exposes it as ChatExtensionService.
     */
    public static class ChatExtensionServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatExtensionService createService() {
            return new ChatExtensionServiceImpl();
        }
    }

    /**
     * New MineMessageSettingItemImpl per call, typed as MineMessageSettingItem.
     */
    public static class MineMessageSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MineMessageSettingItem createService() {
            return new RawConfigHolderD();
        }
    }

    /**
     * New SearchConversationPluginImpl per call, typed as SearchConversationPlugin.
     */
    public static class SearchConversationPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public SearchConversationPlugin createService() {
            return new SearchConversationPlugin();
        }
    }


    /**
     * New LiveViewHolderCreatorImpl per call, typed as LiveViewHolderCreator.
     */
    public static class LiveViewHolderCreatorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public LiveViewHolderCreator createService() {
            return new RawConfigHolder6();
        }
    }

    /**
     * VoiceCallOptimizeSettingItem is backed by ConfigurableSettingCell, a differently named
     * class, assigned through the interface type.
     */
    public static class VoiceCallOptimizeSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public VoiceCallOptimizeSettingItem createService() {
            return new ConfigurableSettingCell();
        }
    }

    /**
     * Backs GeoChatAddMenuPlugin with GeoChatAddPrototype, one per call.
     */
    public static class GeoChatAddMenuPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GeoChatAddMenuPlugin createService() {
            return new GeoChatAddPrototype();
        }
    }

    /**
     * New CalendarSharePluginImpl per call, typed as CalendarSharePlugin.
     */
    public static class CalendarSharePluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public CalendarSharePlugin createService() {
            return new CalendarShareConfigPlugin();
        }
    }

    /**
     * New ChatMenuItemPluginImpl per call, typed as ChatMenuItemPlugin.
     */
    public static class ChatMenuItemPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatMenuItemPlugin createService() {
            return new ChatMenuItemPluginImpl();
        }
    }


    /**
     * Constructs SFSettingMenu$$Impl by fully qualified name and returns it as SFSettingMenu.
     */
    public static class SFSettingMenuProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createSFSettingMenu();
        }

        public SFSettingMenu createSFSettingMenu() {
            return new com.garsadex.sandbox.bundle.SFSettingMenu$$Impl();
        }
    }

    /**
     * Backs ViewPlugin with a new ViewConfig each call.
     */
    public static class ViewPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ViewPlugin createService() {
            return new ViewConfig();
        }
    }

    /**
     * New ChatTitlePluginImpl per call, typed as ChatTitlePlugin.
     */
    public static class ChatTitlePluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatTitlePlugin createService() {
            return new ChatTitlePluginImpl();
        }
    }

    /**
     * New OrgSettingPluginImpl per call, typed as OrgSettingPlugin.
     */
    public static class OrgSettingPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public OrgSettingPlugin createService() {
            return new OrgSettingPluginImpl();
        }
    }

    /**
     * Builds WebViewInterface$$Impl by fully qualified name; each call returns a separate object.
     */
    public static class WebViewProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createWebView();
        }

        public WebViewInterface createWebView() {
            return new com.alibaba.dingtalk.runtimebase.web.WebViewInterface$$Impl();
        }
    }


    /**
     * New ChatInputPluginImpl per call, typed as ChatInputPlugin.
     */
    public static class ChatInputPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatInputPlugin createService() {
            return new ChatInputPluginImpl();
        }
    }

    /**
     * Creates AppNetworkServiceImpl per call, typed as AppNetworkService; instances made here
     * share nothing through this factory.
     */
    public static class AppNetworkServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppNetworkService createService() {
            return new AppNetworkServiceImpl();
        }
    }

    /**
     * New AudioMessageProcessorImpl per call, typed as AudioMessageProcessor.
     */
    public static class AudioMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AudioMessageProcessor createService() {
            return new RawConfigCarrier3();
        }
    }

    /**
     * Creates AccountInterface$$Impl, whose class is imported and so used by its short name.
     */
    public static class AccountProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createAccount();
        }

        public AccountInterface createAccount() {
            return new AccountInterface$$Impl();
        }
    }

    /**
     * Creates NameInterface$$Impl, typed as NameInterface.
     */
    public static class NameProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createName();
        }

        public NameInterface createName() {
            return new NameInterface$$Impl();
        }
    }

    /**
     * Builds ExtensionJSBridgeContainer$$Impl by fully qualified name, typed as
     * ExtensionJSBridgeContainer.
     */
    public static class ExtensionJSBridgeProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createExtensionJSBridge();
        }

        public ExtensionJSBridgeContainer createExtensionJSBridge() {
            return new com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer$$Impl();
        }
    }


    /**
     * New GeneralSettingItemImpl per call, typed as GeneralSettingItem.
     */
    public static class GeneralSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GeneralSettingItem createService() {
            return new GeneralSettingItemImpl();
        }
    }

    /**
     * New GroupIdPluginImpl per call, typed as GroupIdPlugin.
     */
    public static class GroupIdPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GroupIdPlugin createService() {
            return new GroupIdPlugin();
        }
    }

    /**
     * Creates ContactInterface$$Impl by fully qualified name even though ContactInterface is
     * imported, since its $$Impl class is not.
     */
    public static class ContactProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createContact();
        }

        public ContactInterface createContact() {
            return new com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl();
        }
    }

    /**
     * Builds the navigator module (URL routing, home, web and file pages) for NavigatorInterface;
     * it is kept (CACHE), since it holds the home page's name and URL once they are set.
     */
    public static class NavigatorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return new NavigatorInterfaceImpl();
        }
    }

    /**
     * Builds the live module (the player a web page hosts) for LiveInterface.
     */
    public static class LiveProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return new LiveInterfaceImpl();
        }
    }

    /**
     * Builds the photo UI module (album page and picture preview) for PhotoUIInterface.
     */
    public static class PhotoUIProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return new PhotoUIInterfaceImpl();
        }
    }

    /**
     * Constructs SFCustomVpn$$Impl and returns it as SFCustomVpn.
     */
    public static class SFCustomVpnProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createSFCustomVpn();
        }

        public SFCustomVpn createSFCustomVpn() {
            return new com.garsadex.sandbox.bundle.SFCustomVpn$$Impl();
        }
    }

    /**
     * New ChatHeaderPluginImpl per call, typed as ChatHeaderPlugin.
     */
    public static class ChatHeaderPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatHeaderPlugin createService() {
            return new ChatHeaderPluginImpl();
        }
    }

    /**
     * New MeetingLogUploaderImpl per call, typed as MeetingLogUploader.
     */
    public static class MeetingLogUploaderProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MeetingLogUploader createService() {
            return new RawConfigHolder16();
        }
    }

    /**
     * Creates AppStartupServiceImpl; repeated calls give separate objects.
     */
    public static class AppStartupServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppStartupService createService() {
            return new AppStartupServiceImpl();
        }
    }


    /**
     * Builds GlobalTagInterface$$Impl by fully qualified name, typed as GlobalTagInterface.
     */
    public static class GlobalTagProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createGlobalTag();
        }

        public GlobalTagInterface createGlobalTag() {
            return new com.alibaba.dingtalk.globaltag.base.GlobalTagInterface$$Impl();
        }
    }

    /**
     * The declared type is the class EMMEpSecurityWaterMarkImpl rather than an interface, so the
     * $$Impl class built here must extend it.
     */
    public static class EMMWaterMarkProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createEMMWaterMark();
        }

        public EMMEpSecurityWaterMarkImpl createEMMWaterMark() {
            return new com.jaltatix.bundle.extension.EMMEpSecurityWaterMarkImpl$$Impl();
        }
    }

    /**
     * New ChatMenuActionPluginImpl per call, typed as ChatMenuActionPlugin.
     */
    public static class ChatMenuActionPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatMenuActionPlugin createService() {
            return new ChatMenuActionPluginImpl();
        }
    }

    /**
     * New ViewStylePluginImpl per call, typed as ViewStylePlugin.
     */
    public static class ViewStylePluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ViewStylePlugin createService() {
            return new ViewStylePluginImpl();
        }
    }

    /**
     * New TeleCommonStatusNamePluginImpl per call, typed as TeleCommonStatusNamePlugin.
     */
    public static class TeleCommonStatusNamePluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TeleCommonStatusNamePlugin createService() {
            return new TeleCommonStatusNameConfigPlugin();
        }
    }


    /**
     * Backs HomeTopBarExtension with a new HomeTopBarConfig per call.
     */
    public static class HomeTopBarExtensionProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public HomeTopBarExtension createService() {
            return new HomeTopBarConfig();
        }
    }

    /**
     * New ReplyMenuPluginImpl per call, typed as ReplyMenuPlugin.
     */
    public static class ReplyMenuPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ReplyMenuPlugin createService() {
            return new ReplyMenuConfig();
        }
    }

    /**
     * New SpaceFolderMessagePluginImpl per call, typed as SpaceFolderMessagePlugin.
     */
    public static class SpaceFolderMessagePluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public SpaceFolderMessagePlugin createService() {
            return new RawConfigCarrier25();
        }
    }

    /**
     * New EnhanceNotificationSettingItemImpl per call, typed as EnhanceNotificationSettingItem.
     */
    public static class EnhanceNotificationSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public EnhanceNotificationSettingItem createService() {
            return new RawConfigHolderA3();
        }
    }

    /**
     * Both the return type LocationServiceBase and the class RawConfigService are written fully
     * qualified because neither is imported.
     */
    public static class LocationServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createLocationService();
        }

        public com.chat.location.bundle.LocationServiceBase createLocationService() {
            return new com.chat.location.bundle.RawConfigService();
        }
    }

    /**
     * Backs RecallMenuPlugin with a new RecallMenuConfig per call.
     */
    public static class RecallMenuPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public RecallMenuPlugin createService() {
            return new RecallMenuConfig();
        }
    }

    /**
     * Creates AppReportServiceImpl per call, typed as AppReportService.
     */
    public static class AppReportServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppReportService createService() {
            return new AppReportServiceImpl();
        }
    }

    /**
     * PrototypeH5Login is served by TaurusPrototypeExtension, a class whose name differs from the
     * interface's.
     */
    public static class PrototypeH5LoginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public PrototypeH5Login createService() {
            return new TaurusPrototypeExtension();
        }
    }

    /**
     * Backs ShareEmailPlugin with a new ShareEmailConfigPlugin each call.
     */
    public static class ShareEmailPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareEmailPlugin createService() {
            return new ShareEmailConfigPlugin();
        }
    }

    /**
     * New NormalMessageSettingItemImpl per call, typed as NormalMessageSettingItem.
     */
    public static class NormalMessageSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public NormalMessageSettingItem createService() {
            return new RawConfigHolderE();
        }
    }

    /**
     * Returns CaPluginImpl under the CaPluginBase type.
     */
    public static class CaPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public CaPluginBase createService() {
            return new CaPluginImpl();
        }
    }

    /**
     * New WeixinShareItemPluginImpl per call, typed as WeixinShareItemPlugin.
     */
    public static class WeixinShareItemPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public WeixinShareItemPlugin createService() {
            return new RawConfigHolder14();
        }
    }

    /**
     * Creates DialogService$$Impl, imported and so used by its short name.
     */
    public static class DialogServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createDialogService();
        }

        public DialogService createDialogService() {
            return new DialogService$$Impl();
        }
    }

    /**
     * New ChatSessionServiceImpl per call, typed as ChatSessionService.
     */
    public static class ChatSessionServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatSessionService createService() {
            return new ChatSessionServiceImpl();
        }
    }

    /**
     * Creates DingInterface$$Impl, typed as DingInterface.
     */
    public static class DingInterfaceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createDingInterface();
        }

        public DingInterface createDingInterface() {
            return new DingInterface$$Impl();
        }
    }

    /**
     * Backs NameCardChatAddPlugin with NameCardChatAddPrototype, one per call.
     */
    public static class NameCardChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public NameCardChatAddPlugin createService() {
            return new NameCardChatAddPrototype();
        }
    }

    /**
     * New ChatMenuEntryPluginImpl per call, typed as ChatMenuEntryPlugin.
     */
    public static class ChatMenuEntryPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatMenuEntryPlugin createService() {
            return new ChatMenuEntryPluginImpl();
        }
    }

    /**
     * Creates LogService$$Impl, typed as LogService; each call makes its own object.
     */
    public static class LogServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createLogService();
        }

        public LogService createLogService() {
            return new LogService$$Impl();
        }
    }

    /**
     * New BaseConfigItemImpl per call, typed as BaseConfigItem.
     */
    public static class BaseConfigItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public BaseConfigItem createService() {
            return new BaseConfigItemImpl();
        }
    }

    /**
     * TeleHomeTopMenuPlugin is backed by MeetingPrototypeConfig, whose name does not mirror the
     * interface.
     */
    public static class TeleHomeTopMenuPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TeleHomeTopMenuPlugin createService() {
            return new MeetingPrototypeConfig();
        }
    }

    /**
     * New DomainStorageConfigImpl per call, typed as DomainStorageConfig.
     */
    public static class DomainStorageConfigProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public DomainStorageConfig createService() {
            return new DomainStorageConfigImpl();
        }
    }

    /**
     * Like the watermark factory, the result type is the class EMMEpSecuritySensitiveImpl, so the
     * constructed $$Impl class must extend it.
     */
    public static class EMMSensitiveProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createEMMSensitive();
        }

        public EMMEpSecuritySensitiveImpl createEMMSensitive() {
            return new com.jaltatix.bundle.extension.EMMEpSecuritySensitiveImpl$$Impl();
        }
    }


    /**
     * New OrgContactPluginImpl per call, typed as OrgContactPlugin.
     */
    public static class OrgContactPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public OrgContactPlugin createService() {
            return new OrgContactPluginImpl();
        }
    }

    /**
     * Backs MultiLanguageSettingItem with a new MultiLanguageSettingItemConfig per call.
     */
    public static class MultiLanguageSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MultiLanguageSettingItem createService() {
            return new MultiLanguageSettingItemConfig();
        }
    }

    /**
     * New BehaviorContributorImpl per call, typed as BehaviorContributor.
     */
    public static class BehaviorContributorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public BehaviorContributor createService() {
            return new BehaviorContributor();
        }
    }

    /**
     * New ChatToolServiceImpl per call, typed as ChatToolService.
     */
    public static class ChatToolServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatToolService createService() {
            return new ChatToolServiceImpl();
        }
    }

    /**
     * Backs ShareWhatsappPlugin with a new ShareWhatsappConfigPlugin per call.
     */
    public static class ShareWhatsappPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ShareWhatsappPlugin createService() {
            return new ShareWhatsappConfigPlugin();
        }
    }

    /**
     * The declared type is the class ExternalWebServiceImpl, and the fully qualified $$Impl class
     * built here must extend it.
     */
    public static class ExternalWebServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createExternalWebService();
        }

        public ExternalWebServiceImpl createExternalWebService() {
            return new com.alibaba.taurus.web.core.exclusive.ExternalWebServiceImpl$$Impl();
        }
    }

    /**
     * New JsiExtensionLauncherImpl per call, typed as JsiExtensionLauncher.
     */
    public static class JsiExtensionLauncherProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public JsiExtensionLauncher createService() {
            return new RawConfigHolder17();
        }
    }

    /**
     * Backs DingChatAddPlugin with DingChatAddPrototype, one per call.
     */
    public static class DingChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public DingChatAddPlugin createService() {
            return new DingChatAddPrototype();
        }
    }

    /**
     * New ExternalLinkPluginImpl per call, typed as ExternalLinkPlugin.
     */
    public static class ExternalLinkPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ExternalLinkPlugin createService() {
            return new ExternalLinkPluginImpl();
        }
    }

    /**
     * New ExternalShareHandlerImpl per call, typed as ExternalShareHandler.
     */
    public static class ExternalShareHandlerProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ExternalShareHandler createService() {
            return new ExternalShareHandlerImpl();
        }
    }

    /**
     * Backs DependentViewPlugin with a new DependentViewConfig per call.
     */
    public static class DependentViewPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public DependentViewPlugin createService() {
            return new DependentViewConfig();
        }
    }

    /**
     * Types LocationModuleBase and RawConfigModule are written fully qualified, matching the
     * location-service factory above.
     */
    public static class LocationModuleProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createLocationModule();
        }

        public com.chat.location.bundle.LocationModuleBase createLocationModule() {
            return new com.chat.location.bundle.RawConfigModule();
        }
    }

    /**
     * New ExternalOpenHandlerImpl per call, typed as ExternalOpenHandler.
     */
    public static class ExternalOpenHandlerProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ExternalOpenHandler createService() {
            return new ExternalOpenHandlerImpl();
        }
    }

    /**
     * Backs ChatMenuProxy with a new ChatMenuConfigProxy per call.
     */
    public static class ChatMenuProxyProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public ChatMenuProxy createService() {
            return new ChatMenuConfigProxy();
        }
    }

    /**
     * TLogService is backed by ConfigAwareService, a class whose name differs from the service
     * type; every call builds a new one.
     */
    public static class TLogServiceProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TLogService createService() {
            return new ConfigAwareService();
        }
    }

    // Factories of registerAll entries that named none: each builds the RawConfigAware form
    // (or the registered implementation) of the entry's type, like the factories above.
    public static class ImChatUserNameExtensionProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ImChatUserNameExtensionPlugin create() { return new RawConfigCarrier6(); }
    }
    public static class ChatMessageRobotActioncardMsgProcessorProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ActionCardMessagePlugin create() { return new RawConfigCarrier21(); }
    }
    public static class AndTeleLogCollectEntranceProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CollectLogButton create() { return new RawConfigHolder(); }
    }
    public static class ImChatAddAppCameraProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CameraChatAddPlugin create() { return new CameraChatAddPrototype(); }
    }
    public static class ImChatMenuMoreGbProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public MultiSelectMenuPlugin create() { return new MultiSelectMenuConfig(); }
    }
    public static class TeleConfImNotificationSoundEnableProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public NotificationSoundPlugin create() { return new NotificationSoundConfigPlugin(); }
    }
    public static class ExclusiveNativeServiceMgrImplProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public NativeServiceManagerImpl create() { return new ConfiguredNativeServiceManager(); }
    }
    public static class ChatMessageOaMsgProcessorProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public OAMessageProcessorPlugin create() { return new RawConfigCarrier19(); }
    }
    public static class ImChatUnreadClickProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ImChatUnreadClickPlugin create() { return new RawConfigCarrier28(); }
    }
    public static class TaurusBundleMonitorProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public BundleMonitor create() { return new RawConfigHolderPlugin(); }
    }
    public static class ImChatCloudDocFileActionSheetProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CloudDocActionSheetPlugin create() { return new TeleconfChatAddPrototype(); }
    }
    public static class PrototypeImMessageSpaceFileMenusProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SpaceFileMessageMenu create() { return new SpaceFileMessageMenuExtension(); }
    }
    public static class AndTeleRunningMenuHelperImplProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public RunningConfMenuHelper create() { return new ConfigurableRunningConfMenuHelper(); }
    }
    public static class NativeOpenApiAuthHandlerProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public NativeApiAuthChecker create() { return new RawConfigHolderExtension(); }
    }
    public static class ImChatNavigatorPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public GroupMemberNavigatorPlugin create() { return new RawConfigCarrier4(); }
    }
    public static class TaurusFieldExtensionSourceProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public FieldExtensionSource create() { return new DynamicExtensionA(); }
    }
    public static class TeleImplAvScheduleListViewholderFooterProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public FooterViewHolderCreator create() { return new RawConfigHolder4(); }
    }
    public static class TaurusNavigationTabDtTeleProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public MeetingNavigationTab create() { return new MeetingTabPrototype(); }
    }
    public static class TaurusNavigationTabWorkProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public WorkNavigationTab create() { return new WorkNavigationTabImpl(); }
    }
    public static class AndLiteTeleShareItemSmsProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ShareSmsPlugin create() { return new ShareSmsConfigPlugin(); }
    }
    public static class ImNotificationSettingItemProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ImNotificationSettingItem create() { return new RawConfigHolderB3(); }
    }
    public static class AndLiteTeleShareItemLineProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ShareLinePlugin create() { return new ShareLineConfigPlugin(); }
    }

    public static class TeleImplConfScheduleListDataSourceProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ScheduleListDataSource2 create() { return new ConfigurableScheduleListDataSource(); }
    }
    public static class ImChatAddDtTeleconfProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public TeleconfChatAddPlugin create() { return new TeleconfChatAddPluginPrototype(); }
    }
    public static class ChatLocationGeneratedProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public com.chat.location.bundle.LocationJsPlugin create() { return new com.chat.location.bundle.LocationJsPluginWithConfig(); }
    }
    public static class ChatLocationMainBundleProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public com.chat.location.bundle.MainBundleRegistration create() { return new com.chat.location.bundle.MainBundleWithConfig(); }
    }
    public static class DingdingQztMapExtensionProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public com.chat.location.bundle.MapLocationPlugin create() { return new com.chat.location.bundle.MapLocationPluginWithConfig(); }
    }
    // The entries whose type is itself the concrete plug-in class build that class.
    public static class ImConversationSettingAnnouncePluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public AnnouncementPlugin create() { return new AnnouncementPlugin(); }
    }
    public static class ImChatComplaintPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ComplaintMenuPlugin create() { return new ComplaintMenuPlugin(); }
    }
    public static class ChatSessionCustomSessionListLoaderProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ConversationListLoader create() { return new ConversationListLoader(); }
    }
    public static class ImSessionVoInterceptorPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ImSessionVoInterceptor create() { return new ImSessionVoInterceptor(); }
    }
    public static class ChatTitleTelMenuProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ChatTitleCallMenu create() { return new ChatTitleCallMenu(); }
    }

    /**
     * Maps each plugin type to the string key it is registered under, and getFunctionNames hands
     * it out unchanged. Because it is keyed by Class, a type put twice would keep only its later
     * key. Interfaces and their implementation classes are distinct keys here, each pointing to
     * its own string.
     *
     * Maps a Class object to a String. Class does not override equals, so lookups go by identity:
     * two Class objects of the same name from different class loaders are separate keys. The map
     * starts empty, and a get for an absent key returns null.
     *
     * Keyed by Class object, so two different Class values map separately even if they share a
     * simple name; as a plain HashMap it is not synchronized, accepts one null key, and a second
     * put for the same key replaces the earlier name.
     *
     * Keyed by Class objects, which compare by identity, so the same class loaded through two class
     * loaders makes two separate keys. Putting a class that is already present replaces its old
     * String. HashMap also accepts a null key and null values, so a get() that returns null does not
     * by itself show the class is absent. The String values have the same type as the keys of
     * services.
     *
     * Keyed by Class object with a String value; created eagerly with the registry so it is never
     * null, and as a plain HashMap it is unsynchronized and accepts one null key and null values.
     */
    private Map<Class<?>, String> classNames = new HashMap<>();
    /**
     * Maps each key to its PluginEntry. Every put in registerAll passes the same string as the map
     * key and as the entry's second argument, so an entry carries the key it is stored under. A
     * key missing here makes HashMap.get return null rather than throw.
     *
     * Maps a String name to a PluginDefinition in a plain HashMap. A second put under the same
     * name replaces the first value, a missing name reads as null, and HashMap does no locking of
     * its own.
     *
     * Keyed by the String names that classNames can supply; a repeated name overwrites its
     * PluginDefinition rather than keeping both, and get on a missing name returns null instead of
     * throwing.
     *
     * Holds at most one PluginDefinition per String key, and a second put for the same key drops the
     * first. Both maps are plain HashMaps made with the instance and do no locking, so use from
     * several threads needs outside synchronization.
     *
     * Maps a String key to a PluginEntry; like classNames it starts empty for each registry
     * instance and gives no thread-safety of its own.
     */
    private Map<String, PluginDefinition> services = new HashMap<>();
    /**
     * Passed to registerExtensions during construction and later returned as-is by getRawConfigs.
     *
     * Maps String names to RawConfig values under the same HashMap rules: one value per key, null
     * for absent keys, and no built-in synchronization.
     */
    private Map<String, RawConfig> extensionPoints = new HashMap<>();

    /**
     * Field initializers run before this body, so all three maps exist when registerAll writes
     * into them. registerAll runs first and fills the type and entry maps, and only then does
     * registerExtensions receive the third map. Each construction builds every factory object
     * anew, so instances share nothing.
     */
    public ServiceRegistry3() {
        // registerAll is static and keeps no state, so the maps passed in are the only thing it
        // touches; the same call could fill any set of maps.
        registerAll(classNames, services, extensionPoints);
        ExtensionDescriptorRegistry.registerExtensions(extensionPoints);
    }

    /**
     * Returns the live type-to-key map rather than a copy, so anything a caller adds or removes
     * shows up in later calls on this instance.
     */
    @Override
    public Map<Class<?>, String> getFunctionNames() { return classNames; }
    /**
     * Returns the live key-to-entry map. Each PluginEntry holds a single factory object created
     * during registration, and every factory shown here builds a new object whenever it is asked.
     */
    @Override
    public Map<String, PluginDefinition> getPlugins() { return services; }
    /**
     * Returns the same map object that registerExtensions received during construction.
     */
    @Override
    public Map<String, RawConfig> getRawConfigs() { return extensionPoints; }

    /**
     * Offers no condition functions at all: every call throws ConditionFunctionNotFoundException
     * without reading name or args, including when either is null. A caller evaluating conditions
     * against this provider must be ready to catch this checked exception for any name.
     */
    @Override
    public boolean evaluateCondition(String name, String[] args) throws ConditionFunctionNotFoundException {
        throw new ConditionFunctionNotFoundException();
    }

    // Maps each plugin type to its key and registers a factory entry under that key.
    public static void registerAll(Map<Class<?>, String> classNames, Map<String, PluginDefinition> services, Map<String, RawConfig> extensionPoints) {
        // Every registration is a pair: the type goes into classNames under a key, then services
        // receives an entry under the same key. A type-to-key-to-entry lookup depends on the two
        // strings being identical. A mismatch in either half leaves the type pointing at a key
        // with no entry, and HashMap.get returns null. HashMap keeps no insertion order, so the
        // order of these pairs matters only when a key or type is put twice, in which case the
        // later put replaces the earlier one.
        classNames.put(SessionGlobalTagMenu.class, "im_session_menu_global_tag");
        // Most entries share this shape: a newly built factory, the key repeated,
        // PluginCacheType.NO_CACHE, a null string array, false, and the shared immutable list from
        // Collections.emptyList(). The entries that differ in any of these positions are the ones
        // to check before copying a neighbour as a template.
        services.put("im_session_menu_global_tag", new PluginEntry(new ImSessionMenuGlobalTagProvider(), "im_session_menu_global_tag", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoWaterMarkPlugin.class, "im_chat_photo_water_mark");
        services.put("im_chat_photo_water_mark", new PluginEntry(new ImChatPhotoWaterMarkProvider(), "im_chat_photo_water_mark", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The search interface and its implementation are registered as two separate types with
        // two keys: "module_search" here, and "module_search_impl" for SearchImpl further down.
        // Each has its own factory, so asking for one never yields the other's entry.
        classNames.put(SearchInterface.class, "module_search");
        services.put("module_search", new PluginEntry(new SearchInterfaceFactory(), "module_search", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Differs from the common shape only in its fifth argument, true. The same flag is set on
        // the navigation tab entries, the prototype_* entries, the open_* services and several
        // chat add-menu entries, while the type-specific menu items and message processors keep
        // false. Copy the flag from a similar entry when adding a new one.
        classNames.put(MineNavigationTab.class, "taurus_navigation_tab_mine");
        services.put("taurus_navigation_tab_mine", new PluginEntry(new TaurusNavigationTabMineProvider(), "taurus_navigation_tab_mine", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SystemMessagePlugin.class, "chat_message_system_msg_processor");
        services.put("chat_message_system_msg_processor", new PluginEntry(new SystemMessagePluginFactory(), "chat_message_system_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupFilePlugin.class, "im_conversationSetting_file_group_plugin");
        services.put("im_conversationSetting_file_group_plugin", new PluginEntry(new GroupFilePluginFactory(), "im_conversationSetting_file_group_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserClassroomItem.class, "im_chat_photo_browser_classroom");
        services.put("im_chat_photo_browser_classroom", new PluginEntry(new ImChatPhotoBrowserClassroomProvider(), "im_chat_photo_browser_classroom", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TodoMenuPlugin.class, "im_chat_menu_message_todo_gb");
        services.put("im_chat_menu_message_todo_gb", new PluginEntry(new TodoMenuPluginFactory(), "im_chat_menu_message_todo_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupMyNickPlugin.class, "im_conversationSetting_menu_groupMyNick_plugin");
        services.put("im_conversationSetting_menu_groupMyNick_plugin", new PluginEntry(new GroupMyNickPluginFactory(), "im_conversationSetting_menu_groupMyNick_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // prototype_edit_services sets the fifth argument to true, matching
        // prototype_preview_services and the other prototype_* entries registered later.
        classNames.put(FileEditExtension.class, "prototype_edit_services");
        services.put("prototype_edit_services", new PluginEntry(new FileEditExtensionFactory(), "prototype_edit_services", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SystemTipsMessagePlugin.class, "chat_system_tips_message_plugin");
        services.put("chat_system_tips_message_plugin", new PluginEntry(new SystemTipsMessagePluginFactory(), "chat_system_tips_message_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SaveToPhoneMenuPlugin.class, "im_video_msg_save_to_phone_plugin");
        services.put("im_video_msg_save_to_phone_plugin", new PluginEntry(new SaveToPhoneMenuPluginFactory(), "im_video_msg_save_to_phone_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The long-click menu list is one of the few im_session entries with true. The individual
        // session menus (pin, move, remove, stick on top and others) keep false.
        classNames.put(SessionLongClickMenuList.class, "im_session_long_click_menu_list");
        services.put("im_session_long_click_menu_list", new PluginEntry(new ImSessionLongClickMenuListProvider(), "im_session_long_click_menu_list", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SpecialMessageSettingItem.class, "special_msg_setting_item");
        services.put("special_msg_setting_item", new PluginEntry(new SpecialMessageSettingItemFactory(), "special_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The doc fragment container appears twice. This interface is registered here with its own
        // factory and true as the fifth argument. The concrete WebViewFragmentContainerImpl is
        // registered under "module_doc_fragment_container_impl" with false, and its nested factory
        // builds WebViewFragmentContainerImpl$$Impl.
        classNames.put(WebViewFragmentContainerInterface.class, "module_doc_fragment_container_interface");
        services.put("module_doc_fragment_container_interface", new PluginEntry(new WebViewFragmentContainerInterfaceFactory(), "module_doc_fragment_container_interface", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SmsShareItemPlugin.class, "and_tele_share_item_sms");
        services.put("and_tele_share_item_sms", new PluginEntry(new SmsShareItemPluginFactory(), "and_tele_share_item_sms", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleCommonStatusSignalPlugin.class, "dt_tele_conf_common_status_signal");
        services.put("dt_tele_conf_common_status_signal", new PluginEntry(new TeleCommonStatusSignalPluginFactory(), "dt_tele_conf_common_status_signal", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionPinMenu.class, "im_session_menu_pin");
        services.put("im_session_menu_pin", new PluginEntry(new ImSessionMenuPinProvider(), "im_session_menu_pin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FaceBeautySettingItem.class, "dt_tele_conf_setting_face_beauty");
        services.put("dt_tele_conf_setting_face_beauty", new PluginEntry(new FaceBeautySettingItemFactory(), "dt_tele_conf_setting_face_beauty", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Module-level interfaces such as the wallet use *Factory classes and keep the common
        // shape, unlike the entries that carry string arrays or dependency lists.
        classNames.put(WalletInterface.class, "module_wallet");
        services.put("module_wallet", new PluginEntry(new WalletInterfaceFactory(), "module_wallet", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // First entry whose fourth argument is a non-null, one-element string array. Its key is
        // written like a fully qualified class name, yet the mapped type is MainBundle__GENERATE,
        // so the key cannot be derived from the type and must be read from classNames.
        // JsServicePlugin__GENERATE is registered further down with the identical array value.
        classNames.put(MainBundle__GENERATE.class, "com.networkbench.bundle.MainBundle");
        services.put("com.networkbench.bundle.MainBundle", new PluginEntry(new MainBundleGenerateFactory(), "com.networkbench.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"uqqcpsg4"}, false, Collections.emptyList()));
        classNames.put(ShareCopyPlugin.class, "and_lite_tele_share_item_copy");
        services.put("and_lite_tele_share_item_copy", new PluginEntry(new ShareCopyPluginFactory(), "and_lite_tele_share_item_copy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The concrete EMMEpSecurityCaptureImpl class is the lookup type, not an interface. This
        // entry, the other three EMMEpSecurity*Impl entries, and the MainBundle entry built by
        // MainBundle$$Impl all pass the same one-element array, so that value groups them; a new
        // member of the group needs the same string.
        classNames.put(EMMEpSecurityCaptureImpl.class, "jaltatix_security_capture_impl");
        services.put("jaltatix_security_capture_impl", new PluginEntry(new EMMEpSecurityCaptureFactory(), "jaltatix_security_capture_impl", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        classNames.put(GroupNamePlugin.class, "im_conversationSetting_menu_groupName_plugin");
        services.put("im_conversationSetting_menu_groupName_plugin", new PluginEntry(new GroupNamePluginFactory(), "im_conversationSetting_menu_groupName_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TranslateSettingItem.class, "translate_language_setting_item");
        services.put("translate_language_setting_item", new PluginEntry(new TranslateSettingItemFactory(), "translate_language_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SingleChatFilePlugin.class, "im_conversationSetting_file_single_plugin");
        services.put("im_conversationSetting_file_single_plugin", new PluginEntry(new SingleChatFilePluginFactory(), "im_conversationSetting_file_single_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserLikeItem.class, "im_chat_photo_browser_like");
        services.put("im_chat_photo_browser_like", new PluginEntry(new ImChatPhotoBrowserLikeProvider(), "im_chat_photo_browser_like", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The _gb copy menu (CopyMenuPlugin) and the plain im_chat_menu_copy (ChatCopyMenu, built
        // by the nested ImChatMenuCopyProvider) are separate types under separate keys. The same
        // split holds for forward, delete, reply, recall, resend and more, so changing one variant
        // does not touch the other.
        classNames.put(CopyMenuPlugin.class, "im_chat_menu_copy_gb");
        services.put("im_chat_menu_copy_gb", new PluginEntry(new CopyMenuPluginFactory(), "im_chat_menu_copy_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClearChatMenuPlugin.class, "im_conversationSetting_menu_clear_chat_plugin");
        services.put("im_conversationSetting_menu_clear_chat_plugin", new PluginEntry(new ClearChatMenuPluginFactory(), "im_conversationSetting_menu_clear_chat_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ForwardMenuPlugin.class, "im_chat_menu_forward_gb");
        services.put("im_chat_menu_forward_gb", new PluginEntry(new ForwardMenuPluginFactory(), "im_chat_menu_forward_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareReverseInterface.class, "module_share");
        services.put("module_share", new PluginEntry(new ShareReverseInterfaceFactory(), "module_share", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareMorePlugin.class, "and_lite_tele_share_item_more");
        services.put("and_lite_tele_share_item_more", new PluginEntry(new ShareMorePluginFactory(), "and_lite_tele_share_item_more", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // web_service maps the WebService interface with true as the fifth argument.
        // ExternalWebServiceImpl is registered separately under "taurus_web_service_impl" with
        // false and a different factory.
        classNames.put(WebService.class, "web_service");
        services.put("web_service", new PluginEntry(new WebServiceFactory(), "web_service", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(QqShareItemPlugin.class, "and_tele_share_item_qq");
        services.put("and_tele_share_item_qq", new PluginEntry(new QqShareItemPluginFactory(), "and_tele_share_item_qq", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Registers the implementation class itself as the lookup type, as the other *_impl module
        // entries do. A caller holding only an interface type would not reach this entry through
        // classNames.
        classNames.put(MzwaInterfaceImpl.class, "module_mzwa_impl");
        services.put("module_mzwa_impl", new PluginEntry(new MzwaInterfaceFactory(), "module_mzwa_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DiagnosisSettingItem.class, "diagnosis_setting_item");
        services.put("diagnosis_setting_item", new PluginEntry(new DiagnosisSettingItemFactory(), "diagnosis_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NavigationBarFieldExtensionPoint.class, "taurus_navigation_bar_field_extension_point");
        services.put("taurus_navigation_bar_field_extension_point", new PluginEntry(new NavigationBarFieldExtensionPointFactory(), "taurus_navigation_bar_field_extension_point", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(JsBridgeServiceImpl.class, "exclusive_jsBridgeService_impl");
        services.put("exclusive_jsBridgeService_impl", new PluginEntry(new JsBridgeServiceFactory(), "exclusive_jsBridgeService_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingHomeTopBarPlugin.class, "taurus_im_home_top_bar_ding");
        services.put("taurus_im_home_top_bar_ding", new PluginEntry(new DingHomeTopBarPluginFactory(), "taurus_im_home_top_bar_ding", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // First entry with PluginCacheType.CACHE in place of NO_CACHE. The others using CACHE are
        // the oauth2 login and lock extension points, face verify, the IM open service impl, the
        // native service manager impl, the session vo interceptor, the CA plugin, the custom tab
        // list loader, im_service_impl, bundle_extensions, the record detail plugin and the custom
        // file message builder. Every other entry keeps NO_CACHE.
        classNames.put(ConfRoomRemindPlugin.class, "tele_conf_room_remind_plugin");
        services.put("tele_conf_room_remind_plugin", new PluginEntry(new ConfRoomRemindPluginFactory(), "tele_conf_room_remind_plugin", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(EiAvMeetingAddMenuPlugin.class, "im_chat_add_ei_av_meeting");
        services.put("im_chat_add_ei_av_meeting", new PluginEntry(new EiAvMeetingAddMenuPluginFactory(), "im_chat_add_ei_av_meeting", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DingMessageSettingItem.class, "ding_msg_setting_item");
        services.put("ding_msg_setting_item", new PluginEntry(new DingMessageSettingItemFactory(), "ding_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserTangleItem.class, "im_chat_photo_browser_tangle");
        services.put("im_chat_photo_browser_tangle", new PluginEntry(new ImChatPhotoBrowserTangleProvider(), "im_chat_photo_browser_tangle", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The disk, cloud documents, exclusive, IM and taurus IM open API registers are each a
        // separate type under a separate key; only the IM one uses a factory nested in this class.
        classNames.put(DiskOpenApiRegister.class, "disk_openapi_register");
        services.put("disk_openapi_register", new PluginEntry(new DiskOpenApiRegisterProvider(), "disk_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_conf");
        services.put("tele_impl_av_schedule_list_viewholder_conf", new PluginEntry(new ConfViewHolderCreatorFactory(), "tele_impl_av_schedule_list_viewholder_conf", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The IM module is split like search: IMInterface here with IMInterfaceBaseFactory and
        // true, and IMInterfaceImpl under "module_im_impl" with IMInterfaceFactory and false.
        classNames.put(IMInterface.class, "module_im");
        services.put("module_im", new PluginEntry(new IMInterfaceBaseFactory(), "module_im", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TextMessagePlugin.class, "chat_message_text_msg_processor");
        services.put("chat_message_text_msg_processor", new PluginEntry(new TextMessagePluginFactory(), "chat_message_text_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AccountSettingPrototype.class, "prototype_account_setting_items");
        services.put("prototype_account_setting_items", new PluginEntry(new AccountSettingPrototypeFactory(), "prototype_account_setting_items", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DebugChatAddPlugin.class, "im_chat_add_app_debug_conversation");
        services.put("im_chat_add_app_debug_conversation", new PluginEntry(new DebugChatAddPluginFactory(), "im_chat_add_app_debug_conversation", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Two logging types are registered independently: TaurusLogService under
        // "taurusLogService" here, and LogService under "open_logService" with true as the fifth
        // argument.
        classNames.put(TaurusLogService.class, "taurusLogService");
        services.put("taurusLogService", new PluginEntry(new TaurusLogServiceFactory(), "taurusLogService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DisbandMenuPlugin.class, "im_conversationSetting_menu_disband_plugin");
        services.put("im_conversationSetting_menu_disband_plugin", new PluginEntry(new ImConversationSettingMenuDisbandPluginProvider(), "im_conversationSetting_menu_disband_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatDeleteMenu.class, "im_chat_menu_delete");
        services.put("im_chat_menu_delete", new PluginEntry(new ImChatMenuDeleteProvider(), "im_chat_menu_delete", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CommonModeView.class, "tele_conf_common_mode_view");
        services.put("tele_conf_common_mode_view", new PluginEntry(new CommonModeViewFactory(), "tele_conf_common_mode_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WorkNoticeTopBar.class, "taurus_im_home_top_bar_worknotice");
        services.put("taurus_im_home_top_bar_worknotice", new PluginEntry(new WorkNoticeTopBarFactory(), "taurus_im_home_top_bar_worknotice", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TopSearchStickyHeader.class, "chat_session_topStickyHeader");
        services.put("chat_session_topStickyHeader", new PluginEntry(new TopSearchStickyHeaderFactory(), "chat_session_topStickyHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TaurusOpenToastService.class, "taurusOpenToastService");
        services.put("taurusOpenToastService", new PluginEntry(new TaurusOpenToastServiceFactory(), "taurusOpenToastService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatAddFieldExtension.class, "taurus_chat_add_field_extension_point");
        services.put("taurus_chat_add_field_extension_point", new PluginEntry(new ChatAddFieldExtensionFactory(), "taurus_chat_add_field_extension_point", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(H5LoginStubAction.class, "h5_login_stub_action");
        services.put("h5_login_stub_action", new PluginEntry(new H5LoginStubActionFactory(), "h5_login_stub_action", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WEDocInterface.class, "module_doc");
        services.put("module_doc", new PluginEntry(new WEDocInterfaceFactory(), "module_doc", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(EfficientModeSettingItem.class, "efficient_mode_setting_item");
        services.put("efficient_mode_setting_item", new PluginEntry(new EfficientModeSettingItemFactory(), "efficient_mode_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The key is written as a fully qualified class name. Unlike the common shape, the last
        // argument lists two PluginDependency objects, "code" and "title", each built with an
        // empty string, false and 2. Arrays.asList returns a fixed-size list, so no dependency can
        // be added to it after registration.
        classNames.put(MedusaLanguage.class, "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage");
        services.put("com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage", new PluginEntry(new MedusaLanguageProvider(), "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("code", "", false, 2), new PluginDependency("title", "", false, 2))));
        classNames.put(DingMessageProcessor.class, "chat_message_ding_msg_processor");
        services.put("chat_message_ding_msg_processor", new PluginEntry(new DingMessageProcessorFactory(), "chat_message_ding_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(StickyMenuPlugin.class, "im_conversationSetting_menu_sticky_plugin");
        services.put("im_conversationSetting_menu_sticky_plugin", new PluginEntry(new ImConversationSettingMenuStickyPluginProvider(), "im_conversationSetting_menu_sticky_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DynamicConfigPlugin.class, "dynamic_extensionpoint_config");
        services.put("dynamic_extensionpoint_config", new PluginEntry(new DynamicConfigPluginFactory(), "dynamic_extensionpoint_config", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // ToastService is registered under "open_toastService" with true, while
        // TaurusOpenToastService has its own key "taurusOpenToastService" with false. The same
        // open_/taurus pairing holds for the dialog, permission and thread services.
        classNames.put(ToastService.class, "open_toastService");
        services.put("open_toastService", new PluginEntry(new ToastServiceFactory(), "open_toastService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // The short keys "json", "view", "dso" and "dependentView" all set the fifth argument to
        // true, as do the other widget-style entries with dependency lists.
        classNames.put(JsonPlugin.class, "json");
        services.put("json", new PluginEntry(new JsonProvider(), "json", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ChatCopyLinkMenu.class, "im_chat_menu_copy_link");
        services.put("im_chat_menu_copy_link", new PluginEntry(new ImChatMenuCopyLinkProvider(), "im_chat_menu_copy_link", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ReplyMessageProcessorPlugin.class, "chat_message_reply_msg_processor");
        services.put("chat_message_reply_msg_processor", new PluginEntry(new ReplyMessageProcessorPluginFactory(), "chat_message_reply_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AccountSettingStubItem.class, "account_setting_stub_item");
        services.put("account_setting_stub_item", new PluginEntry(new AccountSettingStubItemFactory(), "account_setting_stub_item", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PstnConfContainer.class, "container_tele_pstn_conf");
        services.put("container_tele_pstn_conf", new PluginEntry(new PstnConfContainerFactory(), "container_tele_pstn_conf", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // OAInterfaceImpl is registered here under "module_oa_impl" with OAInterfaceFactory, while
        // the OAInterface type gets "module_oa" near the end, built by ModuleOaProvider as
        // OAInterface$$Impl. The two keys lead to two independent factories.
        classNames.put(OAInterfaceImpl.class, "module_oa_impl");
        services.put("module_oa_impl", new PluginEntry(new OAInterfaceFactory(), "module_oa_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SingleChatFuncMenuPlugin.class, "im_single_conversationSetting_menu_func_plugin");
        services.put("im_single_conversationSetting_menu_func_plugin", new PluginEntry(new SingleChatFuncMenuPluginFactory(), "im_single_conversationSetting_menu_func_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // This class-name-form key and the SFJSServicePlugin, SFCustomVpn and SFSettingMenu
        // entries all pass the same one-element array. The simple name MainBundle in this file
        // refers to this import, which is why the other MainBundle type near the end is written
        // fully qualified.
        classNames.put(MainBundle.class, "com.garsadex.sandbox.bundle.MainBundle");
        services.put("com.garsadex.sandbox.bundle.MainBundle", new PluginEntry(new MainBundleFactory(), "com.garsadex.sandbox.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(DingMenuPlugin.class, "im_chat_menu_ding_gb");
        services.put("im_chat_menu_ding_gb", new PluginEntry(new DingMenuPluginFactory(), "im_chat_menu_ding_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfSummarySettingItem.class, "dt_tele_conf_metting_summary");
        services.put("dt_tele_conf_metting_summary", new PluginEntry(new ConfSummarySettingItemFactory(), "dt_tele_conf_metting_summary", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Combines both non-default settings, CACHE and true, as do face_verify_plugin, the lock
        // extension point, the CA plugin and bundle_extensions.
        classNames.put(OAuth2LoginExtensionPoint.class, "taurus_oauth2_login_extension_point");
        services.put("taurus_oauth2_login_extension_point", new PluginEntry(new TaurusOauth2LoginExtensionPointProvider(), "taurus_oauth2_login_extension_point", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(VpnPlugin.class, "vpn");
        services.put("vpn", new PluginEntry(new VpnPluginFactory(), "vpn", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FaceVerifyPlugin.class, "face_verify_plugin");
        services.put("face_verify_plugin", new PluginEntry(new FaceVerifyPluginFactory(), "face_verify_plugin", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        // The key is a generate_ prefix plus digits and does not follow from the type, so lookups
        // must use the exact string. It shares its one-element array with the MainBundle__GENERATE
        // entry.
        classNames.put(JsServicePlugin__GENERATE.class, "generate_1757039217200");
        services.put("generate_1757039217200", new PluginEntry(new JsServicePluginFactory(), "generate_1757039217200", PluginCacheType.NO_CACHE, new String[]{"uqqcpsg4"}, false, Collections.emptyList()));
        classNames.put(PhotoBrowserSpaceFileOperationItem.class, "im_chat_photo_browser_spaceFileOperation");
        services.put("im_chat_photo_browser_spaceFileOperation", new PluginEntry(new ImChatPhotoBrowserSpaceFileOperationProvider(), "im_chat_photo_browser_spaceFileOperation", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExclusiveOpenApiRegister.class, "exclusive_openapi_register");
        services.put("exclusive_openapi_register", new PluginEntry(new ExclusiveOpenApiRegisterFactory(), "exclusive_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VipMonitor.class, "vipMonitorImpl");
        services.put("vipMonitorImpl", new PluginEntry(new VipMonitorImplProvider(), "vipMonitorImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConversationSettingMenuList.class, "im_conversationSetting_menu_list_plugin");
        services.put("im_conversationSetting_menu_list_plugin", new PluginEntry(new ImConversationSettingMenuListPluginProvider(), "im_conversationSetting_menu_list_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // IMInterfaceImpl is the lookup type here, so this entry is reached by the implementation
        // class, not through IMInterface.
        classNames.put(IMInterfaceImpl.class, "module_im_impl");
        services.put("module_im_impl", new PluginEntry(new IMInterfaceFactory(), "module_im_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SearchImpl.class, "module_search_impl");
        services.put("module_search_impl", new PluginEntry(new SearchFactory(), "module_search_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SettingItemGroupBase.class, "setting_item_group");
        services.put("setting_item_group", new PluginEntry(new SettingItemGroupFactory(), "setting_item_group", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ImChatUserNameExtensionPlugin.class, "im_chat_user_name_extension");
        services.put("im_chat_user_name_extension", new PluginEntry(new ImChatUserNameExtensionProvider(), "im_chat_user_name_extension", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ResendMenuPlugin.class, "im_chat_menu_resend_gb");
        services.put("im_chat_menu_resend_gb", new PluginEntry(new ResendMenuPluginFactory(), "im_chat_menu_resend_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VipMonitorUT.class, "vipMonitorUTImpl");
        services.put("vipMonitorUTImpl", new PluginEntry(new VipMonitorUTImplProvider(), "vipMonitorUTImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The mapped type is named by a single letter. Its key is in class-name form, and the
        // entry carries a one-element array different from the one on the other entry from the
        // same package further down.
        classNames.put(com.obvovik.video.bundle.MainVideoBundle.class, "com.obvovik.video.bundle.MainBundle");
        services.put("com.obvovik.video.bundle.MainBundle", new PluginEntry(new XiaoyuVideoMainBundleProvider(), "com.obvovik.video.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"klycze5x"}, false, Collections.emptyList()));
        classNames.put(LoginInterface.class, "module_userLogin");
        services.put("module_userLogin", new PluginEntry(new LoginInterfaceFactory(), "module_userLogin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The IM open service is registered twice: IMOpenServiceImpl here with CACHE and false,
        // and the IMOpenService interface under "taurus_im_open_service" with NO_CACHE and true,
        // each through its own factory.
        classNames.put(IMOpenServiceImpl.class, "taurus_im_open_service_impl");
        services.put("taurus_im_open_service_impl", new PluginEntry(new IMOpenServiceImplFactory(), "taurus_im_open_service_impl", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        // The lock extension point uses CACHE with true. The related lock action group entry keeps
        // NO_CACHE while also using true.
        classNames.put(LockExtensionPoint.class, "taurus_lock_extension_point");
        services.put("taurus_lock_extension_point", new PluginEntry(new TaurusLockExtensionPointProvider(), "taurus_lock_extension_point", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(ChatReplyMenu.class, "im_chat_menu_reply");
        services.put("im_chat_menu_reply", new PluginEntry(new ImChatMenuReplyProvider(), "im_chat_menu_reply", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ActionCardMessagePlugin.class, "chat_message_robot_actioncard_msg_processor");
        services.put("chat_message_robot_actioncard_msg_processor", new PluginEntry(new ChatMessageRobotActioncardMsgProcessorProvider(), "chat_message_robot_actioncard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MessageToScheduleMenuPlugin.class, "im_chat_menu_message_to_schedule");
        services.put("im_chat_menu_message_to_schedule", new PluginEntry(new ImChatMenuMessageToScheduleProvider(), "im_chat_menu_message_to_schedule", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CollectLogButton.class, "and_tele_log_collect_entrance");
        services.put("and_tele_log_collect_entrance", new PluginEntry(new AndTeleLogCollectEntranceProvider(), "and_tele_log_collect_entrance", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LockActionGroupExtensionPoint.class, "taurus_lock_action_group_extension_point");
        services.put("taurus_lock_action_group_extension_point", new PluginEntry(new TaurusLockActionGroupExtensionPointProvider(), "taurus_lock_action_group_extension_point", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(CameraChatAddPlugin.class, "im_chat_add_app_camera");
        services.put("im_chat_add_app_camera", new PluginEntry(new ImChatAddAppCameraProvider(), "im_chat_add_app_camera", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(AnnouncementPlugin.class, "im_conversationSetting_announce_plugin");
        services.put("im_conversationSetting_announce_plugin", new PluginEntry(new ImConversationSettingAnnouncePluginProvider(), "im_conversationSetting_announce_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatResendMenu.class, "im_chat_menu_resend");
        services.put("im_chat_menu_resend", new PluginEntry(new ImChatMenuResendProvider(), "im_chat_menu_resend", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MultiSelectMenuPlugin.class, "im_chat_menu_more_gb");
        services.put("im_chat_menu_more_gb", new PluginEntry(new ImChatMenuMoreGbProvider(), "im_chat_menu_more_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Tracing and monitoring types (UtTrace, VipMonitor, VipMonitorUT, HolmesTrace,
        // HolmesTraceForUT, TLogService) each get their own *Impl-style key and keep the common
        // shape.
        classNames.put(UtTrace.class, "utTraceImpl");
        services.put("utTraceImpl", new PluginEntry(new UtTraceImplProvider(), "utTraceImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HeaderViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_header");
        services.put("tele_impl_av_schedule_list_viewholder_header", new PluginEntry(new HeaderViewHolderCreatorFactory(), "tele_impl_av_schedule_list_viewholder_header", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TelPhoneContactInterfaceImpl.class, "module_telephoneContact_impl");
        services.put("module_telephoneContact_impl", new PluginEntry(new TelPhoneContactFactory(), "module_telephoneContact_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NotificationSoundPlugin.class, "tele_conf_im_notification_sound_enable");
        services.put("tele_conf_im_notification_sound_enable", new PluginEntry(new TeleConfImNotificationSoundEnableProvider(), "tele_conf_im_notification_sound_enable", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PicPreviewInterceptPlugin.class, "chat_pic_preview_intercept_plugin");
        services.put("chat_pic_preview_intercept_plugin", new PluginEntry(new ChatPicPreviewInterceptPluginProvider(), "chat_pic_preview_intercept_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AlipayAccountInterface.class, "module_alipayAccount");
        services.put("module_alipayAccount", new PluginEntry(new AlipayAccountFactory(), "module_alipayAccount", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // NativeServiceManagerImpl uses CACHE with false. NativeOpenServiceManager is registered
        // separately under "exclusive_nativeService_manager" with NO_CACHE and true.
        classNames.put(NativeServiceManagerImpl.class, "exclusive_nativeServiceMgr_impl");
        services.put("exclusive_nativeServiceMgr_impl", new PluginEntry(new ExclusiveNativeServiceMgrImplProvider(), "exclusive_nativeServiceMgr_impl", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(OAMessageProcessorPlugin.class, "chat_message_oa_msg_processor");
        services.put("chat_message_oa_msg_processor", new PluginEntry(new ChatMessageOaMsgProcessorProvider(), "chat_message_oa_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ImChatUnreadClickPlugin.class, "im_chat_unread_click");
        services.put("im_chat_unread_click", new PluginEntry(new ImChatUnreadClickProvider(), "im_chat_unread_click", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MuteMenuPlugin.class, "im_conversationSetting_menu_mute_plugin");
        services.put("im_conversationSetting_menu_mute_plugin", new PluginEntry(new ImConversationSettingMenuMutePluginProvider(), "im_conversationSetting_menu_mute_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MessageLongPressMenu.class, "prototype_im_message_long_press");
        services.put("prototype_im_message_long_press", new PluginEntry(new MessageLongPressMenuFactory(), "prototype_im_message_long_press", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ComplaintMenuPlugin.class, "im_chat_complaint_plugin");
        services.put("im_chat_complaint_plugin", new PluginEntry(new ImChatComplaintPluginProvider(), "im_chat_complaint_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PermissionService.class, "open_permissionService");
        services.put("open_permissionService", new PluginEntry(new PermissionServiceFactory(), "open_permissionService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Types whose keys end in _impl, like this one, use a key that differs from the class
        // name, so lookups must use the key string from classNames.
        // The mapped type is named by a single letter. Its one-element array value is shared with
        // three more entries from the same package: the class-name-form MainBundle key, a
        // generate_ key, and dingding_qzt_location_extension.
        classNames.put(com.chat.location.bundle.MapLocationPlugin.class, "dingding_qzt_map_extension");
        services.put("dingding_qzt_map_extension", new PluginEntry(new DingdingQztMapExtensionProvider(), "dingding_qzt_map_extension", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        // The mapped type is named by a single letter. It carries a one-element array whose value
        // differs from the array on the other entry from the same package.
        classNames.put(com.obvovik.video.bundle.DemoJsBridgePlugin.class, "dingding_xy_video_jsbridge");
        services.put("dingding_xy_video_jsbridge", new PluginEntry(new DingdingXyVideoJsbridgeProvider(), "dingding_xy_video_jsbridge", PluginCacheType.NO_CACHE, new String[]{"demo"}, false, Collections.emptyList()));
        classNames.put(BundleMonitor.class, "taurus_bundle_monitor");
        services.put("taurus_bundle_monitor", new PluginEntry(new TaurusBundleMonitorProvider(), "taurus_bundle_monitor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Carries its own one-element string array, shared with no other entry here.
        classNames.put(DingSecretBundle.class, "module_dingsecretBundle_impl");
        services.put("module_dingsecretBundle_impl", new PluginEntry(new ModuleDingsecretBundleImplProvider(), "module_dingsecretBundle_impl", PluginCacheType.NO_CACHE, new String[]{"dingsecret"}, false, Collections.emptyList()));
        classNames.put(OpenApiNativeServiceImpl.class, "openapi_native_service_impl");
        services.put("openapi_native_service_impl", new PluginEntry(new OpenApiNativeServiceFactory(), "openapi_native_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AppFileChatAddPlugin.class, "im_chat_add_app_file");
        services.put("im_chat_add_app_file", new PluginEntry(new AppFileChatAddPluginFactory(), "im_chat_add_app_file", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The interface half of the IM open service pair: NO_CACHE with true, while the
        // implementation entry uses CACHE with false.
        classNames.put(IMOpenService.class, "taurus_im_open_service");
        services.put("taurus_im_open_service", new PluginEntry(new IMOpenServiceFactory(), "taurus_im_open_service", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(CloudDocActionSheetPlugin.class, "im_chat_cloud_doc_file_action_sheet");
        services.put("im_chat_cloud_doc_file_action_sheet", new PluginEntry(new ImChatCloudDocFileActionSheetProvider(), "im_chat_cloud_doc_file_action_sheet", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PhotoBrowserSaveToDingDriveItem.class, "im_chat_photo_browser_saveToDingDrive");
        services.put("im_chat_photo_browser_saveToDingDrive", new PluginEntry(new ImChatPhotoBrowserSaveToDingDriveProvider(), "im_chat_photo_browser_saveToDingDrive", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpaceFileMessageMenu.class, "prototype_im_message_space_file_menus");
        services.put("prototype_im_message_space_file_menus", new PluginEntry(new PrototypeImMessageSpaceFileMenusProvider(), "prototype_im_message_space_file_menus", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Declares a single PluginDependency named "value", built with an empty string, false and
        // 2, in a fixed-size list.
        classNames.put(ModuleMedusa.class, "moduleMedusa");
        services.put("moduleMedusa", new PluginEntry(new ModuleMedusaProvider(), "moduleMedusa", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("value", "", false, 2))));
        classNames.put(ImCombinedSenderProfilePlugin.class, "im_combined_msg_sender_profile_plugin");
        services.put("im_combined_msg_sender_profile_plugin", new PluginEntry(new ImCombinedSenderProfilePluginFactory(), "im_combined_msg_sender_profile_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfigExtensionPlugin.class, "configExtension");
        services.put("configExtension", new PluginEntry(new ConfigExtensionProvider(), "configExtension", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SuggestionsSettingItem.class, "suggestions_setting_item");
        services.put("suggestions_setting_item", new PluginEntry(new SuggestionsSettingItemFactory(), "suggestions_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RedPacketInterface.class, "module_redpackets");
        services.put("module_redpackets", new PluginEntry(new RedPacketInterfaceFactory(), "module_redpackets", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConversationListLoader.class, "chat_session_customSessionListLoader");
        services.put("chat_session_customSessionListLoader", new PluginEntry(new ChatSessionCustomSessionListLoaderProvider(), "chat_session_customSessionListLoader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RunningConfMenuHelper.class, "and_tele_running_menu_helper_impl");
        services.put("and_tele_running_menu_helper_impl", new PluginEntry(new AndTeleRunningMenuHelperImplProvider(), "and_tele_running_menu_helper_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NativeApiAuthChecker.class, "native_open_api_auth_handler");
        services.put("native_open_api_auth_handler", new PluginEntry(new NativeOpenApiAuthHandlerProvider(), "native_open_api_auth_handler", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatAppModelPlugin.class, "im_chat_app_model_plugin");
        services.put("im_chat_app_model_plugin", new PluginEntry(new ImChatAppModelPluginProvider(), "im_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserDeleteItem.class, "im_chat_photo_browser_delete");
        services.put("im_chat_photo_browser_delete", new PluginEntry(new ImChatPhotoBrowserDeleteProvider(), "im_chat_photo_browser_delete", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionStickOnTopMenu.class, "im_session_menu_stick_on_top");
        services.put("im_session_menu_stick_on_top", new PluginEntry(new ImSessionMenuStickOnTopProvider(), "im_session_menu_stick_on_top", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(OwnerManagePlugin.class, "im_conversationSetting_menu_ownerManage_plugin");
        services.put("im_conversationSetting_menu_ownerManage_plugin", new PluginEntry(new OwnerManagePluginFactory(), "im_conversationSetting_menu_ownerManage_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionMoveMenu.class, "im_session_menu_move");
        services.put("im_session_menu_move", new PluginEntry(new ImSessionMenuMoveProvider(), "im_session_menu_move", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupMemberNavigatorPlugin.class, "im_chat_navigator_plugin");
        services.put("im_chat_navigator_plugin", new PluginEntry(new ImChatNavigatorPluginProvider(), "im_chat_navigator_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserCloudPrintItem.class, "im_chat_photo_browser_cloudPrint");
        services.put("im_chat_photo_browser_cloudPrint", new PluginEntry(new ImChatPhotoBrowserCloudPrintProvider(), "im_chat_photo_browser_cloudPrint", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FieldExtensionSource.class, "taurus_field_extension_source");
        services.put("taurus_field_extension_source", new PluginEntry(new TaurusFieldExtensionSourceProvider(), "taurus_field_extension_source", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TaurusOpenPermissionService.class, "taurusPermissionServiceImpl");
        services.put("taurusPermissionServiceImpl", new PluginEntry(new TaurusOpenPermissionServiceFactory(), "taurusPermissionServiceImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserToContactItem.class, "im_chat_photo_browser_toContact");
        services.put("im_chat_photo_browser_toContact", new PluginEntry(new ImChatPhotoBrowserToContactProvider(), "im_chat_photo_browser_toContact", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClassroomModeView.class, "tele_conf_classroom_mode_view");
        services.put("tele_conf_classroom_mode_view", new PluginEntry(new ClassroomModeViewFactory(), "tele_conf_classroom_mode_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserNavigateItem.class, "im_chat_photo_browser_navigate");
        services.put("im_chat_photo_browser_navigate", new PluginEntry(new ImChatPhotoBrowserNavigateProvider(), "im_chat_photo_browser_navigate", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExternalDiskService.class, "taurus_external_disk_service_impl");
        services.put("taurus_external_disk_service_impl", new PluginEntry(new ExternalDiskServiceFactory(), "taurus_external_disk_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // IMServiceOpenWrapper and IMServiceImpl get separate keys, "im_service_wrapper" and
        // "im_service_impl"; only the latter uses CACHE.
        classNames.put(IMServiceOpenWrapper.class, "im_service_wrapper");
        services.put("im_service_wrapper", new PluginEntry(new IMServiceOpenWrapperFactory(), "im_service_wrapper", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HolmesTraceForUT.class, "holmesTraceForUTImpl");
        services.put("holmesTraceForUTImpl", new PluginEntry(new HolmesTraceForUTImplProvider(), "holmesTraceForUTImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FooterViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_footer");
        services.put("tele_impl_av_schedule_list_viewholder_footer", new PluginEntry(new TeleImplAvScheduleListViewholderFooterProvider(), "tele_impl_av_schedule_list_viewholder_footer", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EMMEpSecurityExtensionImpl.class, "jaltatix_security_extension_impl");
        services.put("jaltatix_security_extension_impl", new PluginEntry(new EMMEpSecurityExtensionFactory(), "jaltatix_security_extension_impl", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        classNames.put(UserProfileMenuPlugin.class, "im_conversationSetting_menu_user_profile_plugin");
        services.put("im_conversationSetting_menu_user_profile_plugin", new PluginEntry(new ImConversationSettingMenuUserProfilePluginProvider(), "im_conversationSetting_menu_user_profile_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareItemCalendarPlugin.class, "and_tele_share_item_calendar");
        services.put("and_tele_share_item_calendar", new PluginEntry(new ShareCalendarItemPluginFactory(), "and_tele_share_item_calendar", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TaurusPhotoBrowserSaveItem.class, "im_chat_taurus_photo_browser_save");
        services.put("im_chat_taurus_photo_browser_save", new PluginEntry(new ImChatTaurusPhotoBrowserSaveProvider(), "im_chat_taurus_photo_browser_save", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CleanBurnChatHistoryMenu.class, "im_session_menu_clean_burn_chat_history");
        services.put("im_session_menu_clean_burn_chat_history", new PluginEntry(new ImSessionMenuCleanBurnChatHistoryProvider(), "im_session_menu_clean_burn_chat_history", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TranslatePrototype.class, "prototype_translate");
        services.put("prototype_translate", new PluginEntry(new PrototypeTranslateProvider(), "prototype_translate", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // The watermark service is split into interface and implementation: IWatermarkService here
        // with true, and SecurityWatermarkServiceImpl under "security_watermark_service_impl" with
        // false.
        classNames.put(IWatermarkService.class, "security_watermark_service");
        services.put("security_watermark_service", new PluginEntry(new WatermarkServiceFactory(), "security_watermark_service", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // The session vo interceptor is among the CACHE entries, with false as the fifth argument.
        classNames.put(ImSessionVoInterceptor.class, "im_session_vo_interceptor_plugin");
        services.put("im_session_vo_interceptor_plugin", new PluginEntry(new ImSessionVoInterceptorPluginProvider(), "im_session_vo_interceptor_plugin", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(MeetingNavigationTab.class, "taurus_navigation_tab_dt_tele");
        services.put("taurus_navigation_tab_dt_tele", new PluginEntry(new TaurusNavigationTabDtTeleProvider(), "taurus_navigation_tab_dt_tele", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(WorkNavigationTab.class, "taurus_navigation_tab_work");
        services.put("taurus_navigation_tab_work", new PluginEntry(new TaurusNavigationTabWorkProvider(), "taurus_navigation_tab_work", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // dso sets true with no dependencies. The related DynamicSoInfo and DynamicSoDownloadInfo
        // entries declare dependency lists ("name"; "url", "size", "hash").
        classNames.put(DynamicSo.class, "dso");
        services.put("dso", new PluginEntry(new DsoProvider(), "dso", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PrototypeParserImpl.class, "taurus_prototype_parser_impl");
        services.put("taurus_prototype_parser_impl", new PluginEntry(new PrototypeParserFactory(), "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareSmsPlugin.class, "and_lite_tele_share_item_sms");
        services.put("and_lite_tele_share_item_sms", new PluginEntry(new AndLiteTeleShareItemSmsProvider(), "and_lite_tele_share_item_sms", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ImNotificationSettingItem.class, "im_notification_setting_item");
        services.put("im_notification_setting_item", new PluginEntry(new ImNotificationSettingItemProvider(), "im_notification_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareLinePlugin.class, "and_lite_tele_share_item_line");
        services.put("and_lite_tele_share_item_line", new PluginEntry(new AndLiteTeleShareItemLineProvider(), "and_lite_tele_share_item_line", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserForwardItem.class, "im_chat_photo_browser_forward");
        services.put("im_chat_photo_browser_forward", new PluginEntry(new ImChatPhotoBrowserForwardProvider(), "im_chat_photo_browser_forward", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Shares its one-element array with the class-name-form MainBundle entry that uses the
        // imported MainBundle type, and with the SFCustomVpn and SFSettingMenu entries.
        classNames.put(SFJSServicePlugin.class, "garsadex_jsbridge");
        services.put("garsadex_jsbridge", new PluginEntry(new SFJSServicePluginFactory(), "garsadex_jsbridge", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(PreviewStub.class, "taurus_preview_stub");
        services.put("taurus_preview_stub", new PluginEntry(new PreviewStubFactory(), "taurus_preview_stub", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // MainImpl, SearchImpl and WebViewImpl are implementation classes used directly as lookup
        // types, each under a *_impl key.
        classNames.put(MainImpl.class, "module_main_impl");
        services.put("module_main_impl", new PluginEntry(new MainImplFactory(), "module_main_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatTitleCallMenu.class, "chat_title_tel_menu");
        services.put("chat_title_tel_menu", new PluginEntry(new ChatTitleTelMenuProvider(), "chat_title_tel_menu", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareWeixinPlugin.class, "and_lite_tele_share_item_weixin");
        services.put("and_lite_tele_share_item_weixin", new PluginEntry(new ShareWeixinPluginFactory(), "and_lite_tele_share_item_weixin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TLogService.class, "tLogImpl");
        services.put("tLogImpl", new PluginEntry(new TLogServiceProvider(), "tLogImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatMenuProxy.class, "ep_chat_menu_proxy");
        services.put("ep_chat_menu_proxy", new PluginEntry(new ChatMenuProxyProvider(), "ep_chat_menu_proxy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SearchMenuPlugin.class, "im_conversationSetting_menu_search_plugin");
        services.put("im_conversationSetting_menu_search_plugin", new PluginEntry(new ImConversationSettingMenuSearchPluginProvider(), "im_conversationSetting_menu_search_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(com.chat.location.bundle.MainBundleRegistration.class, "com.chat.location.bundle.MainBundle");
        services.put("com.chat.location.bundle.MainBundle", new PluginEntry(new ChatLocationMainBundleProvider(), "com.chat.location.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        // The one dependency, "depend", is built with true as its third argument. Only actionText
        // and actionView do the same for their "action" dependency; the Medusa, appMedusa and
        // dynamic-so dependencies all pass false.
        classNames.put(DependentViewPlugin.class, "dependentView");
        services.put("dependentView", new PluginEntry(new DependentViewPluginProvider(), "dependentView", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("depend", "", true, 2))));
        classNames.put(ClearMenuPluginV2.class, "im_conversationSetting_menu_clear_plugin_v2");
        services.put("im_conversationSetting_menu_clear_plugin_v2", new PluginEntry(new ImConversationSettingMenuClearPluginV2Provider(), "im_conversationSetting_menu_clear_plugin_v2", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClearMenuPlugin.class, "im_conversationSetting_menu_clear_plugin");
        services.put("im_conversationSetting_menu_clear_plugin", new PluginEntry(new ImConversationSettingMenuClearPluginProvider(), "im_conversationSetting_menu_clear_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingChatAddPlugin.class, "im_chat_add_ding");
        services.put("im_chat_add_ding", new PluginEntry(new DingChatAddPluginProvider(), "im_chat_add_ding", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(JsiExtensionLauncher.class, "taurus_jsi_extension_launcher");
        services.put("taurus_jsi_extension_launcher", new PluginEntry(new JsiExtensionLauncherProvider(), "taurus_jsi_extension_launcher", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExternalWebServiceImpl.class, "taurus_web_service_impl");
        services.put("taurus_web_service_impl", new PluginEntry(new ExternalWebServiceProvider(), "taurus_web_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareWhatsappPlugin.class, "and_lite_tele_share_item_whatsapp");
        services.put("and_lite_tele_share_item_whatsapp", new PluginEntry(new ShareWhatsappPluginProvider(), "and_lite_tele_share_item_whatsapp", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatRecallMenu.class, "im_chat_menu_recall");
        services.put("im_chat_menu_recall", new PluginEntry(new ImChatMenuRecallProvider(), "im_chat_menu_recall", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(BehaviorContributor.class, "dt_tele_plugin_behavior_contributor");
        services.put("dt_tele_plugin_behavior_contributor", new PluginEntry(new BehaviorContributorProvider(), "dt_tele_plugin_behavior_contributor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MultiLanguageSettingItem.class, "multi_language_setting_item");
        services.put("multi_language_setting_item", new PluginEntry(new MultiLanguageSettingItemProvider(), "multi_language_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionRemoveMenu.class, "im_session_menu_remove");
        services.put("im_session_menu_remove", new PluginEntry(new ImSessionMenuRemoveProvider(), "im_session_menu_remove", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Another member of the EMMEpSecurity*Impl group, with the same one-element array as the
        // capture, extension and watermark entries.
        classNames.put(EMMEpSecuritySensitiveImpl.class, "jaltatix_security_sensitive_impl");
        services.put("jaltatix_security_sensitive_impl", new PluginEntry(new EMMSensitiveProvider(), "jaltatix_security_sensitive_impl", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        classNames.put(DomainStorageConfig.class, "domain_storage_config");
        services.put("domain_storage_config", new PluginEntry(new DomainStorageConfigProvider(), "domain_storage_config", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TeleHomeTopMenuPlugin.class, "prototype_tele_home_top_menu");
        services.put("prototype_tele_home_top_menu", new PluginEntry(new TeleHomeTopMenuPluginProvider(), "prototype_tele_home_top_menu", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(HolmesTrace.class, "holmesTraceImpl");
        services.put("holmesTraceImpl", new PluginEntry(new HolmesTraceImplProvider(), "holmesTraceImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LogService.class, "open_logService");
        services.put("open_logService", new PluginEntry(new LogServiceProvider(), "open_logService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Bottom-menu keys use the botom spelling for combine forward, batch forward and delete;
        // lookups must match that spelling exactly.
        classNames.put(CombineForwardBottomMenu.class, "im_chat_botom_menu_combine_forward");
        services.put("im_chat_botom_menu_combine_forward", new PluginEntry(new ImChatBottomMenuCombineForwardProvider(), "im_chat_botom_menu_combine_forward", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NameCardChatAddPlugin.class, "im_chat_add_app_name_card");
        services.put("im_chat_add_app_name_card", new PluginEntry(new NameCardChatAddPluginProvider(), "im_chat_add_app_name_card", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DingInterface.class, "module_ding");
        services.put("module_ding", new PluginEntry(new DingInterfaceProvider(), "module_ding", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatForwardMenu.class, "im_chat_menu_forward");
        services.put("im_chat_menu_forward", new PluginEntry(new ImChatMenuForwardProvider(), "im_chat_menu_forward", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DialogService.class, "open_dialogService");
        services.put("open_dialogService", new PluginEntry(new DialogServiceProvider(), "open_dialogService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(WeixinShareItemPlugin.class, "and_tele_share_item_weixin");
        services.put("and_tele_share_item_weixin", new PluginEntry(new WeixinShareItemPluginProvider(), "and_tele_share_item_weixin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The CA plugin is registered with CACHE and true.
        classNames.put(CaPluginBase.class, "taurus_ca_plugin");
        services.put("taurus_ca_plugin", new PluginEntry(new CaPluginProvider(), "taurus_ca_plugin", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(NormalMessageSettingItem.class, "normal_msg_setting_item");
        services.put("normal_msg_setting_item", new PluginEntry(new NormalMessageSettingItemProvider(), "normal_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareEmailPlugin.class, "and_lite_tele_share_item_email");
        services.put("and_lite_tele_share_item_email", new PluginEntry(new ShareEmailPluginProvider(), "and_lite_tele_share_item_email", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PrototypeH5Login.class, "prototype_login_h5");
        services.put("prototype_login_h5", new PluginEntry(new PrototypeH5LoginProvider(), "prototype_login_h5", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PhotoBrowserSaveItem.class, "im_chat_photo_browser_save");
        services.put("im_chat_photo_browser_save", new PluginEntry(new ImChatPhotoBrowserSaveProvider(), "im_chat_photo_browser_save", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RecallMenuPlugin.class, "im_chat_menu_recall_gb");
        services.put("im_chat_menu_recall_gb", new PluginEntry(new RecallMenuPluginProvider(), "im_chat_menu_recall_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The mapped type is named by a single letter, and the key is a generate_ prefix plus
        // digits. The entry shares its one-element array with the other entries from the same
        // package.
        classNames.put(com.chat.location.bundle.LocationJsPlugin.class, "generate_1739848333739");
        services.put("generate_1739848333739", new PluginEntry(new ChatLocationGeneratedProvider(), "generate_1739848333739", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        classNames.put(EnhanceNotificationSettingItem.class, "im_enhance_notification_setting_item");
        services.put("im_enhance_notification_setting_item", new PluginEntry(new EnhanceNotificationSettingItemProvider(), "im_enhance_notification_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpaceFolderMessagePlugin.class, "chat_message_space_folder_msg_processor");
        services.put("chat_message_space_folder_msg_processor", new PluginEntry(new SpaceFolderMessagePluginProvider(), "chat_message_space_folder_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ReplyMenuPlugin.class, "im_chat_menu_reply_gb");
        services.put("im_chat_menu_reply_gb", new PluginEntry(new ReplyMenuPluginProvider(), "im_chat_menu_reply_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HomeTopBarExtension.class, "taurus_home_top_bar_field_extension_point");
        services.put("taurus_home_top_bar_field_extension_point", new PluginEntry(new HomeTopBarExtensionProvider(), "taurus_home_top_bar_field_extension_point", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleCommonStatusNamePlugin.class, "dt_tele_conf_common_status_name");
        services.put("dt_tele_conf_common_status_name", new PluginEntry(new TeleCommonStatusNamePluginProvider(), "dt_tele_conf_common_status_name", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The key is in class-name form. Three dependencies, "url", "size" and "hash", each with
        // an empty string, false and 2, go in one fixed-size list.
        classNames.put(DynamicSoDownloadInfo.class, "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo");
        services.put("com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo", new PluginEntry(new DynamicSoDownloadInfoProvider(), "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("url", "", false, 2), new PluginDependency("size", "", false, 2), new PluginDependency("hash", "", false, 2))));
        classNames.put(BatchForwardBottomMenu.class, "im_chat_botom_menu_batch_forward");
        services.put("im_chat_botom_menu_batch_forward", new PluginEntry(new ImChatBottomMenuBatchForwardProvider(), "im_chat_botom_menu_batch_forward", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Completes the EMMEpSecurity*Impl group; all four entries and the MainBundle$$Impl bundle
        // entry pass the same array value.
        classNames.put(EMMEpSecurityWaterMarkImpl.class, "jaltatix_security_watermark_impl");
        services.put("jaltatix_security_watermark_impl", new PluginEntry(new EMMWaterMarkProvider(), "jaltatix_security_watermark_impl", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        classNames.put(GlobalTagInterface.class, "module_globaltag");
        services.put("module_globaltag", new PluginEntry(new GlobalTagProvider(), "module_globaltag", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PhotoBrowserCommentsItem.class, "im_chat_photo_browser_comments");
        services.put("im_chat_photo_browser_comments", new PluginEntry(new ImChatPhotoBrowserCommentsProvider(), "im_chat_photo_browser_comments", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MeetingLogUploader.class, "tLogDTMeetingImpl");
        services.put("tLogDTMeetingImpl", new PluginEntry(new MeetingLogUploaderProvider(), "tLogDTMeetingImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatTitlePlugin.class, "im_chat_title_plugin");
        services.put("im_chat_title_plugin", new PluginEntry(new ChatTitlePluginProvider(), "im_chat_title_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Shares its one-element array with SFJSServicePlugin, SFSettingMenu and the MainBundle
        // entry keyed in class-name form.
        classNames.put(SFCustomVpn.class, "garsadex_custom_vpn");
        services.put("garsadex_custom_vpn", new PluginEntry(new SFCustomVpnProvider(), "garsadex_custom_vpn", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(ContactInterface.class, "module_userContact");
        services.put("module_userContact", new PluginEntry(new ContactProvider(), "module_userContact", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LiveInterface.class, "module_live");
        services.put("module_live", new PluginEntry(new LiveProvider(), "module_live", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoUIInterface.class, "module_photoui");
        services.put("module_photoui", new PluginEntry(new PhotoUIProvider(), "module_photoui", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NavigatorInterface.class, "module_navigator");
        services.put("module_navigator", new PluginEntry(new NavigatorProvider(), "module_navigator", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupIdPlugin.class, "im_conversationSetting_menu_groupId_plugin");
        services.put("im_conversationSetting_menu_groupId_plugin", new PluginEntry(new GroupIdPluginProvider(), "im_conversationSetting_menu_groupId_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HomeSettingStubMenu.class, "home_setting_stub_menu");
        services.put("home_setting_stub_menu", new PluginEntry(new HomeSettingStubMenuProvider(), "home_setting_stub_menu", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // ExtensionJSBridgeContainer is registered with true. The related
        // ExtensionJsBridgeService, built by a nested factory, is registered with true under
        // "exclusiveSdk_openJsService".
        classNames.put(ExtensionJSBridgeContainer.class, "exclusiveSdk_jsBridge_manager");
        services.put("exclusiveSdk_jsBridge_manager", new PluginEntry(new ExtensionJSBridgeProvider(), "exclusiveSdk_jsBridge_manager", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(NameInterface.class, "module_userName");
        services.put("module_userName", new PluginEntry(new NameProvider(), "module_userName", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AccountInterface.class, "module_userAccount");
        services.put("module_userAccount", new PluginEntry(new AccountProvider(), "module_userAccount", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AudioMessageProcessor.class, "chat_message_audio_msg_processor");
        services.put("chat_message_audio_msg_processor", new PluginEntry(new AudioMessageProcessorProvider(), "chat_message_audio_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserToMyselfItem.class, "im_chat_photo_browser_toMyself");
        services.put("im_chat_photo_browser_toMyself", new PluginEntry(new ImChatPhotoBrowserToMyselfProvider(), "im_chat_photo_browser_toMyself", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AddNewMemberMenuPlugin.class, "im_conversationSetting_menu_add_new_member_plugin");
        services.put("im_conversationSetting_menu_add_new_member_plugin", new PluginEntry(new ImConversationSettingMenuAddNewMemberPluginProvider(), "im_conversationSetting_menu_add_new_member_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The custom tab list loader uses CACHE, while the neighbouring chat_session_* header and
        // loader entries keep NO_CACHE.
        classNames.put(WebViewInterface.class, "module_webview");
        services.put("module_webview", new PluginEntry(new WebViewProvider(), "module_webview", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionNavConversationSettingsMenu.class, "im_session_menu_nav_conversation_settings");
        services.put("im_session_menu_nav_conversation_settings", new PluginEntry(new ImSessionMenuNavConversationSettingsProvider(), "im_session_menu_nav_conversation_settings", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupAnnouncementBannerPlugin.class, "chat_group_announcement_banner_plugin");
        services.put("chat_group_announcement_banner_plugin", new PluginEntry(new ChatGroupAnnouncementBannerPluginProvider(), "chat_group_announcement_banner_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ViewPlugin.class, "view");
        services.put("view", new PluginEntry(new ViewPluginProvider(), "view", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // The last of the entries sharing this one-element array value.
        classNames.put(SFSettingMenu.class, "garsadex_setting_menu");
        services.put("garsadex_setting_menu", new PluginEntry(new SFSettingMenuProvider(), "garsadex_setting_menu", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(TranslateMenuPlugin.class, "im_chat_menu_translate");
        services.put("im_chat_menu_translate", new PluginEntry(new ImChatMenuTranslateProvider(), "im_chat_menu_translate", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CalendarSharePlugin.class, "and_lite_tele_share_item_calendar");
        services.put("and_lite_tele_share_item_calendar", new PluginEntry(new CalendarSharePluginProvider(), "and_lite_tele_share_item_calendar", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GeoChatAddMenuPlugin.class, "im_chat_add_geo");
        services.put("im_chat_add_geo", new PluginEntry(new GeoChatAddMenuPluginProvider(), "im_chat_add_geo", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(VoiceCallOptimizeSettingItem.class, "voice_call_optimize_setting");
        services.put("voice_call_optimize_setting", new PluginEntry(new VoiceCallOptimizeSettingItemProvider(), "voice_call_optimize_setting", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LiveViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_live");
        services.put("tele_impl_av_schedule_list_viewholder_live", new PluginEntry(new LiveViewHolderCreatorProvider(), "tele_impl_av_schedule_list_viewholder_live", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SearchConversationPlugin.class, "im_conversationSetting_search_plugin");
        services.put("im_conversationSetting_search_plugin", new PluginEntry(new SearchConversationPluginProvider(), "im_conversationSetting_search_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MineMessageSettingItem.class, "mine_msg_setting_item");
        services.put("mine_msg_setting_item", new PluginEntry(new MineMessageSettingItemProvider(), "mine_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatMenuList.class, "im_chat_menu_list");
        services.put("im_chat_menu_list", new PluginEntry(new ImChatMenuListProvider(), "im_chat_menu_list", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TaurusOpenDialogService.class, "taurusOpenDialogService");
        services.put("taurusOpenDialogService", new PluginEntry(new TaurusOpenDialogProvider(), "taurusOpenDialogService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FileMessageProcessor.class, "chat_message_file_msg_processor");
        services.put("chat_message_file_msg_processor", new PluginEntry(new FileMessageProcessorProvider(), "chat_message_file_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AlbumChatAddPlugin.class, "im_chat_add_app_album");
        services.put("im_chat_add_app_album", new PluginEntry(new ImChatAddAppAlbumProvider(), "im_chat_add_app_album", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(MergeForwardMessageProcessorPlugin.class, "chat_message_merge_forward_msg_processor");
        services.put("chat_message_merge_forward_msg_processor", new PluginEntry(new MergeForwardMessageProcessorProvider(), "chat_message_merge_forward_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VoicePlaySettingItem.class, "voice_paly_mode_setting");
        services.put("voice_paly_mode_setting", new PluginEntry(new VoicePlaySettingItemProvider(), "voice_paly_mode_setting", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ScheduleChatAddMenuPlugin.class, "im_chat_add_schedule");
        services.put("im_chat_add_schedule", new PluginEntry(new ScheduleChatAddPluginProvider(), "im_chat_add_schedule", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(AutoTranslatePlugin.class, "im_chat_receive_auto_translate_plugin");
        services.put("im_chat_receive_auto_translate_plugin", new PluginEntry(new ImChatReceiveAutoTranslatePluginProvider(), "im_chat_receive_auto_translate_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LinkMessageProcessPlugin.class, "chat_message_link_msg_processor");
        services.put("chat_message_link_msg_processor", new PluginEntry(new LinkMessageProcessPluginProvider(), "chat_message_link_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserEditItem.class, "im_chat_photo_browser_edit");
        services.put("im_chat_photo_browser_edit", new PluginEntry(new ImChatPhotoBrowserEditProvider(), "im_chat_photo_browser_edit", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VideoRecordPlugin.class, "tele_conf_im_video_record_enable");
        services.put("tele_conf_im_video_record_enable", new PluginEntry(new VideoRecordPluginProvider(), "tele_conf_im_video_record_enable", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DeleteMenuPlugin.class, "im_chat_menu_delete_gb");
        services.put("im_chat_menu_delete_gb", new PluginEntry(new DeleteMenuPluginProvider(), "im_chat_menu_delete_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // im_service_impl uses CACHE with false.
        classNames.put(IMServiceImpl.class, "im_service_impl");
        services.put("im_service_impl", new PluginEntry(new IMServiceProvider(), "im_service_impl", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(UserRealmInterface.class, "module_userRealm");
        services.put("module_userRealm", new PluginEntry(new UserRealmProvider(), "module_userRealm", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The dependency list holds one "action" PluginDependency with true as its third argument.
        // The factory is the nested ActionTextProvider, which builds a new ActionTextImpl on each
        // call.
        classNames.put(ActionText.class, "actionText");
        services.put("actionText", new PluginEntry(new ActionTextProvider(), "actionText", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("action", "", true, 2))));
        classNames.put(NameCardMessageProcessorPlugin.class, "chat_message_namecard_msg_processor");
        services.put("chat_message_namecard_msg_processor", new PluginEntry(new NameCardMessageProcessorProvider(), "chat_message_namecard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ScheduleListDataSource2.class, "tele_impl_conf_schedule_list_data_source");
        services.put("tele_impl_conf_schedule_list_data_source", new PluginEntry(new TeleImplConfScheduleListDataSourceProvider(), "tele_impl_conf_schedule_list_data_source", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MarkdownMessagePlugin.class, "chat_message_robot_markdown_msg_processor");
        services.put("chat_message_robot_markdown_msg_processor", new PluginEntry(new MarkdownMessagePluginProvider(), "chat_message_robot_markdown_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SecurityExtensionsContainer.class, "security_extensions_container");
        services.put("security_extensions_container", new PluginEntry(new SecurityExtensionsContainerProvider(), "security_extensions_container", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FeatureSwitchInterface.class, "module_featureSwitch");
        services.put("module_featureSwitch", new PluginEntry(new FeatureSwitchProvider(), "module_featureSwitch", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LightAppExtensionLauncher.class, "taurus_light_app_extension_launcher");
        services.put("taurus_light_app_extension_launcher", new PluginEntry(new LightAppExtensionLauncherProvider(), "taurus_light_app_extension_launcher", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConversationDebugMenuPlugin.class, "im_chat_menu_conv_debug");
        services.put("im_chat_menu_conv_debug", new PluginEntry(new ConversationDebugMenuPluginProvider(), "im_chat_menu_conv_debug", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserExtractImgTextItem.class, "im_chat_photo_browser_extract_img_text");
        services.put("im_chat_photo_browser_extract_img_text", new PluginEntry(new ImChatPhotoBrowserExtractImgTextProvider(), "im_chat_photo_browser_extract_img_text", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // bundle_extensions combines CACHE with true and has no dependencies.
        classNames.put(BundleAppPlugin.class, "bundle_extensions");
        services.put("bundle_extensions", new PluginEntry(new BundleAppPluginProvider(), "bundle_extensions", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(BurnSettingItem.class, "burn_setting_item");
        services.put("burn_setting_item", new PluginEntry(new BurnSettingItemProvider(), "burn_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PrototypeTopBarItem.class, "prototype_top_bar");
        services.put("prototype_top_bar", new PluginEntry(new PrototypeTopBarItemProvider(), "prototype_top_bar", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ChatMsgMenuProxy.class, "ep_chat_msg_menu_proxy");
        services.put("ep_chat_msg_menu_proxy", new PluginEntry(new ChatMsgMenuProxyProvider(), "ep_chat_msg_menu_proxy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The key is in class-name form, with a single "name" dependency built with false.
        classNames.put(DynamicSoInfo.class, "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo");
        services.put("com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo", new PluginEntry(new DynamicSoInfoProvider(), "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("name", "", false, 2))));
        classNames.put(DiskPreviewExtensionContainer.class, "disk_preview_extension_container");
        services.put("disk_preview_extension_container", new PluginEntry(new DiskPreviewExtensionContainerProvider(), "disk_preview_extension_container", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareItemEmailPlugin.class, "and_tele_share_item_email");
        services.put("and_tele_share_item_email", new PluginEntry(new ShareEmailItemPluginProvider(), "and_tele_share_item_email", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(UserEngineInterface.class, "module_userEngine");
        services.put("module_userEngine", new PluginEntry(new UserEngineInterfaceFactory(), "module_userEngine", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FontSizeSettingItem.class, "font_size_setting_item");
        services.put("font_size_setting_item", new PluginEntry(new FontSizeSettingItemProvider(), "font_size_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareQqPlugin.class, "and_lite_tele_share_item_qq");
        services.put("and_lite_tele_share_item_qq", new PluginEntry(new ShareQqPluginProvider(), "and_lite_tele_share_item_qq", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClearAwaySettingItem.class, "clear_away_setting_item");
        services.put("clear_away_setting_item", new PluginEntry(new ClearAwaySettingItemProvider(), "clear_away_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SaveSpaceMenuPlugin.class, "im_chat_menu_save_space_gb");
        services.put("im_chat_menu_save_space_gb", new PluginEntry(new SaveSpaceMenuPluginProvider(), "im_chat_menu_save_space_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WebViewImpl.class, "module_webview_impl");
        services.put("module_webview_impl", new PluginEntry(new WebViewImplFactory(), "module_webview_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GeoMessageProcessor.class, "chat_message_geo_msg_processor");
        services.put("chat_message_geo_msg_processor", new PluginEntry(new GeoMessageProcessorProvider(), "chat_message_geo_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PrototypeNavigationTab.class, "prototype_navigation_tab");
        services.put("prototype_navigation_tab", new PluginEntry(new PrototypeNavigationTabProvider(), "prototype_navigation_tab", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // LogCollectingPlugin is the imported concrete class, registered under a key that does not
        // contain its name.
        classNames.put(TopBannerPlugin.class, "chat_top_banner_plugin");
        services.put("chat_top_banner_plugin", new PluginEntry(new ChatTopBannerPluginProvider(), "chat_top_banner_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The record detail plugin uses CACHE with false.
        classNames.put(TeleConfRecordDetailPlugin.class, "tele_conf_record_detail_plugin");
        services.put("tele_conf_record_detail_plugin", new PluginEntry(new TeleConfRecordDetailPluginProvider(), "tele_conf_record_detail_plugin", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(ImageMessageProcessorPlugin.class, "chat_message_image_msg_processor");
        services.put("chat_message_image_msg_processor", new PluginEntry(new ImageMessageProcessorPluginProvider(), "chat_message_image_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserFavoriteItem.class, "im_chat_photo_browser_favorite");
        services.put("im_chat_photo_browser_favorite", new PluginEntry(new ImChatPhotoBrowserFavoriteProvider(), "im_chat_photo_browser_favorite", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LightAppRuntimeReverseInterface.class, "module_lightapp");
        services.put("module_lightapp", new PluginEntry(new LightAppRuntimeReverseInterfaceFactory(), "module_lightapp", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleconfChatAddPlugin.class, "im_chat_add_dt_teleconf");
        services.put("im_chat_add_dt_teleconf", new PluginEntry(new ImChatAddDtTeleconfProvider(), "im_chat_add_dt_teleconf", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ContactSimpleConfig.class, "contact_simple_config");
        services.put("contact_simple_config", new PluginEntry(new ContactSimpleConfigProvider(), "contact_simple_config", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DxCardMessageProcessor.class, "chat_message_dxcard_msg_processor");
        services.put("chat_message_dxcard_msg_processor", new PluginEntry(new DxCardMessageProcessorProvider(), "chat_message_dxcard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CopyLinkMenuPlugin.class, "im_chat_menu_copy_link_gb");
        services.put("im_chat_menu_copy_link_gb", new PluginEntry(new CopyLinkMenuPluginProvider(), "im_chat_menu_copy_link_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AudioRecordPlugin.class, "tele_conf_im_audio_record_enable");
        services.put("tele_conf_im_audio_record_enable", new PluginEntry(new AudioRecordPluginProvider(), "tele_conf_im_audio_record_enable", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SecurityWatermarkServiceImpl.class, "security_watermark_service_impl");
        services.put("security_watermark_service_impl", new PluginEntry(new SecurityWatermarkServiceFactory(), "security_watermark_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TodoChatAddPlugin.class, "im_chat_add_todo");
        services.put("im_chat_add_todo", new PluginEntry(new TodoChatAddPluginProvider(), "im_chat_add_todo", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ShareConfConfirmDialogV3Plugin.class, "dt_tele_share_conf_confirm_dialog_v3");
        services.put("dt_tele_share_conf_confirm_dialog_v3", new PluginEntry(new ShareConfDialogPluginProvider(), "dt_tele_share_conf_confirm_dialog_v3", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LightAppRuntimeReverseInterfaceImpl.class, "module_lightapp_impl");
        services.put("module_lightapp_impl", new PluginEntry(new LightAppRuntimeReverseInterfaceImplFactory(), "module_lightapp_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MapPlugin.class, "taurus_map_plugin");
        services.put("taurus_map_plugin", new PluginEntry(new MapPluginProvider(), "taurus_map_plugin", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // The mapped type is named by a single letter. It shares the one-element array of the
        // other entries from the same package.
        classNames.put(com.chat.location.bundle.LocationExtensionRegistration.class, "dingding_qzt_location_extension");
        services.put("dingding_qzt_location_extension", new PluginEntry(new LocationBundleFactory(), "dingding_qzt_location_extension", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        classNames.put(InteractiveCardMessageProcessorPlugin.class, "chat_message_interactivecard_msg_processor");
        services.put("chat_message_interactivecard_msg_processor", new PluginEntry(new InteractiveCardMessageProcessorPluginProvider(), "chat_message_interactivecard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DebugMessageMenuPlugin.class, "im_chat_menu_debug_gb");
        services.put("im_chat_menu_debug_gb", new PluginEntry(new DebugMessageMenuPluginProvider(), "im_chat_menu_debug_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ThreadService.class, "open_threadService");
        services.put("open_threadService", new PluginEntry(new ThreadServiceFactory(), "open_threadService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DebugCardMenuPlugin.class, "im_chat_menu_debug_card");
        services.put("im_chat_menu_debug_card", new PluginEntry(new DebugCardMenuPluginProvider(), "im_chat_menu_debug_card", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PicSavePlugin.class, "photo_preview_pic_save_plugin");
        services.put("photo_preview_pic_save_plugin", new PluginEntry(new PhotoPreviewPicSavePluginProvider(), "photo_preview_pic_save_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupQrCodePlugin.class, "im_conversationSetting_menu_groupQrCode_plugin");
        services.put("im_conversationSetting_menu_groupQrCode_plugin", new PluginEntry(new GroupQrCodePluginProvider(), "im_conversationSetting_menu_groupQrCode_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareItemCopyPlugin.class, "dtconf_tele_share_item_copy");
        services.put("dtconf_tele_share_item_copy", new PluginEntry(new ShareCopyItemProvider(), "dtconf_tele_share_item_copy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfRoomContainer.class, "container_conf_room");
        services.put("container_conf_room", new PluginEntry(new ConfRoomContainerFactory(), "container_conf_room", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VideoMessagePlugin.class, "chat_message_video_msg_processor");
        services.put("chat_message_video_msg_processor", new PluginEntry(new VideoMessagePluginProvider(), "chat_message_video_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PreviewExtension.class, "prototype_preview_services");
        services.put("prototype_preview_services", new PluginEntry(new PreviewExtensionProvider(), "prototype_preview_services", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Resolves through the nested ActionViewProvider, which builds a new ActionViewImpl per
        // call. It declares the "action" dependency with true, mirroring actionText.
        classNames.put(ActionView.class, "actionView");
        services.put("actionView", new PluginEntry(new ActionViewProvider(), "actionView", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("action", "", true, 2))));
        classNames.put(OpenApiJsBridge.class, "taurus_open_api_js_bridge");
        services.put("taurus_open_api_js_bridge", new PluginEntry(new OpenApiJsBridgeProvider(), "taurus_open_api_js_bridge", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WorkNotificationSettingItem.class, "work_notification_setting_item");
        services.put("work_notification_setting_item", new PluginEntry(new WorkNotificationSettingItemProvider(), "work_notification_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareCardPlugin.class, "and_lite_tele_share_item_dingding_card");
        services.put("and_lite_tele_share_item_dingding_card", new PluginEntry(new ShareCardProvider(), "and_lite_tele_share_item_dingding_card", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The custom file message builder uses CACHE with false, unlike the chat message
        // processors around it.
        classNames.put(CustomFileMessageBuilder.class, "chat_custom_file_message_builder");
        services.put("chat_custom_file_message_builder", new PluginEntry(new CustomFileMessageProvider(), "chat_custom_file_message_builder", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(AutoTranslateAudioToTextPlugin.class, "im_chat_receive_auto_translate_audio_to_text_plugin");
        services.put("im_chat_receive_auto_translate_audio_to_text_plugin", new PluginEntry(new ImChatReceiveAutoTranslateAudioToTextPluginProvider(), "im_chat_receive_auto_translate_audio_to_text_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // open_nativeApiService and exclusive_nativeService_manager both set the fifth argument to
        // true, like the other open_* services.
        classNames.put(NativeApiService.class, "open_nativeApiService");
        services.put("open_nativeApiService", new PluginEntry(new NativeApiServiceFactory(), "open_nativeApiService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ConfStatusMicView.class, "dt_tele_conf_common_status_mic");
        services.put("dt_tele_conf_common_status_mic", new PluginEntry(new MicStatusItemProvider(), "dt_tele_conf_common_status_mic", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NativeOpenServiceManager.class, "exclusive_nativeService_manager");
        services.put("exclusive_nativeService_manager", new PluginEntry(new NativeOpenServiceManagerFactory(), "exclusive_nativeService_manager", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // From here to the end, every registration uses one of the factory classes nested at the
        // top of this class. Each nested factory's create method returns the registered type while
        // constructing the class named after new, such as ConfiguredOpenApiBridge for
        // OpenApiNativeBridge.
        classNames.put(OpenApiBridge2.class, "dingtalk_openapi_native_bridge");
        services.put("dingtalk_openapi_native_bridge", new PluginEntry(new DingtalkOpenapiNativeBridgeProvider(), "dingtalk_openapi_native_bridge", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExtensionJsBridgeService.class, "exclusiveSdk_openJsService");
        services.put("exclusiveSdk_openJsService", new PluginEntry(new ExclusiveSdkOpenJsServiceProvider(), "exclusiveSdk_openJsService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ConversationAddMenu.class, "prototype_im_conversation_plus");
        services.put("prototype_im_conversation_plus", new PluginEntry(new PrototypeImConversationPlusProvider(), "prototype_im_conversation_plus", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(MeetingNotificationSettingItem.class, "meeting_notification_setting_item");
        services.put("meeting_notification_setting_item", new PluginEntry(new MeetingNotificationSettingItemProvider(), "meeting_notification_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ContactNavigationTab.class, "taurus_navigation_tab_contact");
        services.put("taurus_navigation_tab_contact", new PluginEntry(new TaurusNavigationTabContactProvider(), "taurus_navigation_tab_contact", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PhotoBrowserEmailItem.class, "im_chat_photo_browser_email");
        services.put("im_chat_photo_browser_email", new PluginEntry(new ImChatPhotoBrowserEmailProvider(), "im_chat_photo_browser_email", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LayoutSettingItem.class, "dt_tele_conf_setting_grid");
        services.put("dt_tele_conf_setting_grid", new PluginEntry(new DtTeleConfSettingGridProvider(), "dt_tele_conf_setting_grid", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExtensionLifecycleContainer.class, "exclusiveSdk_lifecycle_manager");
        services.put("exclusiveSdk_lifecycle_manager", new PluginEntry(new ExclusiveSdkLifecycleManagerProvider(), "exclusiveSdk_lifecycle_manager", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Written fully qualified because the simple name MainBundle already refers to the other
        // import. The nested factory builds MainBundle$$Impl, and the entry shares its one-element
        // array with the EMMEpSecurity*Impl entries.
        classNames.put(com.jaltatix.bundle.MainBundle.class, "com.jaltatix.bundle.MainBundle");
        services.put("com.jaltatix.bundle.MainBundle", new PluginEntry(new JaltatixMainBundleProvider(), "com.jaltatix.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        // The concrete container class as lookup type, with false; the interface entry for the
        // same container uses true.
        classNames.put(WebViewFragmentContainerImpl.class, "module_doc_fragment_container_impl");
        services.put("module_doc_fragment_container_impl", new PluginEntry(new ModuleDocFragmentContainerImplProvider(), "module_doc_fragment_container_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FoldFuncAccountSessionMenu.class, "im_session_menu_fold_func_account");
        services.put("im_session_menu_fold_func_account", new PluginEntry(new ImSessionMenuFoldFuncAccountProvider(), "im_session_menu_fold_func_account", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AutoLandscapeSettingItem.class, "auto_landscape_setting_item");
        services.put("auto_landscape_setting_item", new PluginEntry(new AutoLandscapeSettingItemProvider(), "auto_landscape_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LiveScheduleDataSource.class, "tele_impl_live_schedule_list_data_source");
        services.put("tele_impl_live_schedule_list_data_source", new PluginEntry(new TeleImplLiveScheduleListDataSourceProvider(), "tele_impl_live_schedule_list_data_source", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The message tab is built as PrototypeSlotHolder by the nested factory and, like every
        // navigation tab, sets true.
        classNames.put(PhotoBrowserQrScanItem.class, "im_chat_photo_browser_qrScan");
        services.put("im_chat_photo_browser_qrScan", new PluginEntry(new ImChatPhotoBrowserQrScanProvider(), "im_chat_photo_browser_qrScan", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(H5ExtensionLauncher.class, "taurus_h5_extension_launcher");
        services.put("taurus_h5_extension_launcher", new PluginEntry(new TaurusH5ExtensionLauncherProvider(), "taurus_h5_extension_launcher", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TaurusOpenThreadService.class, "taurusOpenThreadService");
        services.put("taurusOpenThreadService", new PluginEntry(new TaurusOpenThreadServiceFactory(), "taurusOpenThreadService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatMoreMenu.class, "im_chat_menu_more");
        services.put("im_chat_menu_more", new PluginEntry(new ImChatMenuMoreProvider(), "im_chat_menu_more", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoPreviewTracePlugin.class, "im_chat_photo_preview_trace_plugin");
        services.put("im_chat_photo_preview_trace_plugin", new PluginEntry(new ImChatPhotoPreviewTracePluginProvider(), "im_chat_photo_preview_trace_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingTalkShareItemPlugin.class, "and_tele_share_item_dingding_card");
        services.put("and_tele_share_item_dingding_card", new PluginEntry(new AndTeleShareItemDingdingCardProvider(), "and_tele_share_item_dingding_card", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The abstract-sounding SettingItemBase maps to a single key, so only PrototypeSettingItem
        // is reachable through this type.
        classNames.put(SettingItemBase.class, "prototype_setting_items");
        services.put("prototype_setting_items", new PluginEntry(new PrototypeSettingItemsProvider(), "prototype_setting_items", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ShieldMenuPlugin.class, "im_chat_msg_menu_shield");
        services.put("im_chat_msg_menu_shield", new PluginEntry(new ImChatMsgMenuShieldProvider(), "im_chat_msg_menu_shield", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CopyShareItemPlugin.class, "and_tele_share_item_copy");
        services.put("and_tele_share_item_copy", new PluginEntry(new AndTeleShareItemCopyProvider(), "and_tele_share_item_copy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatCopyMenu.class, "im_chat_menu_copy");
        services.put("im_chat_menu_copy", new PluginEntry(new ImChatMenuCopyProvider(), "im_chat_menu_copy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Two dependencies, "dataSource" and "defaultLanguage", each with an empty string, false
        // and 2, in a fixed-size list. The nested AppMedusaProvider builds AppMedusaImpl.
        classNames.put(AppMedusa.class, "appMedusa");
        services.put("appMedusa", new PluginEntry(new AppMedusaProvider(), "appMedusa", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("dataSource", "", false, 2), new PluginDependency("defaultLanguage", "", false, 2))));
        classNames.put(ShareMessengerPlugin.class, "and_lite_tele_share_item_messenger");
        services.put("and_lite_tele_share_item_messenger", new PluginEntry(new AndLiteTeleShareItemMessengerProvider(), "and_lite_tele_share_item_messenger", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The interface half of the OA pair. Its factory builds OAInterface$$Impl and is
        // independent of the "module_oa_impl" entry.
        classNames.put(OAInterface.class, "module_oa");
        services.put("module_oa", new PluginEntry(new ModuleOaProvider(), "module_oa", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingNavigationTab.class, "taurus_navigation_tab_ding");
        services.put("taurus_navigation_tab_ding", new PluginEntry(new TaurusNavigationTabDingProvider(), "taurus_navigation_tab_ding", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DeleteBottomMenu.class, "im_chat_botom_menu_delete");
        services.put("im_chat_botom_menu_delete", new PluginEntry(new ImChatBottomMenuDeleteProvider(), "im_chat_botom_menu_delete", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The last pair of the method. A new registration can go anywhere in the method because
        // HashMap keeps no order, but it must not reuse an existing key or type, or it silently
        // replaces the earlier entry.
        classNames.put(ImOpenApiRegister.class, "im_openapi_register");
        services.put("im_openapi_register", new PluginEntry(new ImOpenApiRegisterProvider(), "im_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CameraToggleView.class, "tele_conf_camera_toggle_icon_view_dt_app");
        services.put("tele_conf_camera_toggle_icon_view_dt_app", new PluginEntry(new TeleConfCameraToggleIconViewDtAppProvider(), "tele_conf_camera_toggle_icon_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CloudRecordSettingItem.class, "dt_tele_conf_cloud_record");
        services.put("dt_tele_conf_cloud_record", new PluginEntry(new DtTeleConfCloudRecordProvider(), "dt_tele_conf_cloud_record", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VirtualBackgroundToggleView.class, "tele_conf_virtual_background_toggle_view_dt_app");
        services.put("tele_conf_virtual_background_toggle_view_dt_app", new PluginEntry(new TeleConfVirtualBackgroundToggleViewDtAppProvider(), "tele_conf_virtual_background_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MicToggleView.class, "tele_conf_mic_icon_toggle_view_dt_app");
        services.put("tele_conf_mic_icon_toggle_view_dt_app", new PluginEntry(new MicToggleViewProvider(), "tele_conf_mic_icon_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(BurnChatAddPlugin.class, "im_chat_add_app_burn");
        services.put("im_chat_add_app_burn", new PluginEntry(new BurnChatAddPluginProvider(), "im_chat_add_app_burn", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(RoomInfoView2.class, "tele_conf_room_info_view");
        services.put("tele_conf_room_info_view", new PluginEntry(new RoomInfoViewProvider(), "tele_conf_room_info_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfTitleInputView.class, "tele_conf_theme_input_view");
        services.put("tele_conf_theme_input_view", new PluginEntry(new ConfTitleInputViewProvider(), "tele_conf_theme_input_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RoomInfoConfigView.class, "tele_conf_room_info_config_view");
        services.put("tele_conf_room_info_config_view", new PluginEntry(new RoomInfoConfigViewProvider(), "tele_conf_room_info_config_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CloudOpenApiRegister.class, "clouddocuments_openapi_register");
        services.put("clouddocuments_openapi_register", new PluginEntry(new CloudOpenApiRegisterFactory(), "clouddocuments_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AvScheduleViewHolderBinder.class, "tele_impl_av_schedule_list_viewholder_binder");
        services.put("tele_impl_av_schedule_list_viewholder_binder", new PluginEntry(new AvScheduleViewHolderBinderFactory(), "tele_impl_av_schedule_list_viewholder_binder", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DisbandGroupMenuPlugin.class, "im_conversationSetting_menu_disband_group_plugin");
        services.put("im_conversationSetting_menu_disband_group_plugin", new PluginEntry(new DisbandGroupMenuPluginFactory(), "im_conversationSetting_menu_disband_group_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpaceFileUpdateMessagePlugin.class, "chat_message_space_file_update_msg_processor");
        services.put("chat_message_space_file_update_msg_processor", new PluginEntry(new SpaceFileUpdateMessagePluginFactory(), "chat_message_space_file_update_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleAlertStatisticPlugin.class, "and_tele_alert_statistic");
        services.put("and_tele_alert_statistic", new PluginEntry(new TeleAlertStatisticPluginFactory(), "and_tele_alert_statistic", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpeakerToggleView.class, "tele_conf_speaker_toggle_view_dt_app");
        services.put("tele_conf_speaker_toggle_view_dt_app", new PluginEntry(new SpeakerToggleViewFactory(), "tele_conf_speaker_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MicControlTab.class, "tele_conf_mic_control_tab");
        services.put("tele_conf_mic_control_tab", new PluginEntry(new MicControlTabFactory(), "tele_conf_mic_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpeakerControlTab.class, "tele_conf_speaker_control_tab");
        services.put("tele_conf_speaker_control_tab", new PluginEntry(new SpeakerControlTabFactory(), "tele_conf_speaker_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FixAllSettingItem.class, "fix_all_setting_item");
        services.put("fix_all_setting_item", new PluginEntry(new FixAllSettingItemFactory(), "fix_all_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HangupControlTab.class, "tele_conf_hangup_control_tab");
        services.put("tele_conf_hangup_control_tab", new PluginEntry(new HangupControlTabFactory(), "tele_conf_hangup_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CreateConfLongView.class, "tele_conf_create_long_view");
        services.put("tele_conf_create_long_view", new PluginEntry(new TeleConfCreateLongViewProvider(), "tele_conf_create_long_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleMainInterface.class, "and_tele_main_interface_impl");
        services.put("and_tele_main_interface_impl", new PluginEntry(new TeleMainInterfaceFactory(), "and_tele_main_interface_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CommonNavigationPlugin.class, "and_tele_common_navigation");
        services.put("and_tele_common_navigation", new PluginEntry(new CommonNavigationPluginFactory(), "and_tele_common_navigation", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FileActionSheetPlugin.class, "im_chat_add_app_file_action_sheet");
        services.put("im_chat_add_app_file_action_sheet", new PluginEntry(new ImChatAddAppFileActionSheetProvider(), "im_chat_add_app_file_action_sheet", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SpeakerSmallToggleView.class, "tele_conf_speaker_small_toggle_view_dt_app");
        services.put("tele_conf_speaker_small_toggle_view_dt_app", new PluginEntry(new TeleConfSpeakerSmallToggleViewDtAppProvider(), "tele_conf_speaker_small_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CameraControlTab.class, "tele_conf_camera_control_tab");
        services.put("tele_conf_camera_control_tab", new PluginEntry(new TeleConfCameraControlTabProvider(), "tele_conf_camera_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatTitleSettingMenu.class, "chat_title_setting_menu");
        services.put("chat_title_setting_menu", new PluginEntry(new ChatTitleSettingMenuProvider(), "chat_title_setting_menu", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupTypeMenuPlugin.class, "im_conversationSetting_menu_groupType_plugin");
        services.put("im_conversationSetting_menu_groupType_plugin", new PluginEntry(new ImConversationSettingMenuGroupTypePluginProvider(), "im_conversationSetting_menu_groupType_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfTopRightMoreView.class, "tele_conf_top_right_more_view_dt_app");
        services.put("tele_conf_top_right_more_view_dt_app", new PluginEntry(new TeleConfTopRightMoreViewDtAppProvider(), "tele_conf_top_right_more_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleNotificationPlugin.class, "and_tele_notification_plugin");
        services.put("and_tele_notification_plugin", new PluginEntry(new TeleNotificationPluginProvider(), "and_tele_notification_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MemberControlTab.class, "tele_conf_member_control_tab");
        services.put("tele_conf_member_control_tab", new PluginEntry(new MemberControlTabProvider(), "tele_conf_member_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupAnnouncementMessageProcessorPlugin.class, "chat_message_group_announcement_msg_processor");
        services.put("chat_message_group_announcement_msg_processor", new PluginEntry(new GroupAnnouncementMessageProcessorProvider(), "chat_message_group_announcement_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CollaborativeViewPlugin.class, "tele_conf_collaborative_view");
        services.put("tele_conf_collaborative_view", new PluginEntry(new CollaborativeViewPluginProvider(), "tele_conf_collaborative_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ImOpenApiRegister2.class, "taurus_im_openapi_register");
        services.put("taurus_im_openapi_register", new PluginEntry(new TaurusImOpenapiRegisterProvider(), "taurus_im_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpaceFileMessagePlugin.class, "chat_message_space_file_msg_processor");
        services.put("chat_message_space_file_msg_processor", new PluginEntry(new SpaceFileMessagePluginProvider(), "chat_message_space_file_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EmptyViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_empty");
        services.put("tele_impl_av_schedule_list_viewholder_empty", new PluginEntry(new EmptyViewHolderCreatorProvider(), "tele_impl_av_schedule_list_viewholder_empty", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SwitchCameraToggleView.class, "tele_conf_switch_camera_toggle_view_dt_app");
        services.put("tele_conf_switch_camera_toggle_view_dt_app", new PluginEntry(new SwitchCameraToggleViewProvider(), "tele_conf_switch_camera_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CreateConfShortViewPlugin.class, "tele_conf_create_short_view");
        services.put("tele_conf_create_short_view", new PluginEntry(new TeleConfCreateShortViewProvider(), "tele_conf_create_short_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MessageNavigationTab.class, "taurus_navigation_tab_im");
        services.put("taurus_navigation_tab_im", new PluginEntry(new TaurusNavigationTabImProvider(), "taurus_navigation_tab_im", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ConfHomeFragment.class, "tele_conf_home_fragment");
        services.put("tele_conf_home_fragment", new PluginEntry(new ConfHomeFragmentProvider(), "tele_conf_home_fragment", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VoiceTranslateMenuPlugin.class, "im_chat_menu_voice_translate_message_gb");
        services.put("im_chat_menu_voice_translate_message_gb", new PluginEntry(new VoiceTranslateMenuPluginFactory(), "im_chat_menu_voice_translate_message_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(QuitGroupMenuPlugin.class, "im_conversationSetting_menu_quitGroup_plugin");
        services.put("im_conversationSetting_menu_quitGroup_plugin", new PluginEntry(new QuitGroupMenuPluginFactory(), "im_conversationSetting_menu_quitGroup_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SearchHeaderPlugin.class, "chat_session_customSearchHeader");
        services.put("chat_session_customSearchHeader", new PluginEntry(new SearchHeaderPluginFactory(), "chat_session_customSearchHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CallResultMessageProcessor.class, "chat_message_call_result_msg_processor");
        services.put("chat_message_call_result_msg_processor", new PluginEntry(new ChatMessageCallResultMsgProcessorProvider(), "chat_message_call_result_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleCommonStatusSharePlugin.class, "dt_tele_conf_common_status_share");
        services.put("dt_tele_conf_common_status_share", new PluginEntry(new DtTeleConfCommonStatusShareProvider(), "dt_tele_conf_common_status_share", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionTabHeaderPlugin.class, "chat_session_customSessionTabHeader");
        services.put("chat_session_customSessionTabHeader", new PluginEntry(new ChatSessionCustomSessionTabHeaderProvider(), "chat_session_customSessionTabHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TopBarStickyHeader.class, "chat_session_bottomStickyHeader");
        services.put("chat_session_bottomStickyHeader", new PluginEntry(new ChatSessionBottomStickyHeaderProvider(), "chat_session_bottomStickyHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MsgWindowHeaderPlugin.class, "chat_session_customMsgWindowHeader");
        services.put("chat_session_customMsgWindowHeader", new PluginEntry(new ChatSessionCustomMsgWindowHeaderProvider(), "chat_session_customMsgWindowHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(StickyHeaderInHeaders.class, "chat_session_stickyHeaderInHeaders");
        services.put("chat_session_stickyHeaderInHeaders", new PluginEntry(new StickyHeaderInHeadersProvider(), "chat_session_stickyHeaderInHeaders", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LoginHeaderPlugin.class, "chat_session_customLoginHeader");
        services.put("chat_session_customLoginHeader", new PluginEntry(new LoginHeaderPluginProvider(), "chat_session_customLoginHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TabListLoaderSelector.class, "chat_session_customTabListLoader");
        services.put("chat_session_customTabListLoader", new PluginEntry(new TabListLoaderSelectorProvider(), "chat_session_customTabListLoader", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(FaceBeautyToggleView.class, "tele_conf_face_beauty_toggle_view_dt_app");
        services.put("tele_conf_face_beauty_toggle_view_dt_app", new PluginEntry(new FaceBeautyToggleViewProvider(), "tele_conf_face_beauty_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CommonHeaderPlugin.class, "chat_session_customCommonHeader");
        services.put("chat_session_customCommonHeader", new PluginEntry(new CommonHeaderPluginProvider(), "chat_session_customCommonHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VideoConfChatPlugin.class, "im_video_conf_chat_app_model_plugin");
        services.put("im_video_conf_chat_app_model_plugin", new PluginEntry(new ImVideoConfChatAppModelPluginProvider(), "im_video_conf_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EmptyViewPlugin.class, "chat_session_list_empty_view_plugin");
        services.put("chat_session_list_empty_view_plugin", new PluginEntry(new EmptyViewPluginProvider(), "chat_session_list_empty_view_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RobotMenuPlugin.class, "im_conversationSetting_menu_robot_plugin");
        services.put("im_conversationSetting_menu_robot_plugin", new PluginEntry(new ImConversationSettingRobotPluginProvider(), "im_conversationSetting_menu_robot_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TelConfInterfaceImpl.class, "module_teleConf_impl");
        services.put("module_teleConf_impl", new PluginEntry(new TelConfInterfaceFactory(), "module_teleConf_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LogCollectingPlugin.class, "and_tele_log_collecting");
        services.put("and_tele_log_collecting", new PluginEntry(new LogCollectingPluginFactory(), "and_tele_log_collecting", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TelConfProjectionImpl.class, "module_teleConfProjection_impl");
        services.put("module_teleConfProjection_impl", new PluginEntry(new TelConfProjectionFactory(), "module_teleConfProjection_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AvScheduleFragment.class, "conf_home_schedule_list_fragment");
        services.put("conf_home_schedule_list_fragment", new PluginEntry(new AvScheduleFragmentProvider(), "conf_home_schedule_list_fragment", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TextMessagePreSendPlugin.class, "chat_text_message_preSend_plugin");
        services.put("chat_text_message_preSend_plugin", new PluginEntry(new ChatTextMessagePreSendPluginProvider(), "chat_text_message_preSend_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionListWatermarkPlugin.class, "chat_sessionlist_watermark_plugin");
        services.put("chat_sessionlist_watermark_plugin", new PluginEntry(new ChatSessionlistWatermarkPluginProvider(), "chat_sessionlist_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ContactChooserPlugin.class, "tele_conf_choose_contact_dt_app");
        services.put("tele_conf_choose_contact_dt_app", new PluginEntry(new ContactChooserPluginProvider(), "tele_conf_choose_contact_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatWatermarkPlugin.class, "chat_message_watermark_plugin");
        services.put("chat_message_watermark_plugin", new PluginEntry(new ChatWatermarkPluginProvider(), "chat_message_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(com.alibaba.dingtalk.flutterimpl.FlutterImpl.class, "module_flutter_impl");
        services.put("module_flutter_impl", new PluginEntry(new FlutterImplFactory(), "module_flutter_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TranslateExtension.class, "translate_extension");
        services.put("translate_extension", new PluginEntry(new TranslateExtensionFactory(), "translate_extension", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
    }
    public static class TeleConfCameraToggleIconViewDtAppProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CameraToggleView create() { return new CameraToggleViewDecorated(); }
    }
    public static class DtTeleConfCloudRecordProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CloudRecordSettingItem create() { return new CloudRecordRawSettingItem(); }
    }
    public static class TeleConfVirtualBackgroundToggleViewDtAppProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public VirtualBackgroundToggleView create() { return new VirtualBackgroundToggleViewDecorated(); }
    }
    /**
     * Backs MicToggleView with MicToggleViewDecorated, one per call.
     */
    public static class MicToggleViewProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MicToggleView createService() {
            return new MicToggleViewDecorated();
        }
    }
    /**
     * Backs BurnChatAddPlugin with a BurnChatAddPrototype per call.
     */
    public static class BurnChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public BurnChatAddPlugin createService() {
            return new BurnChatAddPrototype();
        }
    }
    /**
     * Hands out RoomInfoViewDecorated as RoomInfoView2; casting a create() result to
     * RoomInfoView2 works because of that assignment.
     */
    public static class RoomInfoViewProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public RoomInfoView2 createService() {
            return new RoomInfoViewDecorated();
        }
    }
    /**
     * ConfTitleInputView comes from ConfTitleInputViewConfig.
     */
    public static class ConfTitleInputViewProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConfTitleInputView();
        }

        public ConfTitleInputView createConfTitleInputView() {
            return new ConfTitleInputViewConfig();
        }
    }
    /**
     * RoomInfoConfigView comes from RoomInfoConfigViewDecorated.
     */
    public static class RoomInfoConfigViewProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createRoomInfoConfigView();
        }

        public RoomInfoConfigView createRoomInfoConfigView() {
            return new RoomInfoConfigViewDecorated();
        }
    }

    /**
     * OpenApiRegisterConfig must be assignable to CloudOpenApiRegister.
     */
    public static class CloudOpenApiRegisterFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCloudOpenApiRegister();
        }

        public CloudOpenApiRegister createCloudOpenApiRegister() {
            return new OpenApiRegisterConfig();
        }
    }
    /**
     * Returns a fresh AvScheduleViewHolderBinderImpl per call.
     */
    public static class AvScheduleViewHolderBinderFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAvScheduleViewHolderBinder();
        }

        public AvScheduleViewHolderBinder createAvScheduleViewHolderBinder() {
            return new RawConfigHolder1();
        }
    }
    /**
     * DisbandGroupMenuPluginImpl is returned as DisbandGroupMenuPlugin.
     */
    public static class DisbandGroupMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDisbandGroupMenuPlugin();
        }

        public DisbandGroupMenuPlugin createDisbandGroupMenuPlugin() {
            return new DisbandGroupMenuPlugin();
        }
    }
    /**
     * Builds SpaceFileUpdateMessagePluginImpl afresh on every call.
     */
    public static class SpaceFileUpdateMessagePluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSpaceFileUpdateMessagePlugin();
        }

        public SpaceFileUpdateMessagePlugin createSpaceFileUpdateMessagePlugin() {
            return new RawConfigCarrier24();
        }
    }
    /**
     * TeleAlertStatisticConfigPlugin must conform to TeleAlertStatisticPlugin.
     */
    public static class TeleAlertStatisticPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTeleAlertStatisticPlugin();
        }

        public TeleAlertStatisticPlugin createTeleAlertStatisticPlugin() {
            return new TeleAlertStatisticConfigPlugin();
        }
    }
    /**
     * SpeakerToggleViewDecorated must implement or extend SpeakerToggleView.
     */
    public static class SpeakerToggleViewFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSpeakerToggleView();
        }

        public SpeakerToggleView createSpeakerToggleView() {
            return new SpeakerToggleViewDecorated();
        }
    }
    /**
     * MicControlTab is filled by MicControlTabRawConfig, which callers see only through that type.
     */
    public static class MicControlTabFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMicControlTab();
        }

        public MicControlTab createMicControlTab() {
            return new MicControlTabRawConfig();
        }
    }
    /**
     * SpeakerControlTabConfig must be assignable to SpeakerControlTab; SpeakerToggleViewFactory
     * below builds a separate type.
     */
    public static class SpeakerControlTabFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSpeakerControlTab();
        }

        public SpeakerControlTab createSpeakerControlTab() {
            return new SpeakerControlTabConfig();
        }
    }
    /**
     * ConfigurableSettingGroup is hidden behind FixAllSettingItem; a replacement only needs to
     * conform to that type.
     */
    public static class FixAllSettingItemFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createFixAllSettingItem();
        }

        public FixAllSettingItem createFixAllSettingItem() {
            return new ConfigurableSettingGroup();
        }
    }
    /**
     * HangupControlTabConfig must implement or extend HangupControlTab, or this method will not
     * compile.
     */
    public static class HangupControlTabFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createHangupControlTab();
        }

        public HangupControlTab createHangupControlTab() {
            return new HangupControlTabConfig();
        }
    }
    public static class TeleConfCreateLongViewProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CreateConfLongView create() { return new CreateConfLongViewConfig(); }
    }
    /**
     * Returns TeleMainInterface; the object built is a ConfigurableTeleInterface.
     */
    public static class TeleMainInterfaceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TeleMainInterface createService() {
            return new ConfigurableTeleInterface();
        }

    }
    /**
     * Returns CommonNavigationPlugin; the object built is a CallPluginWithConfig.
     */
    public static class CommonNavigationPluginFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public CommonNavigationPlugin createService() {
            return new CallPluginWithConfig();
        }

    }
    public static class ImChatAddAppFileActionSheetProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public FileActionSheetPlugin create() { return new FileActionSheetPrototype(); }
    }
    public static class TeleConfSpeakerSmallToggleViewDtAppProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SpeakerSmallToggleView create() { return new SpeakerSmallToggleViewDecorated(); }
    }
    public static class TeleConfCameraControlTabProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CameraControlTab create() { return new CameraControlTabConfig(); }
    }
    public static class ChatTitleSettingMenuProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ChatTitleSettingMenu create() { return new ChatTitleSettingMenu(); }
    }
    public static class ImConversationSettingMenuGroupTypePluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public GroupTypeMenuPlugin create() { return new GroupTypeMenuPlugin(); }
    }
    public static class TeleConfTopRightMoreViewDtAppProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ConfTopRightMoreView create() { return new ConfTopRightMoreViewConfig(); }
    }
    /**
     * Backs TeleNotificationPlugin with RawConfigNotificationPlugin, one per call.
     */
    public static class TeleNotificationPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TeleNotificationPlugin createService() {
            return new RawConfigNotificationPlugin();
        }
    }
    /**
     * Backs MemberControlTab with a new MemberControlTabConfig per call.
     */
    public static class MemberControlTabProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public MemberControlTab createService() {
            return new MemberControlTabConfig();
        }
    }
    /**
     * Produces GroupAnnouncementMessageProcessorPluginImpl typed as
     * GroupAnnouncementMessageProcessorPlugin, fresh on every call.
     */
    public static class GroupAnnouncementMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public GroupAnnouncementMessageProcessorPlugin createService() {
            return new RawConfigCarrier13();
        }
    }
    /**
     * Returns CollaborativeViewPluginImpl typed as CollaborativeViewPlugin.
     */
    public static class CollaborativeViewPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCollaborativeViewPlugin();
        }

        public CollaborativeViewPlugin createCollaborativeViewPlugin() {
            return new CollaborativeViewPluginImpl();
        }
    }
    public static class TaurusImOpenapiRegisterProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ImOpenApiRegister2 create() { return new ImOpenApiConfigRegister(); }
    }
    /**
     * SpaceFileMessagePlugin is provided by RawConfigCarrier23.
     */
    public static class SpaceFileMessagePluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSpaceFileMessagePlugin();
        }

        public SpaceFileMessagePlugin createSpaceFileMessagePlugin() {
            return new RawConfigCarrier23();
        }
    }
    /**
     * EmptyViewHolderCreator comes from RawConfigHolder3.
     */
    public static class EmptyViewHolderCreatorProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEmptyViewHolderCreator();
        }

        public EmptyViewHolderCreator createEmptyViewHolderCreator() {
            return new RawConfigHolder3();
        }
    }
    /**
     * SwitchCameraToggleView comes from SwitchCameraToggleViewDecorated.
     */
    public static class SwitchCameraToggleViewProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSwitchCameraToggleView();
        }

        public SwitchCameraToggleView createSwitchCameraToggleView() {
            return new SwitchCameraToggleViewDecorated();
        }
    }
    /**
     * Factory for "tele_conf_create_short_view". It is declared as CreateConfShortViewPlugin but
     * builds ConfPluginSlotView. "tele_conf_create_long_view" is a different type with its own
     * factory, so the short and long views never share an object.
     *
     * CreateConfShortViewPlugin is backed by ConfPluginSlotView.
     */
    public static class TeleConfCreateShortViewProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CreateConfShortViewPlugin create() { return new ConfPluginSlotView(); }

        public CreateConfShortViewPlugin createCreateConfShortViewPlugin() {
            return new ConfPluginSlotView();
        }
    }

    /**
     * Factory for "taurus_navigation_tab_im", registered with the fifth argument true like the
     * other navigation tabs. It returns MessageNavigationTab while building PrototypeSlotHolder,
     * so the message tab is backed by that class.
     *
     * The message tab is served by PrototypeSlotHolder, a different class from the one behind the
     * Ding tab.
     */
    public static class TaurusNavigationTabImProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public MessageNavigationTab create() { return new PrototypeSlotHolder(); }

        public MessageNavigationTab createMessageNavigationTab() {
            return new PrototypeSlotHolder();
        }
    }
    /**
     * Returns a new ConfHomeFragment$$Impl typed as ConfHomeFragment; as with the other fragment
     * factory, no instance is reused.
     */
    public static class ConfHomeFragmentProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createConfHomeFragment();
        }

        public ConfHomeFragment createConfHomeFragment() {
            return new ConfHomeFragment$$Impl();
        }
    }
    /**
     * Builds VoiceTranslateMenuPluginImpl each time.
     */
    public static class VoiceTranslateMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createVoiceTranslateMenuPlugin();
        }

        public VoiceTranslateMenuPlugin createVoiceTranslateMenuPlugin() {
            return new VoiceTranslateMenuPlugin();
        }
    }
    /**
     * Returns a new QuitGroupMenuPluginImpl per call.
     */
    public static class QuitGroupMenuPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createQuitGroupMenuPlugin();
        }

        public QuitGroupMenuPlugin createQuitGroupMenuPlugin() {
            return new QuitGroupMenuPlugin();
        }
    }
    /**
     * SearchHeaderPluginImpl is returned as SearchHeaderPlugin, a new one per call.
     */
    public static class SearchHeaderPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSearchHeaderPlugin();
        }

        public SearchHeaderPlugin createSearchHeaderPlugin() {
            return new SearchHeaderPlugin();
        }
    }
    public static class ChatMessageCallResultMsgProcessorProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CallResultMessageProcessor create() { return new RawConfigCarrier2(); }
    }
    public static class DtTeleConfCommonStatusShareProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public TeleCommonStatusSharePlugin create() { return new TeleCommonStatusSharePlugin(); }
    }
    public static class ChatSessionCustomSessionTabHeaderProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SessionTabHeaderPlugin create() { return new SessionTabHeaderPlugin(); }
    }
    /**
     * Returns StickyHeaderInHeadersImpl typed as StickyHeaderInHeaders.
     */
    public static class StickyHeaderInHeadersProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createStickyHeaderInHeaders();
        }

        public StickyHeaderInHeaders createStickyHeaderInHeaders() {
            return new StickyHeaderInHeaders();
        }
    }
    public static class ChatSessionCustomMsgWindowHeaderProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public MsgWindowHeaderPlugin create() { return new MsgWindowHeaderPlugin(); }
    }
    /**
     * New LoginHeaderPluginImpl per call, typed as LoginHeaderPlugin.
     */
    public static class LoginHeaderPluginProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public LoginHeaderPlugin createService() {
            return new LoginHeaderPlugin();
        }
    }
    /**
     * New TabListLoaderSelectorImpl per call, typed as TabListLoaderSelector.
     */
    public static class TabListLoaderSelectorProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public TabListLoaderSelector createService() {
            return new TabListLoaderSelector();
        }
    }
    /**
     * Backs FaceBeautyToggleView with a new FaceBeautyToggleViewConfig each call.
     */
    public static class FaceBeautyToggleViewProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public FaceBeautyToggleView createService() {
            return new FaceBeautyToggleViewConfig();
        }
    }
    /**
     * Returns a fresh CommonHeaderPluginImpl typed as CommonHeaderPlugin on every call, like the
     * other factories.
     */
    public static class CommonHeaderPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCommonHeaderPlugin();
        }

        public CommonHeaderPlugin createCommonHeaderPlugin() {
            return new CommonHeaderPlugin();
        }
    }
    public static class ImVideoConfChatAppModelPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public VideoConfChatPlugin create() { return new ConfigurableVideoConfPlugin(); }
    }
    /**
     * Returns EmptyViewPluginImpl; the related EmptyViewHolderCreator has its own factory further
     * down.
     */
    public static class EmptyViewPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEmptyViewPlugin();
        }

        public EmptyViewPlugin createEmptyViewPlugin() {
            return new SessionListEmptyViewPlugin();
        }
    }

    /**
     * Factory for "im_conversationSetting_menu_robot_plugin", keyed from RobotMenuPlugin.class.
     * Every call constructs a new RobotMenuPluginImpl, so any state the plugin keeps lives only in
     * the object the caller receives.
     *
     * Returns a RobotMenuPluginImpl typed as RobotMenuPlugin; repeated calls never share one
     * instance.
     */
    public static class ImConversationSettingRobotPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public RobotMenuPlugin create() { return new RobotMenuPlugin(); }

        public RobotMenuPlugin createRobotMenuPlugin() {
            return new RobotMenuPlugin();
        }
    }
    /**
     * The return type is the concrete TelConfInterfaceImpl, and the object is its $$Impl
     * counterpart.
     */
    public static class TelConfInterfaceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTelConfInterface();
        }

        public TelConfInterfaceImpl createTelConfInterface() {
            return new TelConfInterfaceImpl$$Impl();
        }
    }
    /**
     * The return type is the imported LogCollectingPlugin, and the object is its $$Impl
     * counterpart.
     */
    public static class LogCollectingPluginFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createLogCollectingPlugin();
        }

        public LogCollectingPlugin createLogCollectingPlugin() {
            return new LogCollectingPlugin$$Impl();
        }
    }
    /**
     * Paired with TelConfProjectionImpl$$Impl: the declared type is the concrete class and the built
     * object is its $$Impl form.
     */
    public static class TelConfProjectionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTelConfProjection();
        }

        /**
         * Because the return type is TelConfProjectionImpl itself, TelConfProjectionImpl$$Impl must
         * extend it, and holders of the result can call its members without a cast.
         */
        public TelConfProjectionImpl createTelConfProjection() {
            return new TelConfProjectionImpl$$Impl();
        }
    }
    /**
     * Returns a new AvScheduleFragment$$Impl typed as AvScheduleFragment; each call yields its own
     * object, never a reused one.
     */
    public static class AvScheduleFragmentProvider implements ServiceFactory2 {

        @Override
        public Object create() {
            return createAvScheduleFragment();
        }

        public AvScheduleFragment createAvScheduleFragment() {
            return new AvScheduleFragment$$Impl();
        }
    }
    /**
     * The chat page reads this key as its text check (chat_text_preSend_check_slot, a PreSendPlugin):
     * TextMessagePreSendPlugin2 is the plug-in registered under it for that type.
     */
    public static class ChatTextMessagePreSendPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public PreSendPlugin create() { return new TextMessagePreSendPlugin2(); }
    }
    public static class ChatSessionlistWatermarkPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SessionListWatermarkPlugin create() { return new WatermarkPlugin(); }
    }
    /**
     * ContactChooserPlugin comes from ContactChooserConfigPlugin.
     */
    public static class ContactChooserPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createContactChooserPlugin();
        }

        public ContactChooserPlugin createContactChooserPlugin() {
            return new ContactChooserConfigPlugin();
        }
    }

    /**
     * ChatWatermarkPlugin is backed by RawConfigCarrier1.
     */
    public static class ChatWatermarkPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatWatermarkPlugin();
        }

        public ChatWatermarkPlugin createChatWatermarkPlugin() {
            return new RawConfigCarrier1();
        }
    }

    /**
     * The Flutter service (module_flutter's implementation, RegisterPlugin key module_flutter_impl):
     * every call builds a new FlutterImpl.
     */
    public static class FlutterImplFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createFlutterImpl();
        }

        public com.alibaba.dingtalk.flutterimpl.FlutterImpl createFlutterImpl() {
            return new com.alibaba.dingtalk.flutterimpl.FlutterImpl();
        }
    }

    /** The translation provider of translate_container (RegisterPlugin key translate_extension). */
    public static class TranslateExtensionFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return new TranslateExtension();
        }
    }
}
