/*
 * Holds a set of stateless factory classes, each turning a no-argument create() call into a new
 * instance of one service or extension implementation, plus three per-instance lookup maps keyed
 * by class or by string. A caller picks a factory, calls create() to get an Object, and casts it
 * to the type declared by that factory's typed creator method, which is the only place the
 * concrete class is named. Factories share no state with each other or with the registry, so they
 * can be built and called in any order, and each call yields a distinct object. (The app's plugin
 * registry, which keeps registered plugins by type, is the separate PluginRegistry object.)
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
 * Registry of generated factories, each creating one service implementation.
 */
public class PluginFactories implements PluginProvider {

	/**
	 * Maps a Class object to a String. As a HashMap, a second put for the same Class replaces the
	 * earlier value, null keys and values are accepted, and nothing here synchronizes access, so
	 * concurrent writers need outside locking.
	 */
	private Map<Class<?>, String> classNames = new HashMap<Class<?>, String>();
	/**
	 * Keyed by String with PluginDescriptor values. It is initialised at the field declaration, so
	 * every registry instance starts with its own empty map rather than sharing one with other
	 * instances.
	 */
	private Map<String, PluginDescriptor> services = new HashMap<String, PluginDescriptor>();
	/**
	 * Keyed by String with ExtensionItem values. get on an absent key returns null rather than
	 * throwing, so a caller reading this map must check the result before use.
	 */
	private Map<String, ExtensionItem>  factories = new HashMap<String, ExtensionItem>();

	/**
	 * Static and stateless, so it can be built as new PluginFactories.ActionViewFactory() without
	 * any registry instance. Every factory below follows the same shape: create() widens to
	 * Object, and a typed method names the concrete class.
	 */
	public static class ActionViewFactory implements PluginFactory {

		@Override
		public Object create() {
			// Delegates to the typed method so the concrete class is named in one place. The
			// result is widened to Object, so a caller holding only a PluginFactory must cast it
			// back to ActionViewExtension.
			return createImpl();
		}

		/**
		 * Builds a new ActionViewImpl on every call and caches nothing, so two calls return two
		 * distinct objects.
		 */
		public ActionViewExtension createImpl() {
			// The diamond leaves the type arguments to the compiler, which infers them with the
			// ActionViewExtension return type as the target.
			return new ActionViewImpl<>();
		}
	}

	/**
	 * Its typed method returns PrototypeBottomBar rather than an ...Extension type. That declared
	 * return type, not the factory's name, is what create()'s result should be cast to.
	 */
	public static class PrototypeBottomBarFactory implements PluginFactory {

		@Override
		public Object create() {
			// Any exception thrown by the PrototypeBottomBarImpl constructor passes straight out
			// of create(), because nothing in these factories catches it.
			return createImpl();
		}

		public PrototypeBottomBar createImpl() {
			return new PrototypeBottomBarImpl();
		}
	}

	/**
	 * Builds PhotoPreviewPluginImpl. PhotoPreviewMenuPluginFactory and
	 * PhotoPreviewPicSavePluginFactory further down each build their own separate class, so a
	 * result from one cannot be cast to another's type.
	 */
	public static class PhotoPreviewPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PhotoPreviewPluginExtension createImpl() {
			return new PhotoPreviewPluginImpl();
		}
	}

	/**
	 * One of three navigation-tab factories (Ding, Im, Contact). Each returns its own Extension
	 * type, and they share no state, so creating one tab object has no effect on the others.
	 */
	public static class TaurusNavigationTabDingFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusNavigationTabDingExtension createImpl() {
			return new TaurusNavigationTabDingImpl();
		}
	}

	/**
	 * A caller holding the concrete ChatMessagePluginFactory can call createImpl() and receive a
	 * ChatMessagePluginExtension with no cast. Only callers that go through the PluginFactory
	 * interface need to cast.
	 */
	public static class ChatMessagePluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessagePluginExtension createImpl() {
			return new ChatMessagePluginImpl();
		}
	}

	/**
	 * Its typed creator is named createOAInterface instead of createImpl, so code that calls the
	 * typed method directly must use that name. It builds the generated OAInterface$$Impl.
	 */
	public static class OAInterfaceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createOAInterface();
		}

		public OAInterface createOAInterface() {
			// OAInterface$$Impl is returned as an OAInterface, so it must be a subtype of
			// OAInterface or this file fails to compile.
			return new OAInterface$$Impl();
		}
	}

	/**
	 * Builds AndLiteTeleShareItemImpl. The AndLite... and AndTele... share-item factories below
	 * each return distinct Extension types, even where the suffixes match, as with Copy,
	 * DingdingCard, Email and Qq.
	 */
	public static class AndLiteTeleShareItemFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public AndLiteTeleShareItemExtension createImpl() {
			return new AndLiteTeleShareItemImpl();
		}
	}

	/**
	 * Pairs TaurusExtensionService with TaurusExtensionServiceImpl. The rule across every factory
	 * is that the constructed class must be assignable to the typed method's return type, or
	 * compilation fails.
	 */
	public static class TaurusExtensionServiceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusExtensionService createImpl() {
			return new TaurusExtensionServiceImpl();
		}
	}

	/**
	 * The first of several ImChatMenu factories (Copy, Action, More, SaveSpaceGb). Each create()
	 * builds one menu extension object, and nothing links them at this level.
	 */
	public static class ImChatMenuCopyFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatMenuCopyExtension createImpl() {
			return new ImChatMenuCopyImpl();
		}
	}

	public static class AndTeleShareItemCopyFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public AndTeleShareItemCopyExtension createImpl() {
			return new AndTeleShareItemCopyImpl();
		}
	}

	/**
	 * Builds ImChatMenuActionImpl fresh on each call. Any per-menu state inside it is therefore
	 * not shared between two objects obtained from this factory.
	 */
	public static class ImChatMenuActionFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatMenuActionExtension createImpl() {
			return new ImChatMenuActionImpl();
		}
	}

	/**
	 * Returns PrototypeSettingItemsExtension. The other setting-item factories (General,
	 * MeetingNotification, WorkNotification, ClearAway, FontSize, Burn) each build a separate
	 * class.
	 */
	public static class PrototypeSettingItemsFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PrototypeSettingItemsExtension createImpl() {
			return new PrototypeSettingItemsImpl();
		}
	}

	public static class AndTeleShareItemDingdingCardFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public AndTeleShareItemDingdingCardExtension createImpl() {
			return new AndTeleShareItemDingdingCardImpl();
		}
	}

	public static class PhotoPreviewMenuPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PhotoPreviewMenuPluginExtension createImpl() {
			return new PhotoPreviewMenuPluginImpl();
		}
	}

	public static class ImChatMenuMoreFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatMenuMoreExtension createImpl() {
			return new ImChatMenuMoreImpl();
		}
	}

	/**
	 * Builds TaurusOpenThreadService$$Impl, imported from another package. ThreadServiceFactory
	 * further down builds ThreadService$$Impl, a different type, so the two results are not
	 * interchangeable.
	 */
	public static class TaurusOpenThreadServiceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusOpenThreadService createImpl() {
			return new TaurusOpenThreadService$$Impl();
		}
	}

	/**
	 * Builds TeleConfCreateShortViewImpl. The TeleConf... factories below each return their own
	 * view or plugin Extension type.
	 */
	public static class TeleConfCreateShortViewFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfCreateShortViewExtension createImpl() {
			return new TeleConfCreateShortViewImpl();
		}
	}

	/**
	 * Builds TaurusH5ExtensionLauncherImpl. TaurusLightAppExtensionLauncherFactory at the end of
	 * the class builds a separate launcher type.
	 */
	public static class TaurusH5ExtensionLauncherFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusH5ExtensionLauncherExtension createImpl() {
			return new TaurusH5ExtensionLauncherImpl();
		}
	}

	public static class ImChatPhotoBrowserActionFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatPhotoBrowserActionExtension createImpl() {
			return new ImChatPhotoBrowserActionImpl();
		}
	}

	public static class TaurusNavigationTabImFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusNavigationTabImExtension createImpl() {
			return new TaurusNavigationTabImImpl();
		}
	}

	/**
	 * The typed method returns TeleImplLiveScheduleListDataSourceExtension, so a caller that needs
	 * the data-source contract should cast create()'s Object to that type.
	 */
	public static class TeleImplLiveScheduleListDataSourceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleImplLiveScheduleListDataSourceExtension createImpl() {
			return new TeleImplLiveScheduleListDataSourceImpl();
		}
	}

	public static class GeneralSettingItemFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public GeneralSettingItemExtension createImpl() {
			return new GeneralSettingItemImpl();
		}
	}

	/**
	 * Builds ImSessionMenuFoldFuncAccountImpl. Nothing here registers the object anywhere, so each
	 * instance exists only in the hands of the caller that asked for it.
	 */
	public static class ImSessionMenuFoldFuncAccountFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImSessionMenuFoldFuncAccountExtension createImpl() {
			return new ImSessionMenuFoldFuncAccountImpl();
		}
	}

	/**
	 * Builds WebViewFragmentContainerImpl$$Impl and declares WebViewFragmentContainerImpl as its
	 * return type. The generated subclass, not the base class, is what callers receive.
	 */
	public static class ModuleDocFragmentContainerImplFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public WebViewFragmentContainerImpl createImpl() {
			return new WebViewFragmentContainerImpl$$Impl();
		}
	}

	/**
	 * MainBundle is written fully qualified because only MainBundle$$Impl is imported. Editing the
	 * import list means keeping one of these two forms.
	 */
	public static class MainBundleFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		/**
		 * Returns com.jaltatix.bundle.MainBundle. The created object is the generated
		 * MainBundle$$Impl, so it must extend or implement that type.
		 */
		public com.jaltatix.bundle.MainBundle createImpl() {
			return new MainBundle$$Impl();
		}
	}

	/**
	 * Builds ExtensionLifecycleContainer$$Impl through createExtensionLifecycleContainer, so
	 * create()'s result should be cast to ExtensionLifecycleContainer.
	 */
	public static class ExclusiveSdkLifecycleManagerFactory implements PluginFactory {

		@Override
		public Object create() {
			return createExtensionLifecycleContainer();
		}

		public ExtensionLifecycleContainer createExtensionLifecycleContainer() {
			return new ExtensionLifecycleContainer$$Impl();
		}
	}

	/**
	 * Builds DtTeleConfSettingGridImpl. The Dt-prefixed factories below (CommonStatusMic,
	 * ShareConfConfirmDialogV2, V3, DtconfTeleShareItemCopy) each produce a distinct class.
	 */
	public static class DtTeleConfSettingGridFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DtTeleConfSettingGridExtension createImpl() {
			return new DtTeleConfSettingGridImpl();
		}
	}

	public static class ImChatPhotoBrowserEmailFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatPhotoBrowserEmailExtension createImpl() {
			return new ImChatPhotoBrowserEmailImpl();
		}
	}

	public static class TaurusNavigationTabContactFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusNavigationTabContactExtension createImpl() {
			return new TaurusNavigationTabContactImpl();
		}
	}

	public static class MeetingNotificationSettingItemFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public MeetingNotificationSettingItemExtension createImpl() {
			return new MeetingNotificationSettingItemImpl();
		}
	}

	/**
	 * Returns PrototypeImConversationPlusExtension. Like the other Prototype factories, it takes
	 * no arguments, so any context the object needs must be supplied after creation.
	 */
	public static class PrototypeImConversationPlusFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PrototypeImConversationPlusExtension createImpl() {
			return new PrototypeImConversationPlusImpl();
		}
	}

	/**
	 * Builds ExtensionJsBridgeService$$Impl, so the object a caller receives is an
	 * ExtensionJsBridgeService, and create()'s result should be cast to that type.
	 */
	public static class ExclusiveSdkOpenJsServiceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createExtensionJsBridgeService();
		}

		public ExtensionJsBridgeService createExtensionJsBridgeService() {
			return new ExtensionJsBridgeService$$Impl();
		}
	}

	/**
	 * Builds DingtalkOpenapiNativeBridgeImpl. NativeApiServiceFactory and
	 * NativeOpenServiceManagerFactory below each return different generated service types.
	 */
	public static class DingtalkOpenapiNativeBridgeFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DingtalkOpenapiNativeBridgeExtension createImpl() {
			return new DingtalkOpenapiNativeBridgeImpl();
		}
	}

	/**
	 * createNativeOpenServiceManager returns a new NativeOpenServiceManager$$Impl on each call. If
	 * a caller needs one shared manager, it must keep the first instance itself.
	 */
	public static class NativeOpenServiceManagerFactory implements PluginFactory {

		@Override
		public Object create() {
			return createNativeOpenServiceManager();
		}

		public NativeOpenServiceManager createNativeOpenServiceManager() {
			return new NativeOpenServiceManager$$Impl();
		}
	}

	public static class DtTeleConfCommonStatusMicFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DtTeleConfCommonStatusMicExtension createImpl() {
			return new DtTeleConfCommonStatusMicImpl();
		}
	}

	/**
	 * Typed creator createNativeApiService. The result is a NativeApiService$$Impl viewed as
	 * NativeApiService.
	 */
	public static class NativeApiServiceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createNativeApiService();
		}

		public NativeApiService createNativeApiService() {
			return new NativeApiService$$Impl();
		}
	}

	/**
	 * Builds ImChatReceiveAutoTranslateAudioToTextPluginImpl. The long class names are used as
	 * they stand, and the factory adds nothing beyond construction.
	 */
	public static class ImChatReceiveAutoTranslateAudioToTextPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatReceiveAutoTranslateAudioToTextPluginExtension createImpl() {
			return new ImChatReceiveAutoTranslateAudioToTextPluginImpl();
		}
	}

	/**
	 * Builds ChatCustomFileMessageBuilderImpl. The ChatMessage...MsgProcessor factories below
	 * (Video, Interactivecard, SpaceFile, Dxcard, Image, Geo) each build one processor type.
	 */
	public static class ChatCustomFileMessageBuilderFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatCustomFileMessageBuilderExtension createImpl() {
			return new ChatCustomFileMessageBuilderImpl();
		}
	}

	public static class AndLiteTeleShareItemDingdingCardFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public AndLiteTeleShareItemDingdingCardExtension createImpl() {
			return new AndLiteTeleShareItemDingdingCardImpl();
		}
	}

	public static class WorkNotificationSettingItemFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public WorkNotificationSettingItemExtension createImpl() {
			return new WorkNotificationSettingItemImpl();
		}
	}

	/**
	 * Builds TaurusOpenApiJsBridgeImpl. This is separate from the ExtensionJsBridgeService built
	 * by ExclusiveSdkOpenJsServiceFactory.
	 */
	public static class TaurusOpenApiJsBridgeFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusOpenApiJsBridgeExtension createImpl() {
			return new TaurusOpenApiJsBridgeImpl();
		}
	}

	/**
	 * Like ActionViewFactory, this uses the diamond: ActionTextImpl's type arguments are inferred
	 * with the ActionTextExtension return type as the target.
	 */
	public static class ActionTextFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ActionTextExtension createImpl() {
			return new ActionTextImpl<>();
		}
	}

	public static class PrototypePreviewServicesFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PrototypePreviewServicesExtension createImpl() {
			return new PrototypePreviewServicesImpl();
		}
	}

	/**
	 * Returns ChatMessageVideoMsgProcessorExtension. Each call creates a fresh processor, so no
	 * state carries over between processors obtained separately.
	 */
	public static class ChatMessageVideoMsgProcessorFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessageVideoMsgProcessorExtension createImpl() {
			return new ChatMessageVideoMsgProcessorImpl();
		}
	}

	public static class ChatSessionListEmptyViewPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatSessionListEmptyViewPluginExtension createImpl() {
			return new ChatSessionListEmptyViewPluginImpl();
		}
	}

	public static class TeleConfSwitchCameraToggleViewDtAppFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfSwitchCameraToggleViewDtAppExtension createImpl() {
			return new TeleConfSwitchCameraToggleViewDtAppImpl();
		}
	}

	/**
	 * The return type is the concrete class TelConfInterfaceImpl, so a caller gets its whole
	 * public surface. The object itself is the generated TelConfInterfaceImpl$$Impl.
	 */
	public static class TelConfInterfaceImplFactory implements PluginFactory {

		@Override
		public Object create() {
			return createTelConfInterfaceImpl();
		}

		public TelConfInterfaceImpl createTelConfInterfaceImpl() {
			return new TelConfInterfaceImpl$$Impl();
		}
	}

	public static class DtconfTeleShareItemCopyFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DtconfTeleShareItemCopyExtension createImpl() {
			return new DtconfTeleShareItemCopyImpl();
		}
	}

	/**
	 * Builds ContainerConfRoomImpl. ContactSimpleConfFactory below returns a different conference
	 * type.
	 */
	public static class ContainerConfRoomFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ContainerConfRoomExtension createImpl() {
			return new ContainerConfRoomImpl();
		}
	}

	public static class ImConversationSettingMenuGroupQrCodePluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImConversationSettingMenuGroupQrCodePluginExtension createImpl() {
			return new ImConversationSettingMenuGroupQrCodePluginImpl();
		}
	}

	public static class PhotoPreviewPicSavePluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PhotoPreviewPicSavePluginExtension createImpl() {
			return new PhotoPreviewPicSavePluginImpl();
		}
	}

	/**
	 * Builds ChatMessageWatermarkPluginImpl. SecurityWatermarkServiceImplFactory below builds an
	 * unrelated SecurityWatermarkServiceImpl$$Impl.
	 */
	public static class ChatMessageWatermarkPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessageWatermarkPluginExtension createImpl() {
			return new ChatMessageWatermarkPluginImpl();
		}
	}

	public static class DtTeleShareConfConfirmDialogV2Factory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DtTeleShareConfConfirmDialogV2Extension createImpl() {
			return new DtTeleShareConfConfirmDialogV2Impl();
		}
	}

	/**
	 * Returns ChatDebugMenuPlugin rather than an ...Extension type.
	 * ConversationDebugMenuPluginFactory near the end builds a separate debug-menu type.
	 */
	public static class ChatDebugMenuPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatDebugMenuPlugin createImpl() {
			return new ChatDebugMenuPluginImpl();
		}
	}

	/**
	 * createThreadService builds ThreadService$$Impl. It is unrelated to TaurusOpenThreadService,
	 * despite the shared "ThreadService" in both names.
	 */
	public static class ThreadServiceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createThreadService();
		}

		public ThreadService createThreadService() {
			return new ThreadService$$Impl();
		}
	}

	/**
	 * Returns DemandLogsCollectPlugin. LogCollectingPluginFactory below builds a different
	 * LogCollectingPlugin$$Impl.
	 */
	public static class DemandLogsCollectPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DemandLogsCollectPlugin createImpl() {
			return new DemandLogsCollectPluginImpl();
		}
	}

	public static class ChatMessageInteractivecardMsgProcessorFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessageInteractivecardMsgProcessorExtension createImpl() {
			return new ChatMessageInteractivecardMsgProcessorImpl();
		}
	}

	public static class ChatMessageSpaceFileMsgProcessorFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessageSpaceFileMsgProcessorExtension createImpl() {
			return new ChatMessageSpaceFileMsgProcessorImpl();
		}
	}

	/**
	 * Both types are fully qualified because neither is imported. create()'s result should be cast
	 * to the declared LocationExtensionRegistration, while the concrete class is
	 * LocationExtensionWithConfig.
	 */
	public static class LocationBundleFactory implements PluginFactory {

		@Override
		public Object create() {
			return createLocationBundle();
		}

		public com.chat.location.bundle.LocationExtensionRegistration createLocationBundle() {
			return new com.chat.location.bundle.LocationExtensionWithConfig();
		}
	}

	/**
	 * Builds TaurusMapPluginImpl. It is separate from the geo message processor built by
	 * ChatMessageGeoMsgProcessorFactory.
	 */
	public static class TaurusMapPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusMapPluginExtension createImpl() {
			return new TaurusMapPluginImpl();
		}
	}

	/**
	 * Returns the concrete LightAppRuntimeReverseInterfaceImpl, built as
	 * LightAppRuntimeReverseInterfaceImpl$$Impl. LightAppRuntimeReverseInterfaceFactory below
	 * returns a different generated class for the LightAppRuntimeReverseInterface type.
	 */
	public static class LightAppRuntimeReverseInterfaceImplFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public LightAppRuntimeReverseInterfaceImpl createImpl() {
			return new LightAppRuntimeReverseInterfaceImpl$$Impl();
		}
	}

	public static class DtTeleShareConfConfirmDialogV3Factory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DtTeleShareConfConfirmDialogV3Extension createImpl() {
			return new DtTeleShareConfConfirmDialogV3Impl();
		}
	}

	/**
	 * Returns ChatAddTodoPlugin, but the concrete class is ChatAddTodoPrototype, not a
	 * ...PluginImpl, so code searching for the implementation by naming pattern will miss it.
	 */
	public static class ChatAddTodoPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatAddTodoPlugin createImpl() {
			return new ChatAddTodoPrototype();
		}
	}

	/**
	 * createSecurityWatermarkServiceImpl returns the generated SecurityWatermarkServiceImpl$$Impl,
	 * viewed as SecurityWatermarkServiceImpl.
	 */
	public static class SecurityWatermarkServiceImplFactory implements PluginFactory {

		@Override
		public Object create() {
			return createSecurityWatermarkServiceImpl();
		}

		public SecurityWatermarkServiceImpl createSecurityWatermarkServiceImpl() {
			return new SecurityWatermarkServiceImpl$$Impl();
		}
	}

	public static class TeleConfImAudioRecordEnableFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfImAudioRecordEnableExtension createImpl() {
			return new TeleConfImAudioRecordEnableImpl();
		}
	}

	public static class ChatMessageDxcardMsgProcessorFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessageDxcardMsgProcessorExtension createImpl() {
			return new ChatMessageDxcardMsgProcessorImpl();
		}
	}

	/**
	 * Returns ChatToolPlugin. It is one of the chat plugins (Tool, Input, App, EduChatApp) whose
	 * declared types carry no Extension suffix.
	 */
	public static class ChatToolPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatToolPlugin createImpl() {
			return new ChatToolPluginImpl();
		}
	}

	public static class TeleConfRoomInfoConfigViewFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfRoomInfoConfigViewExtension createImpl() {
			return new TeleConfRoomInfoConfigViewImpl();
		}
	}

	public static class ContactSimpleConfFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ContactSimpleConfExtension createImpl() {
			return new ContactSimpleConfImpl();
		}
	}

	public static class ChatInputPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatInputPlugin createImpl() {
			return new ChatInputPluginImpl();
		}
	}

	/**
	 * Builds LightAppRuntimeReverseInterface$$Impl from the runtimebase package. The two LightApp
	 * factories yield different classes, so a cast meant for one may fail for the other.
	 */
	public static class LightAppRuntimeReverseInterfaceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createLightAppRuntimeReverseInterface();
		}

		public LightAppRuntimeReverseInterface createLightAppRuntimeReverseInterface() {
			return new LightAppRuntimeReverseInterface$$Impl();
		}
	}

	public static class TeleConfChooseContactDtAppFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfChooseContactDtAppExtension createImpl() {
			return new TeleConfChooseContactDtAppImpl();
		}
	}

	public static class ImChatPhotoBrowserFavoriteFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatPhotoBrowserFavoriteExtension createImpl() {
			return new ImChatPhotoBrowserFavoriteImpl();
		}
	}

	public static class ChatMessageImageMsgProcessorFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessageImageMsgProcessorExtension createImpl() {
			return new ChatMessageImageMsgProcessorImpl();
		}
	}

	public static class TeleConfRecordDetailPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfRecordDetailPluginExtension createImpl() {
			return new TeleConfRecordDetailPluginImpl();
		}
	}

	public static class ChatTopBannerPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatTopBannerPluginExtension createImpl() {
			return new ChatTopBannerPluginImpl();
		}
	}

	/**
	 * createLogCollectingPlugin builds LogCollectingPlugin$$Impl from the teleconf panel package.
	 */
	public static class LogCollectingPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createLogCollectingPlugin();
		}

		public LogCollectingPlugin createLogCollectingPlugin() {
			return new LogCollectingPlugin$$Impl();
		}
	}

	public static class PrototypeNavigationTabFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PrototypeNavigationTabExtension createImpl() {
			return new PrototypeNavigationTabImpl();
		}
	}

	public static class ChatMessageGeoMsgProcessorFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatMessageGeoMsgProcessorExtension createImpl() {
			return new ChatMessageGeoMsgProcessorImpl();
		}
	}

	/**
	 * createWebViewImpl returns the generated WebViewImpl$$Impl. It is unrelated to the
	 * WebViewFragmentContainerImpl built earlier.
	 */
	public static class WebViewImplFactory implements PluginFactory {

		@Override
		public Object create() {
			return createWebViewImpl();
		}

		public WebViewImpl createWebViewImpl() {
			return new WebViewImpl$$Impl();
		}
	}

	/**
	 * Returns EduChatAppPlugin, built as ChatPrototypeEduChatPlugin. The concrete class name does
	 * not follow the factory's name.
	 */
	public static class EduChatAppPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public EduChatAppPlugin createImpl() {
			return new ChatPrototypeEduChatPlugin();
		}
	}

	public static class ChatAppPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatAppPlugin createImpl() {
			return new ChatAppPluginImpl();
		}
	}

	public static class ImChatMenuSaveSpaceGbFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatMenuSaveSpaceGbExtension createImpl() {
			return new ImChatMenuSaveSpaceGbImpl();
		}
	}

	public static class ClearAwaySettingItemFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ClearAwaySettingItemExtension createImpl() {
			return new ClearAwaySettingItemImpl();
		}
	}

	public static class AndLiteTeleShareItemQqFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public AndLiteTeleShareItemQqExtension createImpl() {
			return new AndLiteTeleShareItemQqImpl();
		}
	}

	public static class ChatSessionPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ChatSessionPluginExtension createImpl() {
			return new ChatSessionPluginImpl();
		}
	}

	/**
	 * Returns FontSizeSettingItem, built as FontSizeSettingItemImpl. BurnSettingItemFactory below
	 * follows the same non-Extension naming.
	 */
	public static class FontSizeSettingItemFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public FontSizeSettingItem createImpl() {
			return new FontSizeSettingItemImpl();
		}
	}

	/**
	 * createUserEngineInterface builds UserEngineInterface$$Impl, taken from the userbase package
	 * import.
	 */
	public static class UserEngineInterfaceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createUserEngineInterface();
		}

		public UserEngineInterface createUserEngineInterface() {
			return new UserEngineInterface$$Impl();
		}
	}

	public static class AndTeleShareItemEmailFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public AndTeleShareItemEmailExtension createImpl() {
			return new AndTeleShareItemEmailImpl();
		}
	}

	public static class TeleConfThemeInputViewFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfThemeInputViewExtension createImpl() {
			return new TeleConfThemeInputViewImpl();
		}
	}

	/**
	 * Builds DiskPreviewExtensionContainerImpl. The object is returned bare, so any container
	 * setup has to happen in the caller after create().
	 */
	public static class DiskPreviewExtensionContainerFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public DiskPreviewExtensionContainerExtension createImpl() {
			return new DiskPreviewExtensionContainerImpl();
		}
	}

	public static class TaurusImOpenapiRegisterFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusImOpenapiRegisterExtension createImpl() {
			return new TaurusImOpenapiRegisterImpl();
		}
	}

	/**
	 * Returns TaurusRuntimeService. The runtime service and TaurusExtensionService each come from
	 * their own factory, and nothing here links the two objects.
	 */
	public static class TaurusRuntimeServiceFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusRuntimeService createImpl() {
			return new TaurusRuntimeServiceImpl();
		}
	}

	public static class EpChatMsgMenuProxyFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public EpChatMsgMenuProxyExtension createImpl() {
			return new EpChatMsgMenuProxyImpl();
		}
	}

	public static class PrototypeTopBarFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public PrototypeTopBar createImpl() {
			return new PrototypeTopBarImpl();
		}
	}

	public static class BurnSettingItemFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public BurnSettingItem createImpl() {
			return new BurnSettingItemImpl();
		}
	}

	/**
	 * Builds BundleExtensionsImpl. It is distinct from MainBundleFactory's generated
	 * MainBundle$$Impl.
	 */
	public static class BundleExtensionsFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public BundleExtensionsExtension createImpl() {
			return new BundleExtensionsImpl();
		}
	}

	public static class ImChatPhotoBrowserExtractImgTextFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ImChatPhotoBrowserExtractImgTextExtension createImpl() {
			return new ImChatPhotoBrowserExtractImgTextImpl();
		}
	}

	public static class TeleConfCollaborativeViewFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TeleConfCollaborativeViewExtension createImpl() {
			return new TeleConfCollaborativeViewImpl();
		}
	}

	public static class ConversationDebugMenuPluginFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public ConversationDebugMenuPlugin createImpl() {
			return new ConversationDebugMenuPluginImpl();
		}
	}

	/**
	 * Last of the factories. It builds TaurusLightAppExtensionLauncherImpl as a
	 * TaurusLightAppExtensionLauncherExtension, following the same create()-to-createImpl()
	 * delegation as the rest.
	 */
	public static class TaurusLightAppExtensionLauncherFactory implements PluginFactory {

		@Override
		public Object create() {
			return createImpl();
		}

		public TaurusLightAppExtensionLauncherExtension createImpl() {
			return new TaurusLightAppExtensionLauncherImpl();
		}
	}
}
