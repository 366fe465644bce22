/*
 * Builds a fixed lookup table of plugin and service factories, which callers read through the
 * overridden ServiceProvider methods. Constructing the registry fills three instance maps.
 * registerAll pairs each plugin type with a string key and stores a PluginEntry holding a factory
 * under that same key, and registerExtensions then receives the third map. Every nested factory
 * class has the same shape: getProvider returns whatever create builds, and create makes a new
 * implementation object on each call. A caller holding a type finds its key in the first map and
 * the entry in the second, so the two maps must agree on every key, and evaluateCondition always
 * throws.
 */
package taurus;

import com.almeto.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.extension.service.DialogService;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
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
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.android.teleconf.impls.TelConfProjectionImpl;
import com.alibaba.android.teleconf.impls.TelPhoneContactInterfaceImpl;
import com.alibaba.android.teleconf.mozi.panel.control.LogCollectingPlugin;
import com.alibaba.android.teleplugin.home.video.AvScheduleFragment;
import com.alibaba.android.teleplugin.home.video.ConfHomeFragment;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns its three maps and fills them in its constructor, so two registries never
 * share entries or factory objects. The getters hand out the maps themselves rather than copies,
 * so a caller that changes one changes what every later caller of this instance sees.
 */
public class ServiceRegistry3 implements ConditionRegistry {

    /**
     * Factory for the "im_openapi_register" entry, the last pair in registerAll, where
     * ImOpenApiRegister.class maps to that key. Both methods build a new ImOpenApiPlugin on every
     * call, so callers never share an instance through this factory. Holding this class directly
     * and calling create gives the narrower ImOpenApiRegister type without a cast.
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
     */
    public static class TaurusNavigationTabDingProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public DingNavigationTab create() { return new DingPrototypeSlots(); }
    }
    /**
     * Factory for "im_conversationSetting_menu_robot_plugin", keyed from RobotMenuPlugin.class.
     * Every call constructs a new RobotMenuPluginImpl, so any state the plugin keeps lives only in
     * the object the caller receives.
     */
    public static class ImConversationSettingRobotPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public RobotMenuPlugin create() { return new RobotMenuPluginImpl(); }
    }
    /**
     * Factory for "module_oa", keyed from the OAInterface type. It builds OAInterface$$Impl, while
     * the separate "module_oa_impl" entry maps OAInterfaceImpl.class to an unrelated factory.
     * Asking for the interface and asking for the implementation class therefore reach two
     * independent factories.
     */
    public static class ModuleOaProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public OAInterface create() { return new OAInterface$$Impl(); }
    }
    /**
     * Factory for "and_lite_tele_share_item_messenger". The declared type is ShareMessengerPlugin
     * but the object built is ShareMessengerConfigPlugin, so swapping the implementation only
     * needs the expression after new to change.
     */
    public static class AndLiteTeleShareItemMessengerProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ShareMessengerPlugin create() { return new ShareMessengerConfigPlugin(); }
    }
    /**
     * Factory for "appMedusa", one of the few entries registered with a non-empty dependency list
     * ("dataSource" and "defaultLanguage"). Each call creates a new AppMedusaImpl typed as
     * AppMedusa.
     */
    public static class AppMedusaProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public AppMedusa create() { return new AppMedusaImpl(); }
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
     */
    public static class AndTeleShareItemCopyProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CopyShareItemPlugin create() { return new CopyShareItemPluginImpl(); }
    }
    /**
     * Factory for "im_chat_msg_menu_shield", keyed from ShieldMenuPlugin.class. It returns a fresh
     * ShieldMenuPluginImpl on each request.
     */
    public static class ImChatMsgMenuShieldProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ShieldMenuPlugin create() { return new ShieldMenuPluginImpl(); }
    }
    /**
     * Factory for "prototype_setting_items", where SettingItemBase.class is the lookup type. It
     * builds PrototypeSettingItem, so a caller looking up the base type through this registry
     * receives this one subclass. The entry sets the fifth argument to true, as the other
     * prototype_* entries do.
     */
    public static class PrototypeSettingItemsProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SettingItemBase create() { return new PrototypeSettingItem(); }
    }
    /**
     * Factory for "and_tele_share_item_dingding_card", keyed from DingCardShareItemPlugin.class.
     * Each call constructs a new DingCardShareItemPluginImpl.
     */
    public static class AndTeleShareItemDingdingCardProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public DingCardShareItemPlugin create() { return new DingCardShareItemPluginImpl(); }
    }
    /**
     * Factory for "im_chat_photo_preview_trace_plugin", keyed from PhotoPreviewTracePlugin.class.
     * It builds a new PhotoPreviewTracePluginImpl per call.
     */
    public static class ImChatPhotoPreviewTracePluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public PhotoPreviewTracePlugin create() { return new PhotoPreviewTracePluginImpl(); }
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
     */
    public static class TaurusOpenThreadServiceFactory implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public TaurusOpenThreadService create() { return new TaurusOpenThreadService$$Impl(); }
    }
    /**
     * Factory for "tele_conf_create_short_view". It is declared as CreateConfShortViewPlugin but
     * builds ConfPluginSlotView. "tele_conf_create_long_view" is a different type with its own
     * factory, so the short and long views never share an object.
     */
    public static class TeleConfCreateShortViewProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CreateConfShortViewPlugin create() { return new ConfPluginSlotView(); }
    }
    /**
     * Factory for "taurus_h5_extension_launcher", keyed from H5ExtensionLauncher.class. It builds
     * H5ExtensionLauncherImpl per call, alongside the separately registered JSI and light app
     * extension launchers.
     */
    public static class TaurusH5ExtensionLauncherProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public H5ExtensionLauncher create() { return new H5ExtensionLauncherImpl(); }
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
     * Factory for "taurus_navigation_tab_im", registered with the fifth argument true like the
     * other navigation tabs. It returns MessageNavigationTab while building PrototypeSlotHolder,
     * so the message tab is backed by that class.
     */
    public static class TaurusNavigationTabImProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public MessageNavigationTab create() { return new PrototypeSlotHolder(); }
    }
    /**
     * Factory for "tele_impl_live_schedule_list_data_source". It is declared to return
     * LiveScheduleDataSource but builds ConfigurableRecordSource. The conference schedule list
     * uses a different type and factory ("tele_impl_conf_schedule_list_data_source").
     */
    public static class TeleImplLiveScheduleListDataSourceProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public LiveScheduleDataSource create() { return new ConfigurableRecordSource(); }
    }
    /**
     * Factory for "auto_landscape_setting_item". It is typed AutoLandscapeSettingItem but
     * constructs ConfigurableSettingItem on each call.
     */
    public static class AutoLandscapeSettingItemProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public AutoLandscapeSettingItem create() { return new ConfigurableSettingItem(); }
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
     */
    public static class ModuleDocFragmentContainerImplProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public WebViewFragmentContainerImpl create() { return new WebViewFragmentContainerImpl$$Impl(); }
    }
    /**
     * Factory for the "com.jaltatix.bundle.MainBundle" key. Its return type is written fully
     * qualified because the simple name MainBundle is already taken by the import of another
     * package's MainBundle. Each call builds MainBundle$$Impl.
     */
    public static class JaltatixMainBundleProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public com.jaltatix.bundle.MainBundle create() { return new MainBundle$$Impl(); }
    }
    /**
     * Factory for "exclusiveSdk_lifecycle_manager", keyed from ExtensionLifecycleContainer.class
     * with the fifth argument true. It constructs ExtensionLifecycleContainer$$Impl on each call.
     */
    public static class ExclusiveSdkLifecycleManagerProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ExtensionLifecycleContainer create() { return new ExtensionLifecycleContainer$$Impl(); }
    }
    /**
     * Factory for "dt_tele_conf_setting_grid", keyed from LayoutSettingItem.class. It builds
     * LayoutSettingItemImpl, so the grid setting key and the layout type name differ and must both
     * be kept when renaming.
     */
    public static class DtTeleConfSettingGridProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public LayoutSettingItem create() { return new LayoutSettingItemImpl(); }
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
     */
    public static class TaurusNavigationTabContactProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ContactNavigationTab create() { return new ContactNavigationTabImpl(); }
    }
    /**
     * Factory for "meeting_notification_setting_item", keyed from
     * MeetingNotificationSettingItem.class. It constructs a new MeetingNotificationSettingItemImpl
     * on every request.
     */
    public static class MeetingNotificationSettingItemProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public MeetingNotificationSettingItem create() { return new MeetingNotificationSettingItemImpl(); }
    }
    /**
     * Factory for "prototype_im_conversation_plus", where ConversationAddMenu.class is the lookup
     * type and the fifth argument is true. It builds ConversationAddMenuExtension behind that
     * interface.
     */
    public static class PrototypeImConversationPlusProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ConversationAddMenu create() { return new ConversationAddMenuExtension(); }
    }
    /**
     * Factory for "exclusiveSdk_openJsService", keyed from ExtensionJsBridgeService.class with the
     * fifth argument true. It builds ExtensionJsBridgeService$$Impl. The container type
     * ExtensionJSBridgeContainer is registered separately under "exclusiveSdk_jsBridge_manager".
     */
    public static class ExclusiveSdkOpenJsServiceProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ExtensionJsBridgeService create() { return new ExtensionJsBridgeService$$Impl(); }
    }
    /**
     * Factory for "dingtalk_openapi_native_bridge". It is typed OpenApiNativeBridge and builds
     * ConfiguredOpenApiBridge. "openapi_native_service_impl" maps a different type,
     * OpenApiNativeServiceImpl, to its own factory.
     */
    public static class DingtalkOpenapiNativeBridgeProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public OpenApiNativeBridge create() { return new ConfiguredOpenApiBridge(); }
    }
    /**
     * Factory for "actionView". A full lookup runs like this: ActionView.class maps to
     * "actionView", services maps that key to an entry holding this factory, and getProvider then
     * calls create. The result is a new ActionViewImpl, whose type argument is inferred by the
     * diamond and returned through the raw ActionView type. The entry declares one dependency
     * named "action".
     */
    public static class ActionViewProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ActionView create() { return new ActionViewImpl<>(); }
    }
    /**
     * Factory for "actionText", the counterpart of ActionViewProvider. It builds a new
     * ActionTextImpl with an inferred type argument and returns it through the raw ActionText
     * type. The entry declares the same single "action" dependency with true as its third
     * argument.
     */
    public static class ActionTextProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public ActionText create() { return new ActionTextImpl<>(); }
    }

    /**
     * Maps each plugin type to the string key it is registered under, and getFunctionNames hands
     * it out unchanged. Because it is keyed by Class, a type put twice would keep only its later
     * key. Interfaces and their implementation classes are distinct keys here, each pointing to
     * its own string.
     */
    private Map<Class<?>, String> classNames = new HashMap<>();
    /**
     * Maps each key to its PluginEntry. Every put in registerAll passes the same string as the map
     * key and as the entry's second argument, so an entry carries the key it is stored under. A
     * key missing here makes HashMap.get return null rather than throw.
     */
    private Map<String, PluginDefinition> services = new HashMap<>();
    /**
     * Passed to registerExtensions during construction and later returned as-is by getRawConfigs.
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
        registerExtensions(extensionPoints);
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
        classNames.put(VoiceTranslateMenuPlugin.class, "im_chat_menu_voice_translate_message_gb");
        services.put("im_chat_menu_voice_translate_message_gb", new PluginEntry(new ImChatMenuVoiceTranslateMessageGbProvider(), "im_chat_menu_voice_translate_message_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Differs from the common shape only in its fifth argument, true. The same flag is set on
        // the navigation tab entries, the prototype_* entries, the open_* services and several
        // chat add-menu entries, while the type-specific menu items and message processors keep
        // false. Copy the flag from a similar entry when adding a new one.
        classNames.put(MineNavigationTab.class, "taurus_navigation_tab_mine");
        services.put("taurus_navigation_tab_mine", new PluginEntry(new TaurusNavigationTabMineProvider(), "taurus_navigation_tab_mine", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SystemMessagePlugin.class, "chat_message_system_msg_processor");
        services.put("chat_message_system_msg_processor", new PluginEntry(new ChatMessageSystemMsgProcessorProvider(), "chat_message_system_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupFilePlugin.class, "im_conversationSetting_file_group_plugin");
        services.put("im_conversationSetting_file_group_plugin", new PluginEntry(new ImConversationSettingFileGroupPluginProvider(), "im_conversationSetting_file_group_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserClassroomItem.class, "im_chat_photo_browser_classroom");
        services.put("im_chat_photo_browser_classroom", new PluginEntry(new ImChatPhotoBrowserClassroomProvider(), "im_chat_photo_browser_classroom", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TodoMenuPlugin.class, "im_chat_menu_message_todo_gb");
        services.put("im_chat_menu_message_todo_gb", new PluginEntry(new ImChatMenuMessageTodoGbProvider(), "im_chat_menu_message_todo_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupMyNickPlugin.class, "im_conversationSetting_menu_groupMyNick_plugin");
        services.put("im_conversationSetting_menu_groupMyNick_plugin", new PluginEntry(new ImConversationSettingMenuGroupMyNickPluginProvider(), "im_conversationSetting_menu_groupMyNick_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // prototype_edit_services sets the fifth argument to true, matching
        // prototype_preview_services and the other prototype_* entries registered later.
        classNames.put(FileEditExtension.class, "prototype_edit_services");
        services.put("prototype_edit_services", new PluginEntry(new PrototypeEditServicesProvider(), "prototype_edit_services", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SystemTipsMessagePlugin.class, "chat_system_tips_message_plugin");
        services.put("chat_system_tips_message_plugin", new PluginEntry(new ChatSystemTipsMessagePluginProvider(), "chat_system_tips_message_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CloudOpenApiRegister.class, "clouddocuments_openapi_register");
        services.put("clouddocuments_openapi_register", new PluginEntry(new CloudDocumentsOpenApiRegisterProvider(), "clouddocuments_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SaveToPhoneMenuPlugin.class, "im_video_msg_save_to_phone_plugin");
        services.put("im_video_msg_save_to_phone_plugin", new PluginEntry(new ImVideoMsgSaveToPhonePluginProvider(), "im_video_msg_save_to_phone_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The long-click menu list is one of the few im_session entries with true. The individual
        // session menus (pin, move, remove, stick on top and others) keep false.
        classNames.put(SessionLongClickMenuList.class, "im_session_long_click_menu_list");
        services.put("im_session_long_click_menu_list", new PluginEntry(new ImSessionLongClickMenuListProvider(), "im_session_long_click_menu_list", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SpecialMessageSettingItem.class, "special_msg_setting_item");
        services.put("special_msg_setting_item", new PluginEntry(new SpecialMsgSettingItemProvider(), "special_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The doc fragment container appears twice. This interface is registered here with its own
        // factory and true as the fifth argument. The concrete WebViewFragmentContainerImpl is
        // registered under "module_doc_fragment_container_impl" with false, and its nested factory
        // builds WebViewFragmentContainerImpl$$Impl.
        classNames.put(WebViewFragmentContainerInterface.class, "module_doc_fragment_container_interface");
        services.put("module_doc_fragment_container_interface", new PluginEntry(new WebViewFragmentContainerInterfaceFactory(), "module_doc_fragment_container_interface", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SmsShareItemPlugin.class, "and_tele_share_item_sms");
        services.put("and_tele_share_item_sms", new PluginEntry(new AndTeleShareItemSmsProvider(), "and_tele_share_item_sms", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleCommonStatusSignalPlugin.class, "dt_tele_conf_common_status_signal");
        services.put("dt_tele_conf_common_status_signal", new PluginEntry(new DtTeleConfCommonStatusSignalProvider(), "dt_tele_conf_common_status_signal", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AvScheduleViewHolderBinder.class, "tele_impl_av_schedule_list_viewholder_binder");
        services.put("tele_impl_av_schedule_list_viewholder_binder", new PluginEntry(new TeleImplAvScheduleListViewholderBinderProvider(), "tele_impl_av_schedule_list_viewholder_binder", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DisbandGroupMenuPlugin.class, "im_conversationSetting_menu_disband_group_plugin");
        services.put("im_conversationSetting_menu_disband_group_plugin", new PluginEntry(new ImConversationSettingMenuDisbandGroupPluginProvider(), "im_conversationSetting_menu_disband_group_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionPinMenu.class, "im_session_menu_pin");
        services.put("im_session_menu_pin", new PluginEntry(new ImSessionMenuPinProvider(), "im_session_menu_pin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FaceBeautySettingItem.class, "dt_tele_conf_setting_face_beauty");
        services.put("dt_tele_conf_setting_face_beauty", new PluginEntry(new DtTeleConfSettingFaceBeautyProvider(), "dt_tele_conf_setting_face_beauty", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        services.put("and_lite_tele_share_item_copy", new PluginEntry(new AndLiteTeleShareItemCopyProvider(), "and_lite_tele_share_item_copy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The concrete EMMEpSecurityCaptureImpl class is the lookup type, not an interface. This
        // entry, the other three EMMEpSecurity*Impl entries, and the MainBundle entry built by
        // MainBundle$$Impl all pass the same one-element array, so that value groups them; a new
        // member of the group needs the same string.
        classNames.put(EMMEpSecurityCaptureImpl.class, "jaltatix_security_capture_impl");
        services.put("jaltatix_security_capture_impl", new PluginEntry(new EMMEpSecurityCaptureFactory(), "jaltatix_security_capture_impl", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        classNames.put(GroupNamePlugin.class, "im_conversationSetting_menu_groupName_plugin");
        services.put("im_conversationSetting_menu_groupName_plugin", new PluginEntry(new ImConversationSettingMenuGroupNamePluginProvider(), "im_conversationSetting_menu_groupName_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TranslateSettingItem.class, "translate_language_setting_item");
        services.put("translate_language_setting_item", new PluginEntry(new TranslateLanguageSettingItemProvider(), "translate_language_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SingleChatFilePlugin.class, "im_conversationSetting_file_single_plugin");
        services.put("im_conversationSetting_file_single_plugin", new PluginEntry(new ImConversationSettingFileSinglePluginProvider(), "im_conversationSetting_file_single_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserLikeItem.class, "im_chat_photo_browser_like");
        services.put("im_chat_photo_browser_like", new PluginEntry(new ImChatPhotoBrowserLikeProvider(), "im_chat_photo_browser_like", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The _gb copy menu (CopyMenuPlugin) and the plain im_chat_menu_copy (ChatCopyMenu, built
        // by the nested ImChatMenuCopyProvider) are separate types under separate keys. The same
        // split holds for forward, delete, reply, recall, resend and more, so changing one variant
        // does not touch the other.
        classNames.put(CopyMenuPlugin.class, "im_chat_menu_copy_gb");
        services.put("im_chat_menu_copy_gb", new PluginEntry(new ImChatMenuCopyGbProvider(), "im_chat_menu_copy_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClearChatMenuPlugin.class, "im_conversationSetting_menu_clear_chat_plugin");
        services.put("im_conversationSetting_menu_clear_chat_plugin", new PluginEntry(new ImConversationSettingMenuClearChatPluginProvider(), "im_conversationSetting_menu_clear_chat_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ForwardMenuPlugin.class, "im_chat_menu_forward_gb");
        services.put("im_chat_menu_forward_gb", new PluginEntry(new ImChatMenuForwardGbProvider(), "im_chat_menu_forward_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareReverseInterface.class, "module_share");
        services.put("module_share", new PluginEntry(new ShareReverseInterfaceFactory(), "module_share", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpaceFileUpdateMessagePlugin.class, "chat_message_space_file_update_msg_processor");
        services.put("chat_message_space_file_update_msg_processor", new PluginEntry(new ChatMessageSpaceFileUpdateMsgProcessorProvider(), "chat_message_space_file_update_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleAlertStatisticPlugin.class, "and_tele_alert_statistic");
        services.put("and_tele_alert_statistic", new PluginEntry(new AndTeleAlertStatisticProvider(), "and_tele_alert_statistic", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareMorePlugin.class, "and_lite_tele_share_item_more");
        services.put("and_lite_tele_share_item_more", new PluginEntry(new AndLiteTeleShareItemMoreProvider(), "and_lite_tele_share_item_more", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // web_service maps the WebService interface with true as the fifth argument.
        // ExternalWebServiceImpl is registered separately under "taurus_web_service_impl" with
        // false and a different factory.
        classNames.put(WebService.class, "web_service");
        services.put("web_service", new PluginEntry(new WebServiceFactory(), "web_service", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(QqShareItemPlugin.class, "and_tele_share_item_qq");
        services.put("and_tele_share_item_qq", new PluginEntry(new AndTeleShareItemQqProvider(), "and_tele_share_item_qq", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Registers the implementation class itself as the lookup type, as the other *_impl module
        // entries do. A caller holding only an interface type would not reach this entry through
        // classNames.
        classNames.put(MzwaInterfaceImpl.class, "module_mzwa_impl");
        services.put("module_mzwa_impl", new PluginEntry(new MzwaInterfaceFactory(), "module_mzwa_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DiagnosisSettingItem.class, "diagnosis_setting_item");
        services.put("diagnosis_setting_item", new PluginEntry(new DiagnosisSettingItemProvider(), "diagnosis_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NavigationBarFieldExtensionPoint.class, "taurus_navigation_bar_field_extension_point");
        services.put("taurus_navigation_bar_field_extension_point", new PluginEntry(new TaurusNavigationBarFieldExtensionPointProvider(), "taurus_navigation_bar_field_extension_point", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(JsBridgeServiceImpl.class, "exclusive_jsBridgeService_impl");
        services.put("exclusive_jsBridgeService_impl", new PluginEntry(new ExclusiveJsBridgeServiceImplProvider(), "exclusive_jsBridgeService_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingHomeTopBarPlugin.class, "taurus_im_home_top_bar_ding");
        services.put("taurus_im_home_top_bar_ding", new PluginEntry(new TaurusImHomeTopBarDingProvider(), "taurus_im_home_top_bar_ding", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // First entry with PluginCacheType.CACHE in place of NO_CACHE. The others using CACHE are
        // the oauth2 login and lock extension points, face verify, the IM open service impl, the
        // native service manager impl, the session vo interceptor, the CA plugin, the custom tab
        // list loader, im_service_impl, bundle_extensions, the record detail plugin and the custom
        // file message builder. Every other entry keeps NO_CACHE.
        classNames.put(ConfRoomRemindPlugin.class, "tele_conf_room_remind_plugin");
        services.put("tele_conf_room_remind_plugin", new PluginEntry(new TeleConfRoomRemindPluginProvider(), "tele_conf_room_remind_plugin", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(EiAvMeetingAddMenuPlugin.class, "im_chat_add_ei_av_meeting");
        services.put("im_chat_add_ei_av_meeting", new PluginEntry(new ImChatAddEiAvMeetingProvider(), "im_chat_add_ei_av_meeting", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DingMessageSettingItem.class, "ding_msg_setting_item");
        services.put("ding_msg_setting_item", new PluginEntry(new DingMsgSettingItemProvider(), "ding_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserTangleItem.class, "im_chat_photo_browser_tangle");
        services.put("im_chat_photo_browser_tangle", new PluginEntry(new ImChatPhotoBrowserTangleProvider(), "im_chat_photo_browser_tangle", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The disk, cloud documents, exclusive, IM and taurus IM open API registers are each a
        // separate type under a separate key; only the IM one uses a factory nested in this class.
        classNames.put(DiskOpenApiRegister.class, "disk_openapi_register");
        services.put("disk_openapi_register", new PluginEntry(new DiskOpenApiRegisterProvider(), "disk_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpeakerToggleView.class, "tele_conf_speaker_toggle_view_dt_app");
        services.put("tele_conf_speaker_toggle_view_dt_app", new PluginEntry(new TeleConfSpeakerToggleViewDtAppProvider(), "tele_conf_speaker_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_conf");
        services.put("tele_impl_av_schedule_list_viewholder_conf", new PluginEntry(new TeleImplAvScheduleListViewholderConfProvider(), "tele_impl_av_schedule_list_viewholder_conf", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The IM module is split like search: IMInterface here with IMInterfaceBaseFactory and
        // true, and IMInterfaceImpl under "module_im_impl" with IMInterfaceFactory and false.
        classNames.put(IMInterface.class, "module_im");
        services.put("module_im", new PluginEntry(new IMInterfaceBaseFactory(), "module_im", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TextMessagePlugin.class, "chat_message_text_msg_processor");
        services.put("chat_message_text_msg_processor", new PluginEntry(new ChatMessageTextMsgProcessorProvider(), "chat_message_text_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AccountSettingPrototype.class, "prototype_account_setting_items");
        services.put("prototype_account_setting_items", new PluginEntry(new PrototypeAccountSettingItemsProvider(), "prototype_account_setting_items", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DebugChatAddPlugin.class, "im_chat_add_app_debug_conversation");
        services.put("im_chat_add_app_debug_conversation", new PluginEntry(new ImChatAddAppDebugConversationProvider(), "im_chat_add_app_debug_conversation", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        services.put("tele_conf_common_mode_view", new PluginEntry(new TeleConfCommonModeViewProvider(), "tele_conf_common_mode_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WorkNoticeTopBar.class, "taurus_im_home_top_bar_worknotice");
        services.put("taurus_im_home_top_bar_worknotice", new PluginEntry(new TaurusImHomeTopBarWorknoticeProvider(), "taurus_im_home_top_bar_worknotice", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TopStickyHeader.class, "chat_session_topStickyHeader");
        services.put("chat_session_topStickyHeader", new PluginEntry(new ChatSessionTopStickyHeaderProvider(), "chat_session_topStickyHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TaurusOpenToastService.class, "taurusOpenToastService");
        services.put("taurusOpenToastService", new PluginEntry(new TaurusOpenToastServiceFactory(), "taurusOpenToastService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatAddFieldExtension.class, "taurus_chat_add_field_extension_point");
        services.put("taurus_chat_add_field_extension_point", new PluginEntry(new TaurusChatAddFieldExtensionPointProvider(), "taurus_chat_add_field_extension_point", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(H5LoginStubAction.class, "h5_login_stub_action");
        services.put("h5_login_stub_action", new PluginEntry(new H5LoginStubActionProvider(), "h5_login_stub_action", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MicControlTab.class, "tele_conf_mic_control_tab");
        services.put("tele_conf_mic_control_tab", new PluginEntry(new TeleConfMicControlTabProvider(), "tele_conf_mic_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WEDocInterface.class, "module_doc");
        services.put("module_doc", new PluginEntry(new WEDocInterfaceFactory(), "module_doc", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(EfficientModeSettingItem.class, "efficient_mode_setting_item");
        services.put("efficient_mode_setting_item", new PluginEntry(new EfficientModeSettingItemProvider(), "efficient_mode_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpeakerControlTab.class, "tele_conf_speaker_control_tab");
        services.put("tele_conf_speaker_control_tab", new PluginEntry(new TeleConfSpeakerControlTabProvider(), "tele_conf_speaker_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(QuitGroupMenuPlugin.class, "im_conversationSetting_menu_quitGroup_plugin");
        services.put("im_conversationSetting_menu_quitGroup_plugin", new PluginEntry(new ImConversationSettingMenuQuitGroupPluginProvider(), "im_conversationSetting_menu_quitGroup_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The key is written as a fully qualified class name. Unlike the common shape, the last
        // argument lists two PluginDependency objects, "code" and "title", each built with an
        // empty string, false and 2. Arrays.asList returns a fixed-size list, so no dependency can
        // be added to it after registration.
        classNames.put(MedusaLanguage.class, "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage");
        services.put("com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage", new PluginEntry(new MedusaLanguageProvider(), "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("code", "", false, 2), new PluginDependency("title", "", false, 2))));
        classNames.put(DingMessageProcessor.class, "chat_message_ding_msg_processor");
        services.put("chat_message_ding_msg_processor", new PluginEntry(new ChatMessageDingMsgProcessorProvider(), "chat_message_ding_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(StickyMenuPlugin.class, "im_conversationSetting_menu_sticky_plugin");
        services.put("im_conversationSetting_menu_sticky_plugin", new PluginEntry(new ImConversationSettingMenuStickyPluginProvider(), "im_conversationSetting_menu_sticky_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DynamicConfigPlugin.class, "dynamic_extensionpoint_config");
        services.put("dynamic_extensionpoint_config", new PluginEntry(new DynamicExtensionPointConfigProvider(), "dynamic_extensionpoint_config", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SearchHeaderPlugin.class, "chat_session_customSearchHeader");
        services.put("chat_session_customSearchHeader", new PluginEntry(new ChatSessionCustomSearchHeaderProvider(), "chat_session_customSearchHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        services.put("chat_message_reply_msg_processor", new PluginEntry(new ChatMessageReplyMsgProcessorProvider(), "chat_message_reply_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AccountSettingStubItem.class, "account_setting_stub_item");
        services.put("account_setting_stub_item", new PluginEntry(new AccountSettingStubItemProvider(), "account_setting_stub_item", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PstnConfContainer.class, "container_tele_pstn_conf");
        services.put("container_tele_pstn_conf", new PluginEntry(new ContainerTelePstnConfProvider(), "container_tele_pstn_conf", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // OAInterfaceImpl is registered here under "module_oa_impl" with OAInterfaceFactory, while
        // the OAInterface type gets "module_oa" near the end, built by ModuleOaProvider as
        // OAInterface$$Impl. The two keys lead to two independent factories.
        classNames.put(OAInterfaceImpl.class, "module_oa_impl");
        services.put("module_oa_impl", new PluginEntry(new OAInterfaceFactory(), "module_oa_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SingleChatFuncMenuPlugin.class, "im_single_conversationSetting_menu_func_plugin");
        services.put("im_single_conversationSetting_menu_func_plugin", new PluginEntry(new ImSingleConversationSettingMenuFuncPluginProvider(), "im_single_conversationSetting_menu_func_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // This class-name-form key and the SFJSServicePlugin, SFCustomVpn and SFSettingMenu
        // entries all pass the same one-element array. The simple name MainBundle in this file
        // refers to this import, which is why the other MainBundle type near the end is written
        // fully qualified.
        classNames.put(MainBundle.class, "com.garsadex.sandbox.bundle.MainBundle");
        services.put("com.garsadex.sandbox.bundle.MainBundle", new PluginEntry(new MainBundleFactory(), "com.garsadex.sandbox.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(DingMenuPlugin.class, "im_chat_menu_ding_gb");
        services.put("im_chat_menu_ding_gb", new PluginEntry(new ImChatMenuDingGbProvider(), "im_chat_menu_ding_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfSummarySettingItem.class, "dt_tele_conf_metting_summary");
        services.put("dt_tele_conf_metting_summary", new PluginEntry(new DtTeleConfMeetingSummaryProvider(), "dt_tele_conf_metting_summary", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Combines both non-default settings, CACHE and true, as do face_verify_plugin, the lock
        // extension point, the CA plugin and bundle_extensions.
        classNames.put(OAuth2LoginExtensionPoint.class, "taurus_oauth2_login_extension_point");
        services.put("taurus_oauth2_login_extension_point", new PluginEntry(new TaurusOauth2LoginExtensionPointProvider(), "taurus_oauth2_login_extension_point", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(FixAllSettingItem.class, "fix_all_setting_item");
        services.put("fix_all_setting_item", new PluginEntry(new FixAllSettingItemProvider(), "fix_all_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VpnPlugin.class, "vpn");
        services.put("vpn", new PluginEntry(new VpnProvider(), "vpn", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FaceVerifyPlugin.class, "face_verify_plugin");
        services.put("face_verify_plugin", new PluginEntry(new FaceVerifyPluginProvider(), "face_verify_plugin", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        // The key is a generate_ prefix plus digits and does not follow from the type, so lookups
        // must use the exact string. It shares its one-element array with the MainBundle__GENERATE
        // entry.
        classNames.put(JsServicePlugin__GENERATE.class, "generate_1757039217200");
        services.put("generate_1757039217200", new PluginEntry(new JsServicePluginFactory(), "generate_1757039217200", PluginCacheType.NO_CACHE, new String[]{"uqqcpsg4"}, false, Collections.emptyList()));
        classNames.put(PhotoBrowserSpaceFileOperationItem.class, "im_chat_photo_browser_spaceFileOperation");
        services.put("im_chat_photo_browser_spaceFileOperation", new PluginEntry(new ImChatPhotoBrowserSpaceFileOperationProvider(), "im_chat_photo_browser_spaceFileOperation", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExclusiveOpenApiRegister.class, "exclusive_openapi_register");
        services.put("exclusive_openapi_register", new PluginEntry(new ExclusiveOpenapiRegisterProvider(), "exclusive_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HangupControlTab.class, "tele_conf_hangup_control_tab");
        services.put("tele_conf_hangup_control_tab", new PluginEntry(new TeleConfHangupControlTabProvider(), "tele_conf_hangup_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        classNames.put(TelConfProjectionImpl.class, "module_teleConfProjection_impl");
        services.put("module_teleConfProjection_impl", new PluginEntry(new TelConfProjectionFactory(), "module_teleConfProjection_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SettingItemGroupBase.class, "setting_item_group");
        services.put("setting_item_group", new PluginEntry(new SettingItemGroupProvider(), "setting_item_group", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ImChatUserNameExtensionPlugin.class, "im_chat_user_name_extension");
        services.put("im_chat_user_name_extension", new PluginEntry(new ImChatUserNameExtensionProvider(), "im_chat_user_name_extension", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ResendMenuPlugin.class, "im_chat_menu_resend_gb");
        services.put("im_chat_menu_resend_gb", new PluginEntry(new ImChatMenuResendGbProvider(), "im_chat_menu_resend_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VipMonitorUT.class, "vipMonitorUTImpl");
        services.put("vipMonitorUTImpl", new PluginEntry(new VipMonitorUTImplProvider(), "vipMonitorUTImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The mapped type is named by a single letter. Its key is in class-name form, and the
        // entry carries a one-element array different from the one on the other entry from the
        // same package further down.
        classNames.put(com.obvovik.video.bundle.c.class, "com.obvovik.video.bundle.MainBundle");
        services.put("com.obvovik.video.bundle.MainBundle", new PluginEntry(new XiaoyuVideoMainBundleProvider(), "com.obvovik.video.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"klycze5x"}, false, Collections.emptyList()));
        classNames.put(LoginInterface.class, "module_userLogin");
        services.put("module_userLogin", new PluginEntry(new LoginFactory(), "module_userLogin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The IM open service is registered twice: IMOpenServiceImpl here with CACHE and false,
        // and the IMOpenService interface under "taurus_im_open_service" with NO_CACHE and true,
        // each through its own factory.
        classNames.put(IMOpenServiceImpl.class, "taurus_im_open_service_impl");
        services.put("taurus_im_open_service_impl", new PluginEntry(new ImOpenServiceImplFactory(), "taurus_im_open_service_impl", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        // The lock extension point uses CACHE with true. The related lock action group entry keeps
        // NO_CACHE while also using true.
        classNames.put(LockExtensionPoint.class, "taurus_lock_extension_point");
        services.put("taurus_lock_extension_point", new PluginEntry(new TaurusLockExtensionPointProvider(), "taurus_lock_extension_point", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(BottomStickyHeader.class, "chat_session_bottomStickyHeader");
        services.put("chat_session_bottomStickyHeader", new PluginEntry(new ChatSessionBottomStickyHeaderProvider(), "chat_session_bottomStickyHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CreateConfLongView.class, "tele_conf_create_long_view");
        services.put("tele_conf_create_long_view", new PluginEntry(new TeleConfCreateLongViewProvider(), "tele_conf_create_long_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        classNames.put(TextMessagePreSendPlugin.class, "chat_text_message_preSend_plugin");
        services.put("chat_text_message_preSend_plugin", new PluginEntry(new ChatTextMessagePreSendPluginProvider(), "chat_text_message_preSend_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        classNames.put(CallResultMessageProcessor.class, "chat_message_call_result_msg_processor");
        services.put("chat_message_call_result_msg_processor", new PluginEntry(new ChatMessageCallResultMsgProcessorProvider(), "chat_message_call_result_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HeaderViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_header");
        services.put("tele_impl_av_schedule_list_viewholder_header", new PluginEntry(new TeleImplAvScheduleListViewholderHeaderProvider(), "tele_impl_av_schedule_list_viewholder_header", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TelPhoneContactInterfaceImpl.class, "module_telephoneContact_impl");
        services.put("module_telephoneContact_impl", new PluginEntry(new TelPhoneContactFactory(), "module_telephoneContact_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NotificationSoundPlugin.class, "tele_conf_im_notification_sound_enable");
        services.put("tele_conf_im_notification_sound_enable", new PluginEntry(new TeleConfImNotificationSoundEnableProvider(), "tele_conf_im_notification_sound_enable", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PicPreviewInterceptPlugin.class, "chat_pic_preview_intercept_plugin");
        services.put("chat_pic_preview_intercept_plugin", new PluginEntry(new ChatPicPreviewInterceptPluginProvider(), "chat_pic_preview_intercept_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CameraToggleView.class, "tele_conf_camera_toggle_icon_view_dt_app");
        services.put("tele_conf_camera_toggle_icon_view_dt_app", new PluginEntry(new TeleConfCameraToggleIconViewDtAppProvider(), "tele_conf_camera_toggle_icon_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AlipayAccountInterface.class, "module_alipayAccount");
        services.put("module_alipayAccount", new PluginEntry(new AlipayAccountFactory(), "module_alipayAccount", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // NativeServiceManagerImpl uses CACHE with false. NativeOpenServiceManager is registered
        // separately under "exclusive_nativeService_manager" with NO_CACHE and true.
        classNames.put(NativeServiceManagerImpl.class, "exclusive_nativeServiceMgr_impl");
        services.put("exclusive_nativeServiceMgr_impl", new PluginEntry(new ExclusiveNativeServiceMgrImplProvider(), "exclusive_nativeServiceMgr_impl", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(MsgWindowHeaderPlugin.class, "chat_session_customMsgWindowHeader");
        services.put("chat_session_customMsgWindowHeader", new PluginEntry(new ChatSessionCustomMsgWindowHeaderProvider(), "chat_session_customMsgWindowHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(OAMessageProcessorPlugin.class, "chat_message_oa_msg_processor");
        services.put("chat_message_oa_msg_processor", new PluginEntry(new ChatMessageOaMsgProcessorProvider(), "chat_message_oa_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ImChatUnreadClickPlugin.class, "im_chat_unread_click");
        services.put("im_chat_unread_click", new PluginEntry(new ImChatUnreadClickProvider(), "im_chat_unread_click", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MuteMenuPlugin.class, "im_conversationSetting_menu_mute_plugin");
        services.put("im_conversationSetting_menu_mute_plugin", new PluginEntry(new ImConversationSettingMenuMutePluginProvider(), "im_conversationSetting_menu_mute_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MessageLongPressMenu.class, "prototype_im_message_long_press");
        services.put("prototype_im_message_long_press", new PluginEntry(new PrototypeImMessageLongPressProvider(), "prototype_im_message_long_press", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ComplaintMenuPlugin.class, "im_chat_complaint_plugin");
        services.put("im_chat_complaint_plugin", new PluginEntry(new ImChatComplaintPluginProvider(), "im_chat_complaint_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PermissionService.class, "open_permissionService");
        services.put("open_permissionService", new PluginEntry(new PermissionServiceFactory(), "open_permissionService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Types whose keys end in _impl, like this one, use a key that differs from the class
        // name, so lookups must use the key string from classNames.
        classNames.put(TeleMainInterface.class, "and_tele_main_interface_impl");
        services.put("and_tele_main_interface_impl", new PluginEntry(new AndTeleMainInterfaceImplProvider(), "and_tele_main_interface_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The mapped type is named by a single letter. Its one-element array value is shared with
        // three more entries from the same package: the class-name-form MainBundle key, a
        // generate_ key, and dingding_qzt_location_extension.
        classNames.put(com.chat.location.bundle.c.class, "dingding_qzt_map_extension");
        services.put("dingding_qzt_map_extension", new PluginEntry(new DingdingQztMapExtensionProvider(), "dingding_qzt_map_extension", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        // The mapped type is named by a single letter. It carries a one-element array whose value
        // differs from the array on the other entry from the same package.
        classNames.put(com.obvovik.video.bundle.g.class, "dingding_xy_video_jsbridge");
        services.put("dingding_xy_video_jsbridge", new PluginEntry(new DingdingXyVideoJsbridgeProvider(), "dingding_xy_video_jsbridge", PluginCacheType.NO_CACHE, new String[]{"demo"}, false, Collections.emptyList()));
        classNames.put(BundleMonitor.class, "taurus_bundle_monitor");
        services.put("taurus_bundle_monitor", new PluginEntry(new TaurusBundleMonitorProvider(), "taurus_bundle_monitor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Carries its own one-element string array, shared with no other entry here.
        classNames.put(DingSecretBundle.class, "module_dingsecretBundle_impl");
        services.put("module_dingsecretBundle_impl", new PluginEntry(new ModuleDingsecretBundleImplProvider(), "module_dingsecretBundle_impl", PluginCacheType.NO_CACHE, new String[]{"dingsecret"}, false, Collections.emptyList()));
        classNames.put(OpenApiNativeServiceImpl.class, "openapi_native_service_impl");
        services.put("openapi_native_service_impl", new PluginEntry(new OpenApiNativeFactory(), "openapi_native_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AppFileChatAddPlugin.class, "im_chat_add_app_file");
        services.put("im_chat_add_app_file", new PluginEntry(new ImChatAddAppFileProvider(), "im_chat_add_app_file", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleCommonStatusSharePlugin.class, "dt_tele_conf_common_status_share");
        services.put("dt_tele_conf_common_status_share", new PluginEntry(new DtTeleConfCommonStatusShareProvider(), "dt_tele_conf_common_status_share", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The interface half of the IM open service pair: NO_CACHE with true, while the
        // implementation entry uses CACHE with false.
        classNames.put(IMOpenService.class, "taurus_im_open_service");
        services.put("taurus_im_open_service", new PluginEntry(new ImOpenServiceFactory(), "taurus_im_open_service", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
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
        services.put("im_combined_msg_sender_profile_plugin", new PluginEntry(new ImCombinedMsgSenderProfilePluginProvider(), "im_combined_msg_sender_profile_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CommonNavigationPlugin.class, "and_tele_common_navigation");
        services.put("and_tele_common_navigation", new PluginEntry(new AndTeleCommonNavigationProvider(), "and_tele_common_navigation", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionTabHeaderPlugin.class, "chat_session_customSessionTabHeader");
        services.put("chat_session_customSessionTabHeader", new PluginEntry(new ChatSessionCustomSessionTabHeaderProvider(), "chat_session_customSessionTabHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfigExtensionPlugin.class, "configExtension");
        services.put("configExtension", new PluginEntry(new ConfigExtensionProvider(), "configExtension", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SuggestionsSettingItem.class, "suggestions_setting_item");
        services.put("suggestions_setting_item", new PluginEntry(new SuggestionsSettingItemProvider(), "suggestions_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RedPacketInterface.class, "module_redpackets");
        services.put("module_redpackets", new PluginEntry(new RedPacketFactory(), "module_redpackets", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FileActionSheetPlugin.class, "im_chat_add_app_file_action_sheet");
        services.put("im_chat_add_app_file_action_sheet", new PluginEntry(new ImChatAddAppFileActionSheetProvider(), "im_chat_add_app_file_action_sheet", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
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
        services.put("im_conversationSetting_menu_ownerManage_plugin", new PluginEntry(new ImConversationSettingMenuOwnerManagePluginProvider(), "im_conversationSetting_menu_ownerManage_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionMoveMenu.class, "im_session_menu_move");
        services.put("im_session_menu_move", new PluginEntry(new ImSessionMenuMoveProvider(), "im_session_menu_move", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupMemberNavigatorPlugin.class, "im_chat_navigator_plugin");
        services.put("im_chat_navigator_plugin", new PluginEntry(new ImChatNavigatorPluginProvider(), "im_chat_navigator_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserCloudPrintItem.class, "im_chat_photo_browser_cloudPrint");
        services.put("im_chat_photo_browser_cloudPrint", new PluginEntry(new ImChatPhotoBrowserCloudPrintProvider(), "im_chat_photo_browser_cloudPrint", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FieldExtensionSource.class, "taurus_field_extension_source");
        services.put("taurus_field_extension_source", new PluginEntry(new TaurusFieldExtensionSourceProvider(), "taurus_field_extension_source", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TaurusOpenPermissionService.class, "taurusPermissionServiceImpl");
        services.put("taurusPermissionServiceImpl", new PluginEntry(new TaurusOpenPermissionFactory(), "taurusPermissionServiceImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserToContactItem.class, "im_chat_photo_browser_toContact");
        services.put("im_chat_photo_browser_toContact", new PluginEntry(new ImChatPhotoBrowserToContactProvider(), "im_chat_photo_browser_toContact", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClassroomModeView.class, "tele_conf_classroom_mode_view");
        services.put("tele_conf_classroom_mode_view", new PluginEntry(new TeleConfClassroomModeViewProvider(), "tele_conf_classroom_mode_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserNavigateItem.class, "im_chat_photo_browser_navigate");
        services.put("im_chat_photo_browser_navigate", new PluginEntry(new ImChatPhotoBrowserNavigateProvider(), "im_chat_photo_browser_navigate", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExternalDiskService.class, "taurus_external_disk_service_impl");
        services.put("taurus_external_disk_service_impl", new PluginEntry(new ExternalDiskFactory(), "taurus_external_disk_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // IMServiceOpenWrapper and IMServiceImpl get separate keys, "im_service_wrapper" and
        // "im_service_impl"; only the latter uses CACHE.
        classNames.put(IMServiceOpenWrapper.class, "im_service_wrapper");
        services.put("im_service_wrapper", new PluginEntry(new ImServiceWrapperFactory(), "im_service_wrapper", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HolmesTraceForUT.class, "holmesTraceForUTImpl");
        services.put("holmesTraceForUTImpl", new PluginEntry(new HolmesTraceForUTImplProvider(), "holmesTraceForUTImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpeakerSmallToggleView.class, "tele_conf_speaker_small_toggle_view_dt_app");
        services.put("tele_conf_speaker_small_toggle_view_dt_app", new PluginEntry(new TeleConfSpeakerSmallToggleViewDtAppProvider(), "tele_conf_speaker_small_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FooterViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_footer");
        services.put("tele_impl_av_schedule_list_viewholder_footer", new PluginEntry(new TeleImplAvScheduleListViewholderFooterProvider(), "tele_impl_av_schedule_list_viewholder_footer", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EMMEpSecurityExtensionImpl.class, "jaltatix_security_extension_impl");
        services.put("jaltatix_security_extension_impl", new PluginEntry(new EmmEpSecurityFactory(), "jaltatix_security_extension_impl", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        classNames.put(UserProfileMenuPlugin.class, "im_conversationSetting_menu_user_profile_plugin");
        services.put("im_conversationSetting_menu_user_profile_plugin", new PluginEntry(new ImConversationSettingMenuUserProfilePluginProvider(), "im_conversationSetting_menu_user_profile_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareCalendarItemPlugin.class, "and_tele_share_item_calendar");
        services.put("and_tele_share_item_calendar", new PluginEntry(new AndTeleShareItemCalendarProvider(), "and_tele_share_item_calendar", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CloudRecordSettingItem.class, "dt_tele_conf_cloud_record");
        services.put("dt_tele_conf_cloud_record", new PluginEntry(new DtTeleConfCloudRecordProvider(), "dt_tele_conf_cloud_record", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        services.put("security_watermark_service", new PluginEntry(new SecurityWatermarkServiceProvider(), "security_watermark_service", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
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
        services.put("taurus_prototype_parser_impl", new PluginEntry(new TaurusPrototypeParserImplProvider(), "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareSmsPlugin.class, "and_lite_tele_share_item_sms");
        services.put("and_lite_tele_share_item_sms", new PluginEntry(new AndLiteTeleShareItemSmsProvider(), "and_lite_tele_share_item_sms", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CameraControlTab.class, "tele_conf_camera_control_tab");
        services.put("tele_conf_camera_control_tab", new PluginEntry(new TeleConfCameraControlTabProvider(), "tele_conf_camera_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ImNotificationSettingItem.class, "im_notification_setting_item");
        services.put("im_notification_setting_item", new PluginEntry(new ImNotificationSettingItemProvider(), "im_notification_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareLinePlugin.class, "and_lite_tele_share_item_line");
        services.put("and_lite_tele_share_item_line", new PluginEntry(new AndLiteTeleShareItemLineProvider(), "and_lite_tele_share_item_line", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserForwardItem.class, "im_chat_photo_browser_forward");
        services.put("im_chat_photo_browser_forward", new PluginEntry(new ImChatPhotoBrowserForwardProvider(), "im_chat_photo_browser_forward", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Shares its one-element array with the class-name-form MainBundle entry that uses the
        // imported MainBundle type, and with the SFCustomVpn and SFSettingMenu entries.
        classNames.put(SFJSServicePlugin.class, "garsadex_jsbridge");
        services.put("garsadex_jsbridge", new PluginEntry(new GarsadexJsbridgeProvider(), "garsadex_jsbridge", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(PreviewStub.class, "taurus_preview_stub");
        services.put("taurus_preview_stub", new PluginEntry(new TaurusPreviewStubProvider(), "taurus_preview_stub", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatTitleSettingMenu.class, "chat_title_setting_menu");
        services.put("chat_title_setting_menu", new PluginEntry(new ChatTitleSettingMenuProvider(), "chat_title_setting_menu", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupTypeMenuPlugin.class, "im_conversationSetting_menu_groupType_plugin");
        services.put("im_conversationSetting_menu_groupType_plugin", new PluginEntry(new ImConversationSettingMenuGroupTypePluginProvider(), "im_conversationSetting_menu_groupType_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfTopRightMoreView.class, "tele_conf_top_right_more_view_dt_app");
        services.put("tele_conf_top_right_more_view_dt_app", new PluginEntry(new TeleConfTopRightMoreViewDtAppProvider(), "tele_conf_top_right_more_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VirtualBackgroundToggleView.class, "tele_conf_virtual_background_toggle_view_dt_app");
        services.put("tele_conf_virtual_background_toggle_view_dt_app", new PluginEntry(new TeleConfVirtualBackgroundToggleViewDtAppProvider(), "tele_conf_virtual_background_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionListWatermarkPlugin.class, "chat_sessionlist_watermark_plugin");
        services.put("chat_sessionlist_watermark_plugin", new PluginEntry(new ChatSessionlistWatermarkPluginProvider(), "chat_sessionlist_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // MainImpl, SearchImpl and WebViewImpl are implementation classes used directly as lookup
        // types, each under a *_impl key.
        classNames.put(MainImpl.class, "module_main_impl");
        services.put("module_main_impl", new PluginEntry(new MainImplFactory(), "module_main_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatTitleCallMenu.class, "chat_title_tel_menu");
        services.put("chat_title_tel_menu", new PluginEntry(new ChatTitleTelMenuProvider(), "chat_title_tel_menu", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareWeixinPlugin.class, "and_lite_tele_share_item_weixin");
        services.put("and_lite_tele_share_item_weixin", new PluginEntry(new AndLiteTeleShareItemWeixinProvider(), "and_lite_tele_share_item_weixin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TLogService.class, "tLogImpl");
        services.put("tLogImpl", new PluginEntry(new TLogImplProvider(), "tLogImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatMenuProxy.class, "ep_chat_menu_proxy");
        services.put("ep_chat_menu_proxy", new PluginEntry(new EpChatMenuProxyProvider(), "ep_chat_menu_proxy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SearchMenuPlugin.class, "im_conversationSetting_menu_search_plugin");
        services.put("im_conversationSetting_menu_search_plugin", new PluginEntry(new ImConversationSettingMenuSearchPluginProvider(), "im_conversationSetting_menu_search_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(com.chat.location.bundle.l.class, "com.chat.location.bundle.MainBundle");
        services.put("com.chat.location.bundle.MainBundle", new PluginEntry(new ChatLocationMainBundleProvider(), "com.chat.location.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        // The one dependency, "depend", is built with true as its third argument. Only actionText
        // and actionView do the same for their "action" dependency; the Medusa, appMedusa and
        // dynamic-so dependencies all pass false.
        classNames.put(DependentViewPlugin.class, "dependentView");
        services.put("dependentView", new PluginEntry(new DependentViewProvider(), "dependentView", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("depend", "", true, 2))));
        classNames.put(ClearMenuPluginV2.class, "im_conversationSetting_menu_clear_plugin_v2");
        services.put("im_conversationSetting_menu_clear_plugin_v2", new PluginEntry(new ImConversationSettingMenuClearPluginV2Provider(), "im_conversationSetting_menu_clear_plugin_v2", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClearMenuPlugin.class, "im_conversationSetting_menu_clear_plugin");
        services.put("im_conversationSetting_menu_clear_plugin", new PluginEntry(new ImConversationSettingMenuClearPluginProvider(), "im_conversationSetting_menu_clear_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingChatAddPlugin.class, "im_chat_add_ding");
        services.put("im_chat_add_ding", new PluginEntry(new ImChatAddDingProvider(), "im_chat_add_ding", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(JsiExtensionLauncher.class, "taurus_jsi_extension_launcher");
        services.put("taurus_jsi_extension_launcher", new PluginEntry(new TaurusJsiExtensionLauncherProvider(), "taurus_jsi_extension_launcher", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ExternalWebServiceImpl.class, "taurus_web_service_impl");
        services.put("taurus_web_service_impl", new PluginEntry(new ExternalWebServiceProvider(), "taurus_web_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareWhatsappPlugin.class, "and_lite_tele_share_item_whatsapp");
        services.put("and_lite_tele_share_item_whatsapp", new PluginEntry(new AndLiteTeleShareItemWhatsappProvider(), "and_lite_tele_share_item_whatsapp", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatRecallMenu.class, "im_chat_menu_recall");
        services.put("im_chat_menu_recall", new PluginEntry(new ImChatMenuRecallProvider(), "im_chat_menu_recall", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(BehaviorContributor.class, "dt_tele_plugin_behavior_contributor");
        services.put("dt_tele_plugin_behavior_contributor", new PluginEntry(new DtTelePluginBehaviorContributorProvider(), "dt_tele_plugin_behavior_contributor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MultiLanguageSettingItem.class, "multi_language_setting_item");
        services.put("multi_language_setting_item", new PluginEntry(new MultiLanguageSettingItemProvider(), "multi_language_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionRemoveMenu.class, "im_session_menu_remove");
        services.put("im_session_menu_remove", new PluginEntry(new ImSessionMenuRemoveProvider(), "im_session_menu_remove", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleNotificationPlugin.class, "and_tele_notification_plugin");
        services.put("and_tele_notification_plugin", new PluginEntry(new AndTeleNotificationPluginProvider(), "and_tele_notification_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Another member of the EMMEpSecurity*Impl group, with the same one-element array as the
        // capture, extension and watermark entries.
        classNames.put(EMMEpSecuritySensitiveImpl.class, "jaltatix_security_sensitive_impl");
        services.put("jaltatix_security_sensitive_impl", new PluginEntry(new EMMSensitiveProvider(), "jaltatix_security_sensitive_impl", PluginCacheType.NO_CACHE, new String[]{"exx89hhs"}, false, Collections.emptyList()));
        classNames.put(DomainStorageConfig.class, "domain_storage_config");
        services.put("domain_storage_config", new PluginEntry(new DomainStorageConfigProvider(), "domain_storage_config", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TeleHomeTopMenuPlugin.class, "prototype_tele_home_top_menu");
        services.put("prototype_tele_home_top_menu", new PluginEntry(new PrototypeTeleHomeTopMenuProvider(), "prototype_tele_home_top_menu", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(HolmesTrace.class, "holmesTraceImpl");
        services.put("holmesTraceImpl", new PluginEntry(new HolmesTraceImplProvider(), "holmesTraceImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LogService.class, "open_logService");
        services.put("open_logService", new PluginEntry(new LogServiceProvider(), "open_logService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Bottom-menu keys use the botom spelling for combine forward, batch forward and delete;
        // lookups must match that spelling exactly.
        classNames.put(CombineForwardBottomMenu.class, "im_chat_botom_menu_combine_forward");
        services.put("im_chat_botom_menu_combine_forward", new PluginEntry(new ImChatBottomMenuCombineForwardProvider(), "im_chat_botom_menu_combine_forward", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NameCardChatAddPlugin.class, "im_chat_add_app_name_card");
        services.put("im_chat_add_app_name_card", new PluginEntry(new ImChatAddAppNameCardProvider(), "im_chat_add_app_name_card", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DingInterface.class, "module_ding");
        services.put("module_ding", new PluginEntry(new DingInterfaceProvider(), "module_ding", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatForwardMenu.class, "im_chat_menu_forward");
        services.put("im_chat_menu_forward", new PluginEntry(new ImChatMenuForwardProvider(), "im_chat_menu_forward", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DialogService.class, "open_dialogService");
        services.put("open_dialogService", new PluginEntry(new DialogServiceProvider(), "open_dialogService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(WeixinShareItemPlugin.class, "and_tele_share_item_weixin");
        services.put("and_tele_share_item_weixin", new PluginEntry(new AndTeleShareItemWeixinProvider(), "and_tele_share_item_weixin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The CA plugin is registered with CACHE and true.
        classNames.put(CaPluginBase.class, "taurus_ca_plugin");
        services.put("taurus_ca_plugin", new PluginEntry(new TaurusCaPluginProvider(), "taurus_ca_plugin", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(NormalMessageSettingItem.class, "normal_msg_setting_item");
        services.put("normal_msg_setting_item", new PluginEntry(new NormalMsgSettingItemProvider(), "normal_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareEmailPlugin.class, "and_lite_tele_share_item_email");
        services.put("and_lite_tele_share_item_email", new PluginEntry(new AndLiteTeleShareItemEmailProvider(), "and_lite_tele_share_item_email", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PrototypeH5Login.class, "prototype_login_h5");
        services.put("prototype_login_h5", new PluginEntry(new PrototypeLoginH5Provider(), "prototype_login_h5", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PhotoBrowserSaveItem.class, "im_chat_photo_browser_save");
        services.put("im_chat_photo_browser_save", new PluginEntry(new ImChatPhotoBrowserSaveProvider(), "im_chat_photo_browser_save", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RecallMenuPlugin.class, "im_chat_menu_recall_gb");
        services.put("im_chat_menu_recall_gb", new PluginEntry(new ImChatMenuRecallGbProvider(), "im_chat_menu_recall_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The mapped type is named by a single letter, and the key is a generate_ prefix plus
        // digits. The entry shares its one-element array with the other entries from the same
        // package.
        classNames.put(com.chat.location.bundle.f.class, "generate_1739848333739");
        services.put("generate_1739848333739", new PluginEntry(new ChatLocationGeneratedProvider(), "generate_1739848333739", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        classNames.put(EnhanceNotificationSettingItem.class, "im_enhance_notification_setting_item");
        services.put("im_enhance_notification_setting_item", new PluginEntry(new ImEnhanceNotificationSettingItemProvider(), "im_enhance_notification_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SpaceFolderMessagePlugin.class, "chat_message_space_folder_msg_processor");
        services.put("chat_message_space_folder_msg_processor", new PluginEntry(new ChatMessageSpaceFolderMsgProcessorProvider(), "chat_message_space_folder_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ReplyMenuPlugin.class, "im_chat_menu_reply_gb");
        services.put("im_chat_menu_reply_gb", new PluginEntry(new ImChatMenuReplyGbProvider(), "im_chat_menu_reply_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HomeTopBarExtension.class, "taurus_home_top_bar_field_extension_point");
        services.put("taurus_home_top_bar_field_extension_point", new PluginEntry(new TaurusHomeTopBarFieldExtensionPointProvider(), "taurus_home_top_bar_field_extension_point", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MicToggleView.class, "tele_conf_mic_icon_toggle_view_dt_app");
        services.put("tele_conf_mic_icon_toggle_view_dt_app", new PluginEntry(new TeleConfMicIconToggleViewDtAppProvider(), "tele_conf_mic_icon_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleCommonStatusNamePlugin.class, "dt_tele_conf_common_status_name");
        services.put("dt_tele_conf_common_status_name", new PluginEntry(new DtTeleConfCommonStatusNameProvider(), "dt_tele_conf_common_status_name", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        classNames.put(LoginHeaderPlugin.class, "chat_session_customLoginHeader");
        services.put("chat_session_customLoginHeader", new PluginEntry(new ChatSessionCustomLoginHeaderProvider(), "chat_session_customLoginHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserCommentsItem.class, "im_chat_photo_browser_comments");
        services.put("im_chat_photo_browser_comments", new PluginEntry(new ImChatPhotoBrowserCommentsProvider(), "im_chat_photo_browser_comments", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MeetingLogUploader.class, "tLogDTMeetingImpl");
        services.put("tLogDTMeetingImpl", new PluginEntry(new TLogDTMeetingImplProvider(), "tLogDTMeetingImpl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatTitlePlugin.class, "im_chat_title_plugin");
        services.put("im_chat_title_plugin", new PluginEntry(new ImChatTitlePluginProvider(), "im_chat_title_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // Shares its one-element array with SFJSServicePlugin, SFSettingMenu and the MainBundle
        // entry keyed in class-name form.
        classNames.put(SFCustomVpn.class, "garsadex_custom_vpn");
        services.put("garsadex_custom_vpn", new PluginEntry(new SFCustomVpnProvider(), "garsadex_custom_vpn", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(ContactInterface.class, "module_userContact");
        services.put("module_userContact", new PluginEntry(new ContactProvider(), "module_userContact", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupIdPlugin.class, "im_conversationSetting_menu_groupId_plugin");
        services.put("im_conversationSetting_menu_groupId_plugin", new PluginEntry(new ImConversationSettingMenuGroupIdPluginProvider(), "im_conversationSetting_menu_groupId_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(HomeSettingStubMenu.class, "home_setting_stub_menu");
        services.put("home_setting_stub_menu", new PluginEntry(new HomeSettingStubMenuProvider(), "home_setting_stub_menu", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfHomeFragment.class, "tele_conf_home_fragment");
        services.put("tele_conf_home_fragment", new PluginEntry(new ConfHomeFragmentProvider(), "tele_conf_home_fragment", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        services.put("chat_message_audio_msg_processor", new PluginEntry(new ChatMessageAudioMsgProcessorProvider(), "chat_message_audio_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserToMyselfItem.class, "im_chat_photo_browser_toMyself");
        services.put("im_chat_photo_browser_toMyself", new PluginEntry(new ImChatPhotoBrowserToMyselfProvider(), "im_chat_photo_browser_toMyself", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AddNewMemberMenuPlugin.class, "im_conversationSetting_menu_add_new_member_plugin");
        services.put("im_conversationSetting_menu_add_new_member_plugin", new PluginEntry(new ImConversationSettingMenuAddNewMemberPluginProvider(), "im_conversationSetting_menu_add_new_member_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The custom tab list loader uses CACHE, while the neighbouring chat_session_* header and
        // loader entries keep NO_CACHE.
        classNames.put(TabListLoaderSelector.class, "chat_session_customTabListLoader");
        services.put("chat_session_customTabListLoader", new PluginEntry(new ChatSessionCustomTabListLoaderProvider(), "chat_session_customTabListLoader", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(WebViewInterface.class, "module_webview");
        services.put("module_webview", new PluginEntry(new WebViewProvider(), "module_webview", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionNavConversationSettingsMenu.class, "im_session_menu_nav_conversation_settings");
        services.put("im_session_menu_nav_conversation_settings", new PluginEntry(new ImSessionMenuNavConversationSettingsProvider(), "im_session_menu_nav_conversation_settings", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupAnnouncementBannerPlugin.class, "chat_group_announcement_banner_plugin");
        services.put("chat_group_announcement_banner_plugin", new PluginEntry(new ChatGroupAnnouncementBannerPluginProvider(), "chat_group_announcement_banner_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ViewPlugin.class, "view");
        services.put("view", new PluginEntry(new ViewProvider(), "view", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // The last of the entries sharing this one-element array value.
        classNames.put(SFSettingMenu.class, "garsadex_setting_menu");
        services.put("garsadex_setting_menu", new PluginEntry(new SFSettingMenuProvider(), "garsadex_setting_menu", PluginCacheType.NO_CACHE, new String[]{"f7jphyxf"}, false, Collections.emptyList()));
        classNames.put(MemberControlTab.class, "tele_conf_member_control_tab");
        services.put("tele_conf_member_control_tab", new PluginEntry(new TeleConfMemberControlTabProvider(), "tele_conf_member_control_tab", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TranslateMenuPlugin.class, "im_chat_menu_translate");
        services.put("im_chat_menu_translate", new PluginEntry(new ImChatMenuTranslateProvider(), "im_chat_menu_translate", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CalendarSharePlugin.class, "and_lite_tele_share_item_calendar");
        services.put("and_lite_tele_share_item_calendar", new PluginEntry(new AndLiteTeleShareItemCalendarProvider(), "and_lite_tele_share_item_calendar", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GeoChatAddMenuPlugin.class, "im_chat_add_geo");
        services.put("im_chat_add_geo", new PluginEntry(new ImChatAddGeoProvider(), "im_chat_add_geo", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(VoiceCallOptimizeSettingItem.class, "voice_call_optimize_setting");
        services.put("voice_call_optimize_setting", new PluginEntry(new VoiceCallOptimizeSettingProvider(), "voice_call_optimize_setting", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LiveViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_live");
        services.put("tele_impl_av_schedule_list_viewholder_live", new PluginEntry(new TeleImplAvScheduleListViewholderLiveProvider(), "tele_impl_av_schedule_list_viewholder_live", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(BurnChatAddPlugin.class, "im_chat_add_app_burn");
        services.put("im_chat_add_app_burn", new PluginEntry(new ImChatAddAppBurnProvider(), "im_chat_add_app_burn", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(SearchConversationPlugin.class, "im_conversationSetting_search_plugin");
        services.put("im_conversationSetting_search_plugin", new PluginEntry(new ImConversationSettingSearchPluginProvider(), "im_conversationSetting_search_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MineMessageSettingItem.class, "mine_msg_setting_item");
        services.put("mine_msg_setting_item", new PluginEntry(new MineMsgSettingItemProvider(), "mine_msg_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatMenuList.class, "im_chat_menu_list");
        services.put("im_chat_menu_list", new PluginEntry(new ImChatMenuListProvider(), "im_chat_menu_list", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(TaurusOpenDialogService.class, "taurusOpenDialogService");
        services.put("taurusOpenDialogService", new PluginEntry(new TaurusOpenDialogProvider(), "taurusOpenDialogService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FileMessageProcessor.class, "chat_message_file_msg_processor");
        services.put("chat_message_file_msg_processor", new PluginEntry(new ChatMessageFileMsgProcessorProvider(), "chat_message_file_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AvScheduleFragment.class, "conf_home_schedule_list_fragment");
        services.put("conf_home_schedule_list_fragment", new PluginEntry(new AvScheduleFragmentProvider(), "conf_home_schedule_list_fragment", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AlbumChatAddPlugin.class, "im_chat_add_app_album");
        services.put("im_chat_add_app_album", new PluginEntry(new ImChatAddAppAlbumProvider(), "im_chat_add_app_album", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(MergeForwardMessageProcessorPlugin.class, "chat_message_merge_forward_msg_processor");
        services.put("chat_message_merge_forward_msg_processor", new PluginEntry(new ChatMessageMergeForwardMsgProcessorProvider(), "chat_message_merge_forward_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FaceBeautyToggleView.class, "tele_conf_face_beauty_toggle_view_dt_app");
        services.put("tele_conf_face_beauty_toggle_view_dt_app", new PluginEntry(new TeleConfFaceBeautyToggleViewDtAppProvider(), "tele_conf_face_beauty_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VoicePlaySettingItem.class, "voice_paly_mode_setting");
        services.put("voice_paly_mode_setting", new PluginEntry(new VoicePlayModeSettingProvider(), "voice_paly_mode_setting", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ScheduleChatAddPlugin.class, "im_chat_add_schedule");
        services.put("im_chat_add_schedule", new PluginEntry(new ImChatAddScheduleProvider(), "im_chat_add_schedule", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(AutoTranslatePlugin.class, "im_chat_receive_auto_translate_plugin");
        services.put("im_chat_receive_auto_translate_plugin", new PluginEntry(new ImChatReceiveAutoTranslatePluginProvider(), "im_chat_receive_auto_translate_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LinkMessageProcessPlugin.class, "chat_message_link_msg_processor");
        services.put("chat_message_link_msg_processor", new PluginEntry(new ChatMessageLinkMsgProcessorProvider(), "chat_message_link_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserEditItem.class, "im_chat_photo_browser_edit");
        services.put("im_chat_photo_browser_edit", new PluginEntry(new ImChatPhotoBrowserEditProvider(), "im_chat_photo_browser_edit", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VideoRecordPlugin.class, "tele_conf_im_video_record_enable");
        services.put("tele_conf_im_video_record_enable", new PluginEntry(new TeleConfImVideoRecordEnableProvider(), "tele_conf_im_video_record_enable", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DeleteMenuPlugin.class, "im_chat_menu_delete_gb");
        services.put("im_chat_menu_delete_gb", new PluginEntry(new ImChatMenuDeleteGbProvider(), "im_chat_menu_delete_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
        classNames.put(GroupAnnouncementMessageProcessorPlugin.class, "chat_message_group_announcement_msg_processor");
        services.put("chat_message_group_announcement_msg_processor", new PluginEntry(new ChatMessageGroupAnnouncementMsgProcessorProvider(), "chat_message_group_announcement_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NameCardMessageProcessorPlugin.class, "chat_message_namecard_msg_processor");
        services.put("chat_message_namecard_msg_processor", new PluginEntry(new ChatMessageNamecardMsgProcessorProvider(), "chat_message_namecard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfScheduleListDataSource.class, "tele_impl_conf_schedule_list_data_source");
        services.put("tele_impl_conf_schedule_list_data_source", new PluginEntry(new TeleImplConfScheduleListDataSourceProvider(), "tele_impl_conf_schedule_list_data_source", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RoomInfoView.class, "tele_conf_room_info_view");
        services.put("tele_conf_room_info_view", new PluginEntry(new TeleConfRoomInfoViewProvider(), "tele_conf_room_info_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MarkdownMessagePlugin.class, "chat_message_robot_markdown_msg_processor");
        services.put("chat_message_robot_markdown_msg_processor", new PluginEntry(new ChatMessageRobotMarkdownMsgProcessorProvider(), "chat_message_robot_markdown_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SecurityExtensionsContainer.class, "security_extensions_container");
        services.put("security_extensions_container", new PluginEntry(new SecurityExtensionsContainerProvider(), "security_extensions_container", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FeatureSwitchInterface.class, "module_featureSwitch");
        services.put("module_featureSwitch", new PluginEntry(new FeatureSwitchProvider(), "module_featureSwitch", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CommonHeaderPlugin.class, "chat_session_customCommonHeader");
        services.put("chat_session_customCommonHeader", new PluginEntry(new ChatSessionCustomCommonHeaderProvider(), "chat_session_customCommonHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LightAppExtensionLauncher.class, "taurus_light_app_extension_launcher");
        services.put("taurus_light_app_extension_launcher", new PluginEntry(new TaurusLightAppExtensionLauncherProvider(), "taurus_light_app_extension_launcher", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConversationDebugMenuPlugin.class, "im_chat_menu_conv_debug");
        services.put("im_chat_menu_conv_debug", new PluginEntry(new ImChatMenuConvDebugProvider(), "im_chat_menu_conv_debug", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CollaborativeViewPlugin.class, "tele_conf_collaborative_view");
        services.put("tele_conf_collaborative_view", new PluginEntry(new TeleConfCollaborativeViewProvider(), "tele_conf_collaborative_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserExtractImgTextItem.class, "im_chat_photo_browser_extract_img_text");
        services.put("im_chat_photo_browser_extract_img_text", new PluginEntry(new ImChatPhotoBrowserExtractImgTextProvider(), "im_chat_photo_browser_extract_img_text", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // bundle_extensions combines CACHE with true and has no dependencies.
        classNames.put(BundleAppPlugin.class, "bundle_extensions");
        services.put("bundle_extensions", new PluginEntry(new BundleExtensionsProvider(), "bundle_extensions", PluginCacheType.CACHE, null, true, Collections.emptyList()));
        classNames.put(BurnSettingItem.class, "burn_setting_item");
        services.put("burn_setting_item", new PluginEntry(new BurnSettingItemProvider(), "burn_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PrototypeTopBarItem.class, "prototype_top_bar");
        services.put("prototype_top_bar", new PluginEntry(new PrototypeTopBarProvider(), "prototype_top_bar", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ChatMsgMenuProxy.class, "ep_chat_msg_menu_proxy");
        services.put("ep_chat_msg_menu_proxy", new PluginEntry(new EpChatMsgMenuProxyProvider(), "ep_chat_msg_menu_proxy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The key is in class-name form, with a single "name" dependency built with false.
        classNames.put(DynamicSoInfo.class, "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo");
        services.put("com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo", new PluginEntry(new DynamicSoInfoProvider(), "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("name", "", false, 2))));
        classNames.put(TaurusImOpenApiRegister.class, "taurus_im_openapi_register");
        services.put("taurus_im_openapi_register", new PluginEntry(new TaurusImOpenapiRegisterProvider(), "taurus_im_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DiskPreviewExtensionContainer.class, "disk_preview_extension_container");
        services.put("disk_preview_extension_container", new PluginEntry(new DiskPreviewExtensionContainerProvider(), "disk_preview_extension_container", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfTitleInputView.class, "tele_conf_theme_input_view");
        services.put("tele_conf_theme_input_view", new PluginEntry(new TeleConfThemeInputViewProvider(), "tele_conf_theme_input_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareEmailItemPlugin.class, "and_tele_share_item_email");
        services.put("and_tele_share_item_email", new PluginEntry(new AndTeleShareItemEmailProvider(), "and_tele_share_item_email", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(UserEngineInterface.class, "module_userEngine");
        services.put("module_userEngine", new PluginEntry(new UserEngineInterfaceFactory(), "module_userEngine", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FontSizeSettingItem.class, "font_size_setting_item");
        services.put("font_size_setting_item", new PluginEntry(new FontSizeSettingItemProvider(), "font_size_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(StickyHeaderInHeaders.class, "chat_session_stickyHeaderInHeaders");
        services.put("chat_session_stickyHeaderInHeaders", new PluginEntry(new ChatSessionStickyHeaderInHeadersProvider(), "chat_session_stickyHeaderInHeaders", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareQqPlugin.class, "and_lite_tele_share_item_qq");
        services.put("and_lite_tele_share_item_qq", new PluginEntry(new AndLiteTeleShareItemQqProvider(), "and_lite_tele_share_item_qq", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ClearAwaySettingItem.class, "clear_away_setting_item");
        services.put("clear_away_setting_item", new PluginEntry(new ClearAwaySettingItemProvider(), "clear_away_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SaveSpaceMenuPlugin.class, "im_chat_menu_save_space_gb");
        services.put("im_chat_menu_save_space_gb", new PluginEntry(new ImChatMenuSaveSpaceGbProvider(), "im_chat_menu_save_space_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VideoConfChatAppModelPlugin.class, "im_video_conf_chat_app_model_plugin");
        services.put("im_video_conf_chat_app_model_plugin", new PluginEntry(new ImVideoConfChatAppModelPluginProvider(), "im_video_conf_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WebViewImpl.class, "module_webview_impl");
        services.put("module_webview_impl", new PluginEntry(new WebViewImplProvider(), "module_webview_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EducationChatAppModelPlugin.class, "im_education_chat_app_model_plugin");
        services.put("im_education_chat_app_model_plugin", new PluginEntry(new ImEducationChatAppModelPluginProvider(), "im_education_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GeoMessageProcessor.class, "chat_message_geo_msg_processor");
        services.put("chat_message_geo_msg_processor", new PluginEntry(new ChatMessageGeoMsgProcessorProvider(), "chat_message_geo_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PrototypeNavigationTab.class, "prototype_navigation_tab");
        services.put("prototype_navigation_tab", new PluginEntry(new PrototypeNavigationTabProvider(), "prototype_navigation_tab", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // LogCollectingPlugin is the imported concrete class, registered under a key that does not
        // contain its name.
        classNames.put(LogCollectingPlugin.class, "and_tele_log_collecting");
        services.put("and_tele_log_collecting", new PluginEntry(new LogCollectingPluginFactory(), "and_tele_log_collecting", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TopBannerPlugin.class, "chat_top_banner_plugin");
        services.put("chat_top_banner_plugin", new PluginEntry(new ChatTopBannerPluginProvider(), "chat_top_banner_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The record detail plugin uses CACHE with false.
        classNames.put(TeleConfRecordDetailPlugin.class, "tele_conf_record_detail_plugin");
        services.put("tele_conf_record_detail_plugin", new PluginEntry(new TeleConfRecordDetailPluginProvider(), "tele_conf_record_detail_plugin", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(ImageMessageProcessorPlugin.class, "chat_message_image_msg_processor");
        services.put("chat_message_image_msg_processor", new PluginEntry(new ChatMessageImageMsgProcessorProvider(), "chat_message_image_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ContactChooserPlugin.class, "tele_conf_choose_contact_dt_app");
        services.put("tele_conf_choose_contact_dt_app", new PluginEntry(new TeleConfChooseContactDtAppProvider(), "tele_conf_choose_contact_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoBrowserFavoriteItem.class, "im_chat_photo_browser_favorite");
        services.put("im_chat_photo_browser_favorite", new PluginEntry(new ImChatPhotoBrowserFavoriteProvider(), "im_chat_photo_browser_favorite", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LightAppRuntimeReverseInterface.class, "module_lightapp");
        services.put("module_lightapp", new PluginEntry(new LightAppRuntimeReverseInterfaceFactory(), "module_lightapp", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleConfChatAddPlugin.class, "im_chat_add_dt_teleconf");
        services.put("im_chat_add_dt_teleconf", new PluginEntry(new ImChatAddDtTeleconfProvider(), "im_chat_add_dt_teleconf", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ContactSimpleConfig.class, "contact_simple_config");
        services.put("contact_simple_config", new PluginEntry(new ContactSimpleConfigProvider(), "contact_simple_config", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(RoomInfoConfigView.class, "tele_conf_room_info_config_view");
        services.put("tele_conf_room_info_config_view", new PluginEntry(new TeleConfRoomInfoConfigViewProvider(), "tele_conf_room_info_config_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DxCardMessageProcessor.class, "chat_message_dxcard_msg_processor");
        services.put("chat_message_dxcard_msg_processor", new PluginEntry(new ChatMessageDxcardMsgProcessorProvider(), "chat_message_dxcard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CopyLinkMenuPlugin.class, "im_chat_menu_copy_link_gb");
        services.put("im_chat_menu_copy_link_gb", new PluginEntry(new ImChatMenuCopyLinkGbProvider(), "im_chat_menu_copy_link_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(AudioRecordPlugin.class, "tele_conf_im_audio_record_enable");
        services.put("tele_conf_im_audio_record_enable", new PluginEntry(new TeleConfImAudioRecordEnableProvider(), "tele_conf_im_audio_record_enable", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SecurityWatermarkServiceImpl.class, "security_watermark_service_impl");
        services.put("security_watermark_service_impl", new PluginEntry(new SecurityWatermarkServiceFactory(), "security_watermark_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TodoChatAddPlugin.class, "im_chat_add_todo");
        services.put("im_chat_add_todo", new PluginEntry(new ImChatAddTodoProvider(), "im_chat_add_todo", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(ShareConfDialogPlugin.class, "dt_tele_share_conf_confirm_dialog_v3");
        services.put("dt_tele_share_conf_confirm_dialog_v3", new PluginEntry(new DtTeleShareConfConfirmDialogV3Provider(), "dt_tele_share_conf_confirm_dialog_v3", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LightAppRuntimeReverseInterfaceImpl.class, "module_lightapp_impl");
        services.put("module_lightapp_impl", new PluginEntry(new LightAppRuntimeReverseInterfaceImplFactory(), "module_lightapp_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MapPlugin.class, "taurus_map_plugin");
        services.put("taurus_map_plugin", new PluginEntry(new MapPluginFactory(), "taurus_map_plugin", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // The mapped type is named by a single letter. It shares the one-element array of the
        // other entries from the same package.
        classNames.put(com.chat.location.bundle.i.class, "dingding_qzt_location_extension");
        services.put("dingding_qzt_location_extension", new PluginEntry(new LocationBundleFactory(), "dingding_qzt_location_extension", PluginCacheType.NO_CACHE, new String[]{"5li3ddga"}, false, Collections.emptyList()));
        classNames.put(SpaceFileMessagePlugin.class, "chat_message_space_file_msg_processor");
        services.put("chat_message_space_file_msg_processor", new PluginEntry(new ChatMessageSpaceFileMsgProcessorProvider(), "chat_message_space_file_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(InteractiveCardMessageProcessorPlugin.class, "chat_message_interactivecard_msg_processor");
        services.put("chat_message_interactivecard_msg_processor", new PluginEntry(new ChatMessageInteractivecardMsgProcessorProvider(), "chat_message_interactivecard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DebugMessageMenuPlugin.class, "im_chat_menu_debug_gb");
        services.put("im_chat_menu_debug_gb", new PluginEntry(new ImChatMenuDebugGbProvider(), "im_chat_menu_debug_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ThreadService.class, "open_threadService");
        services.put("open_threadService", new PluginEntry(new ThreadServiceFactory(), "open_threadService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DebugCardMenuPlugin.class, "im_chat_menu_debug_card");
        services.put("im_chat_menu_debug_card", new PluginEntry(new ImChatMenuDebugCardProvider(), "im_chat_menu_debug_card", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EmptyViewHolderCreator.class, "tele_impl_av_schedule_list_viewholder_empty");
        services.put("tele_impl_av_schedule_list_viewholder_empty", new PluginEntry(new TeleImplAvScheduleListViewholderEmptyProvider(), "tele_impl_av_schedule_list_viewholder_empty", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatWatermarkPlugin.class, "chat_message_watermark_plugin");
        services.put("chat_message_watermark_plugin", new PluginEntry(new ChatMessageWatermarkPluginProvider(), "chat_message_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PicSavePlugin.class, "photo_preview_pic_save_plugin");
        services.put("photo_preview_pic_save_plugin", new PluginEntry(new PhotoPreviewPicSavePluginProvider(), "photo_preview_pic_save_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(GroupQrCodePlugin.class, "im_conversationSetting_menu_groupQrCode_plugin");
        services.put("im_conversationSetting_menu_groupQrCode_plugin", new PluginEntry(new ImConversationSettingMenuGroupQrCodePluginProvider(), "im_conversationSetting_menu_groupQrCode_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareCopyItemPlugin.class, "dtconf_tele_share_item_copy");
        services.put("dtconf_tele_share_item_copy", new PluginEntry(new DtconfTeleShareItemCopyProvider(), "dtconf_tele_share_item_copy", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ConfRoomContainer.class, "container_conf_room");
        services.put("container_conf_room", new PluginEntry(new ContainerConfRoomProvider(), "container_conf_room", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TelConfInterfaceImpl.class, "module_teleConf_impl");
        services.put("module_teleConf_impl", new PluginEntry(new TelConfInterfaceFactory(), "module_teleConf_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SwitchCameraToggleView.class, "tele_conf_switch_camera_toggle_view_dt_app");
        services.put("tele_conf_switch_camera_toggle_view_dt_app", new PluginEntry(new TeleConfSwitchCameraToggleViewDtAppProvider(), "tele_conf_switch_camera_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EmptyViewPlugin.class, "chat_session_list_empty_view_plugin");
        services.put("chat_session_list_empty_view_plugin", new PluginEntry(new ChatSessionListEmptyViewPluginProvider(), "chat_session_list_empty_view_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VideoMessagePlugin.class, "chat_message_video_msg_processor");
        services.put("chat_message_video_msg_processor", new PluginEntry(new ChatMessageVideoMsgProcessorProvider(), "chat_message_video_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PreviewExtension.class, "prototype_preview_services");
        services.put("prototype_preview_services", new PluginEntry(new PrototypePreviewServicesProvider(), "prototype_preview_services", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // Resolves through the nested ActionViewProvider, which builds a new ActionViewImpl per
        // call. It declares the "action" dependency with true, mirroring actionText.
        classNames.put(ActionView.class, "actionView");
        services.put("actionView", new PluginEntry(new ActionViewProvider(), "actionView", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginDependency("action", "", true, 2))));
        classNames.put(OpenApiJsBridge.class, "taurus_open_api_js_bridge");
        services.put("taurus_open_api_js_bridge", new PluginEntry(new TaurusOpenApiJsBridgeProvider(), "taurus_open_api_js_bridge", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(WorkNotificationSettingItem.class, "work_notification_setting_item");
        services.put("work_notification_setting_item", new PluginEntry(new WorkNotificationSettingItemProvider(), "work_notification_setting_item", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ShareCardPlugin.class, "and_lite_tele_share_item_dingding_card");
        services.put("and_lite_tele_share_item_dingding_card", new PluginEntry(new AndLiteTeleShareItemDingdingCardProvider(), "and_lite_tele_share_item_dingding_card", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The custom file message builder uses CACHE with false, unlike the chat message
        // processors around it.
        classNames.put(CustomFileMessageBuilder.class, "chat_custom_file_message_builder");
        services.put("chat_custom_file_message_builder", new PluginEntry(new ChatCustomFileMessageBuilderProvider(), "chat_custom_file_message_builder", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(AutoTranslateAudioToTextPlugin.class, "im_chat_receive_auto_translate_audio_to_text_plugin");
        services.put("im_chat_receive_auto_translate_audio_to_text_plugin", new PluginEntry(new ImChatReceiveAutoTranslateAudioToTextPluginProvider(), "im_chat_receive_auto_translate_audio_to_text_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // open_nativeApiService and exclusive_nativeService_manager both set the fifth argument to
        // true, like the other open_* services.
        classNames.put(NativeApiService.class, "open_nativeApiService");
        services.put("open_nativeApiService", new PluginEntry(new NativeApiServiceFactory(), "open_nativeApiService", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(MicStatusItem.class, "dt_tele_conf_common_status_mic");
        services.put("dt_tele_conf_common_status_mic", new PluginEntry(new DtTeleConfCommonStatusMicProvider(), "dt_tele_conf_common_status_mic", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(NativeOpenServiceManager.class, "exclusive_nativeService_manager");
        services.put("exclusive_nativeService_manager", new PluginEntry(new NativeOpenServiceManagerFactory(), "exclusive_nativeService_manager", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        // From here to the end, every registration uses one of the factory classes nested at the
        // top of this class. Each nested factory's create method returns the registered type while
        // constructing the class named after new, such as ConfiguredOpenApiBridge for
        // OpenApiNativeBridge.
        classNames.put(OpenApiNativeBridge.class, "dingtalk_openapi_native_bridge");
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
        classNames.put(MessageNavigationTab.class, "taurus_navigation_tab_im");
        services.put("taurus_navigation_tab_im", new PluginEntry(new TaurusNavigationTabImProvider(), "taurus_navigation_tab_im", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(PhotoBrowserQrScanItem.class, "im_chat_photo_browser_qrScan");
        services.put("im_chat_photo_browser_qrScan", new PluginEntry(new ImChatPhotoBrowserQrScanProvider(), "im_chat_photo_browser_qrScan", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(H5ExtensionLauncher.class, "taurus_h5_extension_launcher");
        services.put("taurus_h5_extension_launcher", new PluginEntry(new TaurusH5ExtensionLauncherProvider(), "taurus_h5_extension_launcher", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CreateConfShortViewPlugin.class, "tele_conf_create_short_view");
        services.put("tele_conf_create_short_view", new PluginEntry(new TeleConfCreateShortViewProvider(), "tele_conf_create_short_view", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TaurusOpenThreadService.class, "taurusOpenThreadService");
        services.put("taurusOpenThreadService", new PluginEntry(new TaurusOpenThreadServiceFactory(), "taurusOpenThreadService", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatMoreMenu.class, "im_chat_menu_more");
        services.put("im_chat_menu_more", new PluginEntry(new ImChatMenuMoreProvider(), "im_chat_menu_more", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(PhotoPreviewTracePlugin.class, "im_chat_photo_preview_trace_plugin");
        services.put("im_chat_photo_preview_trace_plugin", new PluginEntry(new ImChatPhotoPreviewTracePluginProvider(), "im_chat_photo_preview_trace_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingCardShareItemPlugin.class, "and_tele_share_item_dingding_card");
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
        classNames.put(RobotMenuPlugin.class, "im_conversationSetting_menu_robot_plugin");
        services.put("im_conversationSetting_menu_robot_plugin", new PluginEntry(new ImConversationSettingRobotPluginProvider(), "im_conversationSetting_menu_robot_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(DingNavigationTab.class, "taurus_navigation_tab_ding");
        services.put("taurus_navigation_tab_ding", new PluginEntry(new TaurusNavigationTabDingProvider(), "taurus_navigation_tab_ding", PluginCacheType.NO_CACHE, null, true, Collections.emptyList()));
        classNames.put(DeleteBottomMenu.class, "im_chat_botom_menu_delete");
        services.put("im_chat_botom_menu_delete", new PluginEntry(new ImChatBottomMenuDeleteProvider(), "im_chat_botom_menu_delete", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        // The last pair of the method. A new registration can go anywhere in the method because
        // HashMap keeps no order, but it must not reuse an existing key or type, or it silently
        // replaces the earlier entry.
        classNames.put(ImOpenApiRegister.class, "im_openapi_register");
        services.put("im_openapi_register", new PluginEntry(new ImOpenApiRegisterProvider(), "im_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
    }

}
