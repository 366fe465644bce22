/*
 * Holds one small factory per service, each nested class implementing ServiceFactory2 so callers
 * can obtain implementations without naming the concrete classes. Every newInstance() delegates to
 * a typed creation method on the same class, which calls a constructor and returns the result.
 * newInstance() widens that result to Object, so generic callers must cast it to the service type;
 * code holding the concrete factory can call the typed method and skip the cast. No factory keeps
 * fields or caches, so each call builds a brand-new object and the factories need no setup or call
 * order.
 */
package taurus;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.interfaces.DingInterface$$Impl;
import com.alibaba.android.dingtalk.extension.service.DialogService;
import com.alibaba.android.dingtalk.extension.service.DialogService$$Impl;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.LogService$$Impl;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface;
import com.alibaba.android.taurus.extension.service.TaurusOpenDialogService;
import com.alibaba.android.teleplugin.home.video.AvScheduleFragment;
import com.alibaba.android.teleplugin.home.video.AvScheduleFragment$$Impl;
import com.alibaba.android.teleplugin.home.video.ConfHomeFragment;
import com.alibaba.android.teleplugin.home.video.ConfHomeFragment$$Impl;
import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.taurus.im.impl.IMServiceImpl;
import com.alibaba.taurus.web.core.exclusive.ExternalWebServiceImpl;
import com.jaltatix.bundle.extension.EMMEpSecuritySensitiveImpl;
import com.jaltatix.bundle.extension.EMMEpSecurityWaterMarkImpl;
import com.garsadex.sandbox.bundle.SFCustomVpn;
import com.garsadex.sandbox.bundle.SFSettingMenu;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of service factories; each nested factory creates one service implementation.
 */
public class ServiceFactoryRegistry implements ConditionRegistry {

    /**
     * Keyed by Class object with a String value; created eagerly with the registry so it is never
     * null, and as a plain HashMap it is unsynchronized and accepts one null key and null values.
     */
    private Map<Class<?>, String> classNames = new HashMap<>();

    /**
     * Maps a String key to a PluginEntry; like classNames it starts empty for each registry
     * instance and gives no thread-safety of its own.
     */
    private Map<String, PluginEntry> services = new HashMap<>();

    /**
     * Builds FeatureSwitchInterface$$Impl objects; two calls to newInstance() yield two distinct
     * objects, so a == b is false and any state in one is never seen through the other.
     */
    public static class FeatureSwitchProvider implements ServiceFactory2 {

        /**
         * Returns the same object createFeatureSwitch() builds, typed only as Object; its runtime
         * class is still FeatureSwitchInterface$$Impl, so a cast to FeatureSwitchInterface
         * succeeds.
         */
        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public MarkdownMessagePlugin createService() {
            return new MarkdownMessagePluginImpl();
        }
    }

    /**
     * Hands out RoomInfoViewDecorated as RoomInfoView2; casting a newInstance() result to
     * RoomInfoView2 works because of that assignment.
     */
    public static class RoomInfoViewProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public RoomInfoView2 createService() {
            return new RoomInfoViewDecorated();
        }
    }

    /**
     * Yields a ConfigurableScheduleListDataSource behind the ScheduleListDataSource2 type, one new
     * object per request.
     */
    public static class ScheduleListDataSourceProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public NameCardMessageProcessorPlugin createService() {
            return new NameCardMessageProcessorPluginImpl();
        }
    }

    /**
     * Produces GroupAnnouncementMessageProcessorPluginImpl typed as
     * GroupAnnouncementMessageProcessorPlugin, fresh on every call.
     */
    public static class GroupAnnouncementMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public GroupAnnouncementMessageProcessorPlugin createService() {
            return new GroupAnnouncementMessageProcessorPluginImpl();
        }
    }

    /**
     * Supplies ActionText objects backed by ActionTextImpl.
     */
    public static class ActionTextProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return create();
        }

        public ActionText create() {
            // The diamond lets the compiler infer ActionTextImpl's type arguments from the
            // declared return type, so a change to ActionText's parameters flows into this call.
            return new ActionTextImpl<>();
        }
    }

    /**
     * Creates UserRealmInterface$$Impl, named in full because only UserRealmInterface itself is
     * imported.
     */
    public static class UserRealmProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public LinkMessageProcessPlugin createService() {
            return new LinkMessageProcessPluginImpl();
        }
    }

    /**
     * New ConversationInfoPluginImpl per call, typed as ConversationInfoPlugin.
     */
    public static class ConversationInfoPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public ScheduleChatAddPlugin createService() {
            return new ScheduleChatAddPrototype();
        }
    }

    /**
     * VoicePlaySettingItem is served by ConfigurableContactEntry, whose name does not follow the
     * interface name; the assignment alone ties them.
     */
    public static class VoicePlaySettingItemProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public VoicePlaySettingItem createService() {
            return new ConfigurableContactEntry();
        }
    }

    /**
     * Backs FaceBeautyToggleView with a new FaceBeautyToggleViewConfig each call.
     */
    public static class FaceBeautyToggleViewProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public FaceBeautyToggleView createService() {
            return new FaceBeautyToggleViewConfig();
        }
    }

    /**
     * Fresh MergeForwardMessageProcessorPluginImpl per call, typed as
     * MergeForwardMessageProcessorPlugin.
     */
    public static class MergeForwardMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public MergeForwardMessageProcessorPlugin createService() {
            return new MergeForwardMessageProcessorPluginImpl();
        }
    }

    /**
     * Backs GenericChatAddPlugin with GenericChatAddPrototype, one per call.
     */
    public static class GenericChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public GenericChatAddPlugin createService() {
            return new GenericChatAddPrototype();
        }
    }

    /**
     * Returns a new AvScheduleFragment$$Impl typed as AvScheduleFragment; each call yields its own
     * object, never a reused one.
     */
    public static class AvScheduleFragmentProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createAvScheduleFragment();
        }

        public AvScheduleFragment createAvScheduleFragment() {
            return new AvScheduleFragment$$Impl();
        }
    }

    /**
     * New FileMessageProcessorImpl per call, typed as FileMessageProcessor.
     */
    public static class FileMessageProcessorProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public FileMessageProcessor createService() {
            return new FileMessageProcessorImpl();
        }
    }

    /**
     * Constructs TaurusOpenDialogService$$Impl by fully qualified name; only the service type is
     * imported.
     */
    public static class TaurusOpenDialogProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public MineMessageSettingItem createService() {
            return new MineMessageSettingItemImpl();
        }
    }

    /**
     * New SearchConversationPluginImpl per call, typed as SearchConversationPlugin.
     */
    public static class SearchConversationPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public SearchConversationPlugin createService() {
            return new SearchConversationPluginImpl();
        }
    }

    /**
     * Backs BurnChatAddPlugin with a BurnChatAddPrototype per call.
     */
    public static class BurnChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public BurnChatAddPlugin createService() {
            return new BurnChatAddPrototype();
        }
    }

    /**
     * New LiveViewHolderCreatorImpl per call, typed as LiveViewHolderCreator.
     */
    public static class LiveViewHolderCreatorProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public LiveViewHolderCreator createService() {
            return new LiveViewHolderCreatorImpl();
        }
    }

    /**
     * VoiceCallOptimizeSettingItem is backed by ConfigurableSettingCell, a differently named
     * class, assigned through the interface type.
     */
    public static class VoiceCallOptimizeSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public CalendarSharePlugin createService() {
            return new CalendarSharePluginImpl();
        }
    }

    /**
     * New ChatMenuItemPluginImpl per call, typed as ChatMenuItemPlugin.
     */
    public static class ChatMenuItemPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public ChatMenuItemPlugin createService() {
            return new ChatMenuItemPluginImpl();
        }
    }

    /**
     * Backs MemberControlTab with a new MemberControlTabConfig per call.
     */
    public static class MemberControlTabProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public MemberControlTab createService() {
            return new MemberControlTabConfig();
        }
    }

    /**
     * Constructs SFSettingMenu$$Impl by fully qualified name and returns it as SFSettingMenu.
     */
    public static class SFSettingMenuProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createWebView();
        }

        public WebViewInterface createWebView() {
            return new com.alibaba.dingtalk.runtimebase.web.WebViewInterface$$Impl();
        }
    }

    /**
     * New TabListLoaderSelectorImpl per call, typed as TabListLoaderSelector.
     */
    public static class TabListLoaderSelectorProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public TabListLoaderSelector createService() {
            return new TabListLoaderSelectorImpl();
        }
    }

    /**
     * New ChatInputPluginImpl per call, typed as ChatInputPlugin.
     */
    public static class ChatInputPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public AudioMessageProcessor createService() {
            return new AudioMessageProcessorImpl();
        }
    }

    /**
     * Creates AccountInterface$$Impl, whose class is imported and so used by its short name.
     */
    public static class AccountProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createExtensionJSBridge();
        }

        public ExtensionJSBridgeContainer createExtensionJSBridge() {
            return new com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer$$Impl();
        }
    }

    /**
     * Returns a new ConfHomeFragment$$Impl typed as ConfHomeFragment; as with the other fragment
     * factory, no instance is reused.
     */
    public static class ConfHomeFragmentProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createConfHomeFragment();
        }

        public ConfHomeFragment createConfHomeFragment() {
            return new ConfHomeFragment$$Impl();
        }
    }

    /**
     * New GeneralSettingItemImpl per call, typed as GeneralSettingItem.
     */
    public static class GeneralSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public GroupIdPlugin createService() {
            return new GroupIdPluginImpl();
        }
    }

    /**
     * Creates ContactInterface$$Impl by fully qualified name even though ContactInterface is
     * imported, since its $$Impl class is not.
     */
    public static class ContactProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createContact();
        }

        public ContactInterface createContact() {
            return new com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl();
        }
    }

    /**
     * Constructs SFCustomVpn$$Impl and returns it as SFCustomVpn.
     */
    public static class SFCustomVpnProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public MeetingLogUploader createService() {
            return new MeetingLogUploaderImpl();
        }
    }

    /**
     * Creates AppStartupServiceImpl; repeated calls give separate objects.
     */
    public static class AppStartupServiceProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public AppStartupService createService() {
            return new AppStartupServiceImpl();
        }
    }

    /**
     * New LoginHeaderPluginImpl per call, typed as LoginHeaderPlugin.
     */
    public static class LoginHeaderPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public LoginHeaderPlugin createService() {
            return new LoginHeaderPluginImpl();
        }
    }

    /**
     * Builds GlobalTagInterface$$Impl by fully qualified name, typed as GlobalTagInterface.
     */
    public static class GlobalTagProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public TeleCommonStatusNamePlugin createService() {
            return new TeleCommonStatusNamePluginImpl();
        }
    }

    /**
     * Backs MicToggleView with MicToggleViewDecorated, one per call.
     */
    public static class MicToggleViewProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public MicToggleView createService() {
            return new MicToggleViewDecorated();
        }
    }

    /**
     * Backs HomeTopBarExtension with a new HomeTopBarConfig per call.
     */
    public static class HomeTopBarExtensionProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public ReplyMenuPlugin createService() {
            return new ReplyMenuPluginImpl();
        }
    }

    /**
     * New SpaceFolderMessagePluginImpl per call, typed as SpaceFolderMessagePlugin.
     */
    public static class SpaceFolderMessagePluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public SpaceFolderMessagePlugin createService() {
            return new SpaceFolderMessagePluginImpl();
        }
    }

    /**
     * New EnhanceNotificationSettingItemImpl per call, typed as EnhanceNotificationSettingItem.
     */
    public static class EnhanceNotificationSettingItemProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public EnhanceNotificationSettingItem createService() {
            return new EnhanceNotificationSettingItemImpl();
        }
    }

    /**
     * Both the return type LocationServiceBase and the class RawConfigService are written fully
     * qualified because neither is imported.
     */
    public static class LocationServiceProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public NormalMessageSettingItem createService() {
            return new NormalMessageSettingItemImpl();
        }
    }

    /**
     * Returns CaPluginImpl under the CaPluginBase type.
     */
    public static class CaPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public WeixinShareItemPlugin createService() {
            return new WeixinShareItemPluginImpl();
        }
    }

    /**
     * Creates DialogService$$Impl, imported and so used by its short name.
     */
    public static class DialogServiceProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createEMMSensitive();
        }

        public EMMEpSecuritySensitiveImpl createEMMSensitive() {
            return new com.jaltatix.bundle.extension.EMMEpSecuritySensitiveImpl$$Impl();
        }
    }

    /**
     * Backs TeleNotificationPlugin with RawConfigNotificationPlugin, one per call.
     */
    public static class TeleNotificationPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
            return createService();
        }

        public TeleNotificationPlugin createService() {
            return new RawConfigNotificationPlugin();
        }
    }

    /**
     * New OrgContactPluginImpl per call, typed as OrgContactPlugin.
     */
    public static class OrgContactPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public BehaviorContributor createService() {
            return new BehaviorContributorImpl();
        }
    }

    /**
     * New ChatToolServiceImpl per call, typed as ChatToolService.
     */
    public static class ChatToolServiceProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public JsiExtensionLauncher createService() {
            return new JsiExtensionLauncherImpl();
        }
    }

    /**
     * Backs DingChatAddPlugin with DingChatAddPrototype, one per call.
     */
    public static class DingChatAddPluginProvider implements ServiceFactory2 {

        @Override
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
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
        public Object newInstance() {
            return createService();
        }

        public TLogService createService() {
            return new ConfigAwareService();
        }
    }

}
