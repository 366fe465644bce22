/*
 * Defines a registry class that holds three lookup maps and nests about a hundred small factories,
 * each of which builds one component when asked. Every factory implements ServiceFactory2 and
 * splits the work in two steps: the untyped create() calls a typed method, and that method builds
 * one new object with a no-argument constructor. A caller holding only a ServiceFactory2 receives
 * an Object and must cast it to the interface it expects. A caller holding the concrete factory
 * can call the typed method and skip the cast. The factories keep no fields and no cache, so every
 * call yields a distinct object, and they share no state with the registry's maps. No call order
 * is required: any factory can be used at any time, and in any number.
 */
package taurus;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService$$Impl;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager$$Impl;
import com.alibaba.android.dingtalk.extension.service.ThreadService;
import com.alibaba.android.dingtalk.extension.service.ThreadService$$Impl;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService$$Impl;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService;
import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService$$Impl;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl$$Impl;
import com.alibaba.android.teleconf.mozi.panel.control.LogCollectingPlugin;
import com.alibaba.android.teleconf.mozi.panel.control.LogCollectingPlugin$$Impl;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.OAInterface$$Impl;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface$$Impl;
import com.alibaba.impl.WebViewFragmentContainerImpl;
import com.alibaba.impl.WebViewFragmentContainerImpl$$Impl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl$$Impl;
import com.alibaba.taurus.dingtalkadapter.user.WebViewImpl;
import com.alibaba.taurus.dingtalkadapter.user.WebViewImpl$$Impl;
import com.alibaba.taurus.security.core.SecurityWatermarkServiceImpl;
import com.alibaba.taurus.security.core.SecurityWatermarkServiceImpl$$Impl;
import com.jaltatix.bundle.MainBundle$$Impl;
import java.util.HashMap;
import java.util.Map;

/**
 * The nested factories are all static, so each one can be created without a ServiceRegistry3
 * instance. None of them reads or writes the three maps declared below.
 */
public class ServiceRegistry3 implements ConditionRegistry {
    /**
     * Maps a Class object to a String. Class does not override equals, so lookups go by identity:
     * two Class objects of the same name from different class loaders are separate keys. The map
     * starts empty, and a get for an absent key returns null.
     */
    private Map<Class<?>, String> classNames = new HashMap<>();
    /**
     * Maps a String name to a PluginDefinition in a plain HashMap. A second put under the same
     * name replaces the first value, a missing name reads as null, and HashMap does no locking of
     * its own.
     */
    private Map<String, PluginDefinition> services = new HashMap<>();
    /**
     * Maps String names to RawConfig values under the same HashMap rules: one value per key, null
     * for absent keys, and no built-in synchronization.
     */
    private Map<String, RawConfig> extensionPoints = new HashMap<>();

    /**
     * Builds ActionText components; like every factory in this class it has no fields, so one
     * instance can be reused for any number of calls.
     */
    public static class ActionTextProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            // The declared return type is Object, so ServiceFactory2 callers must cast; a wrong
            // cast fails with ClassCastException at the caller, not here.
            return createActionText();
        }

        public ActionText createActionText() {
            // The diamond makes the compiler infer ActionTextImpl's type arguments from the
            // ActionText return type; a new object is built on every call.
            return new ActionTextImpl<>();
        }
    }

    /**
     * Produces the ImOpenApiRegister implementation; see ImOpenApiRegister2Provider further down
     * for the separate ImOpenApiRegister2 type.
     */
    public static class ImOpenApiRegisterProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createImOpenApiRegister();
        }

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
     * Supplies ImChatBottomMenuDelete through its Impl class; each create() gives a fresh,
     * unshared object.
     */
    public static class ImChatBottomMenuDeleteProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createImChatBottomMenuDelete();
        }

        public ImChatBottomMenuDelete createImChatBottomMenuDelete() {
            return new ImChatBottomMenuDeleteImpl();
        }
    }

    /**
     * One of several navigation-tab factories here; this one returns DingPrototypeSlots typed as
     * DingNavigationTab.
     */
    public static class TaurusNavigationTabDingProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDingNavigationTab();
        }

        /**
         * If the DingPrototypeSlots constructor throws, the exception passes out of create()
         * unchanged, because no factory here catches anything.
         */
        public DingNavigationTab createDingNavigationTab() {
            return new DingPrototypeSlots();
        }
    }

    /**
     * Returns a RobotMenuPluginImpl typed as RobotMenuPlugin; repeated calls never share one
     * instance.
     */
    public static class ImConversationSettingRobotPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createRobotMenuPlugin();
        }

        public RobotMenuPlugin createRobotMenuPlugin() {
            return new RobotMenuPluginImpl();
        }
    }

    /**
     * Hands out an OAInterface; the object built is OAInterface$$Impl, so that class must
     * implement or extend OAInterface for this to compile.
     */
    public static class ModuleOaProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createOAInterface();
        }

        public OAInterface createOAInterface() {
            return new OAInterface$$Impl();
        }
    }

    /**
     * Supplies ShareMessengerPlugin; the object is a ShareMessengerConfigPlugin.
     */
    public static class AndLiteTeleShareItemMessengerProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareMessengerPlugin();
        }

        public ShareMessengerPlugin createShareMessengerPlugin() {
            return new ShareMessengerConfigPlugin();
        }
    }

    /**
     * Creates one AppMedusaImpl per call, typed as AppMedusa.
     */
    public static class AppMedusaProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAppMedusa();
        }

        public AppMedusa createAppMedusa() {
            return new AppMedusaImpl();
        }
    }

    /**
     * Returns ImChatMenuCopyImpl as ImChatMenuCopy; nothing is stored between calls.
     */
    public static class ImChatMenuCopyProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createImChatMenuCopy();
        }

        public ImChatMenuCopy createImChatMenuCopy() {
            return new ImChatMenuCopyImpl();
        }
    }

    /**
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
     * ShieldMenuPlugin comes from MenuConfigY; the factory adds no setup beyond the constructor.
     */
    public static class ImChatMsgMenuShieldProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShieldMenuPlugin();
        }

        public ShieldMenuPlugin createShieldMenuPlugin() {
            return new MenuConfigY();
        }
    }

    /**
     * Returns a fresh PrototypeSettingItem typed as the wider SettingItemBase.
     */
    public static class PrototypeSettingItemsProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createSettingItemBase();
        }

        public SettingItemBase createSettingItemBase() {
            return new PrototypeSettingItem();
        }
    }

    /**
     * DingdingCardItem is filled by RawConfigHolder9, a different holder class from the one used
     * for CopyShareItemPlugin above.
     */
    public static class AndTeleShareItemDingdingCardProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createDingdingCardItem();
        }

        public DingdingCardItem createDingdingCardItem() {
            return new RawConfigHolder9();
        }
    }

    /**
     * Produces a PhotoPreviewTracePluginImpl per call.
     */
    public static class ImChatPhotoPreviewTracePluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createPhotoPreviewTracePlugin();
        }

        public PhotoPreviewTracePlugin createPhotoPreviewTracePlugin() {
            return new PhotoPreviewTracePluginImpl();
        }
    }

    /**
     * Creates ChatMenuMoreImpl instances for the ChatMenuMore type.
     */
    public static class ImChatMenuMoreProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createChatMenuMore();
        }

        public ChatMenuMore createChatMenuMore() {
            return new ChatMenuMoreImpl();
        }
    }

    /**
     * The thread service here is TaurusOpenThreadService; ThreadServiceFactory below builds the
     * separate ThreadService type.
     */
    public static class TaurusOpenThreadServiceFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createTaurusOpenThreadService();
        }

        /**
         * Builds TaurusOpenThreadService$$Impl; as with every factory, two calls yield two
         * independent objects, so any state a caller needs shared must be kept by the caller.
         */
        public TaurusOpenThreadService createTaurusOpenThreadService() {
            return new TaurusOpenThreadService$$Impl();
        }
    }

    /**
     * CreateConfShortViewPlugin is backed by ConfPluginSlotView.
     */
    public static class TeleConfCreateShortViewProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCreateConfShortViewPlugin();
        }

        public CreateConfShortViewPlugin createCreateConfShortViewPlugin() {
            return new ConfPluginSlotView();
        }
    }

    /**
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
     * Returns QrScanPluginImpl typed as QrScanPlugin.
     */
    public static class ImChatPhotoBrowserQrScanProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createQrScanPlugin();
        }

        public QrScanPlugin createQrScanPlugin() {
            return new QrScanPluginImpl();
        }
    }

    /**
     * The message tab is served by PrototypeSlotHolder, a different class from the one behind the
     * Ding tab.
     */
    public static class TaurusNavigationTabImProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMessageNavigationTab();
        }

        public MessageNavigationTab createMessageNavigationTab() {
            return new PrototypeSlotHolder();
        }
    }

    /**
     * LiveScheduleDataSource is produced by ConfigurableRecordSource, fresh on each call.
     */
    public static class TeleImplLiveScheduleListDataSourceProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createLiveScheduleDataSource();
        }

        public LiveScheduleDataSource createLiveScheduleDataSource() {
            return new ConfigurableRecordSource();
        }
    }

    /**
     * AutoLandscapeSettingItem is backed by ConfigurableSettingItem.
     */
    public static class AutoLandscapeSettingItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createAutoLandscapeSettingItem();
        }

        public AutoLandscapeSettingItem createAutoLandscapeSettingItem() {
            return new ConfigurableSettingItem();
        }
    }

    /**
     * Builds FoldFuncAccountImpl for the FoldFuncAccount type.
     */
    public static class ImSessionMenuFoldFuncAccountProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createFoldFuncAccount();
        }

        public FoldFuncAccount createFoldFuncAccount() {
            return new FoldFuncAccountImpl();
        }
    }

    /**
     * Unlike most factories, the typed method's return type is a concrete class name,
     * WebViewFragmentContainerImpl.
     */
    public static class ModuleDocFragmentContainerImplProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createWebViewFragmentContainer();
        }

        /**
         * WebViewFragmentContainerImpl$$Impl must extend WebViewFragmentContainerImpl for this
         * return to compile; callers of the typed method see the parent type.
         */
        public WebViewFragmentContainerImpl createWebViewFragmentContainer() {
            return new WebViewFragmentContainerImpl$$Impl();
        }
    }

    /**
     * Supplies the main bundle object from com.jaltatix.bundle.
     */
    public static class JaltatixMainBundleProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createMainBundle();
        }

        /**
         * MainBundle itself is not imported, only MainBundle$$Impl, so the return type is written
         * with its fully qualified name.
         */
        public com.jaltatix.bundle.MainBundle createMainBundle() {
            return new MainBundle$$Impl();
        }
    }

    /**
     * Builds ExtensionLifecycleContainer$$Impl and returns it as ExtensionLifecycleContainer.
     */
    public static class ExclusiveSdkLifecycleManagerProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createExtensionLifecycleContainer();
        }

        public ExtensionLifecycleContainer createExtensionLifecycleContainer() {
            return new ExtensionLifecycleContainer$$Impl();
        }
    }

    /**
     * LayoutSettingItem is backed by ConfRawConfigHolderD.
     */
    public static class DtTeleConfSettingGridProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createLayoutSettingItem();
        }

        public LayoutSettingItem createLayoutSettingItem() {
            return new ConfRawConfigHolderD();
        }
    }

    /**
     * Returns EmailPhotoBrowserImpl typed as EmailPhotoBrowser.
     */
    public static class ImChatPhotoBrowserEmailProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEmailPhotoBrowser();
        }

        public EmailPhotoBrowser createEmailPhotoBrowser() {
            return new EmailPhotoBrowserImpl();
        }
    }

    /**
     * The contact tab uses ContactNavigationTabImpl, unlike the Ding and message tabs, which use
     * prototype slot classes.
     */
    public static class TaurusNavigationTabContactProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createContactNavigationTab();
        }

        public ContactNavigationTab createContactNavigationTab() {
            return new ContactNavigationTabImpl();
        }
    }

    /**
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
     * ConversationAddMenu comes from ConversationAddMenuExtension.
     */
    public static class PrototypeImConversationPlusProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createConversationAddMenu();
        }

        public ConversationAddMenu createConversationAddMenu() {
            return new ConversationAddMenuExtension();
        }
    }

    /**
     * Produces the extension JS bridge as ExtensionJsBridgeService$$Impl, typed by its interface.
     */
    public static class ExclusiveSdkOpenJsServiceProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createExtensionJsBridgeService();
        }

        public ExtensionJsBridgeService createExtensionJsBridgeService() {
            return new ExtensionJsBridgeService$$Impl();
        }
    }

    /**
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

        public MicStatusItem createMicStatusItem() {
            return new ConfigCarrierInq();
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
     * Like ActionTextProvider, this builds a generic Impl class whose type arguments are inferred
     * from the declared return type.
     */
    public static class ActionViewProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createActionView();
        }

        public ActionView createActionView() {
            return new ActionViewImpl<>();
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
     * Returns EmptyViewPluginImpl; the related EmptyViewHolderCreator has its own factory further
     * down.
     */
    public static class EmptyViewPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createEmptyViewPlugin();
        }

        public EmptyViewPlugin createEmptyViewPlugin() {
            return new EmptyViewPluginImpl();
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
     * ShareCopyItemPlugin is provided by RawConfigHolder15, separate from the holder used for
     * CopyShareItemPlugin.
     */
    public static class ShareCopyItemProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createShareCopyItem();
        }

        public ShareCopyItemPlugin createShareCopyItem() {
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
            return new GroupQrCodePluginImpl();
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
     * Builds the location plugin from the com.chat.location.bundle package.
     */
    public static class LocationBundleFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createLocationBundle();
        }

        /**
         * Neither LocationPluginBase nor RawConfigPlugin is imported, so both are named in full;
         * RawConfigPlugin must be a subtype of LocationPluginBase.
         */
        public com.chat.location.bundle.LocationPluginBase createLocationBundle() {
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

        public ShareConfDialogPlugin createShareConfDialogPlugin() {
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
            return new CopyLinkMenuConfig();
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
     * Returns StickyHeaderInHeadersImpl typed as StickyHeaderInHeaders.
     */
    public static class StickyHeaderInHeadersProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createStickyHeaderInHeaders();
        }

        public StickyHeaderInHeaders createStickyHeaderInHeaders() {
            return new StickyHeaderInHeadersImpl();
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

        public ShareEmailItemPlugin createShareEmailItemPlugin() {
            return new RawConfigHolder11();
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
     * Supplies the ImOpenApiRegister2 type, which is distinct from the ImOpenApiRegister built by
     * ImOpenApiRegisterProvider; the two factories return different classes.
     */
    public static class ImOpenApiRegister2Provider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createImOpenApiRegister2();
        }

        public ImOpenApiRegister2 createImOpenApiRegister2() {
            return new ImOpenApiConfigRegister();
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
            return new PrototypeConfig2();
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
     * Returns a fresh CommonHeaderPluginImpl typed as CommonHeaderPlugin on every call, like the
     * other factories.
     */
    public static class CommonHeaderPluginProvider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createCommonHeaderPlugin();
        }

        public CommonHeaderPlugin createCommonHeaderPlugin() {
            return new CommonHeaderPluginImpl();
        }
    }
}
