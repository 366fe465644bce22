/*
 * Holds one stateless factory per service, each of which builds a fresh implementation object when
 * asked. Every nested factory implements ServiceFactory2: its create() hands out the product typed
 * as Object and only forwards to createService(), which declares the narrower service type and
 * calls a no-argument constructor. Nothing is cached, so two create() calls on the same factory
 * give two distinct objects, and a result is never null. The registry keeps two maps whose key and
 * value types let a lookup run from a Class to a String name and from that name to a
 * PluginDefinition.
 */
package taurus;

import com.almeto.android.dingtalk.redpackets.base.RedPacketInterface;
import com.almeto.android.dingtalk.redpackets.base.RedPacketInterface$$Impl;
import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface;
import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface$$Impl;
import com.alibaba.android.dingtalk.extension.service.PermissionService;
import com.alibaba.android.dingtalk.extension.service.PermissionService$$Impl;
import com.alibaba.android.dingtalk.login.LoginInterface;
import com.alibaba.android.dingtalk.login.LoginInterface$$Impl;
import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl;
import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService;
import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService$$Impl;
import com.alibaba.android.teleconf.impls.TelPhoneContactInterfaceImpl;
import com.alibaba.android.teleconf.impls.TelPhoneContactInterfaceImpl$$Impl;
import com.alibaba.taurus.dingtalk.openapi.security.service.IWatermarkService;
import com.alibaba.taurus.dingtalk.openapi.security.service.IWatermarkService$$Impl;
import com.alibaba.taurus.dingtalkadapter.main.MainImpl;
import com.alibaba.taurus.dingtalkadapter.main.MainImpl$$Impl;
import com.alibaba.taurus.disk.core.ExternalDiskService;
import com.alibaba.taurus.disk.core.ExternalDiskService$$Impl;
import com.alibaba.taurus.im.base.IMOpenService;
import com.alibaba.taurus.im.base.IMOpenService$$Impl;
import com.alibaba.taurus.im.impl.IMServiceOpenWrapper;
import com.alibaba.taurus.im.impl.IMServiceOpenWrapper$$Impl;
import com.alibaba.taurus.im.open.IMOpenServiceImpl;
import com.alibaba.taurus.im.open.IMOpenServiceImpl$$Impl;
import com.jaltatix.bundle.extension.EMMEpSecurityExtensionImpl;
import com.jaltatix.bundle.extension.EMMEpSecurityExtensionImpl$$Impl;
import com.garsadex.sandbox.bundle.SFJSServicePlugin;
import com.garsadex.sandbox.bundle.SFJSServicePlugin$$Impl;
import java.util.HashMap;
import java.util.Map;

// Registry of service factories; each nested factory creates one service implementation.
public class ServiceRegistry3 implements ConditionRegistry {

    /**
     * Keyed by Class object, so two different Class values map separately even if they share a
     * simple name; as a plain HashMap it is not synchronized, accepts one null key, and a second
     * put for the same key replaces the earlier name.
     */
    private Map<Class<?>, String> classNames = new HashMap<>();
    /**
     * Keyed by the String names that classNames can supply; a repeated name overwrites its
     * PluginDefinition rather than keeping both, and get on a missing name returns null instead of
     * throwing.
     */
    private Map<String, PluginDefinition> services = new HashMap<>();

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

        public ShareCalendarItemPlugin createService() {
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
     */
    public static class AppLaunchServiceFactory implements ServiceFactory2 {

        @Override
        public Object create() {
            return createService();
        }

        public AppLaunchService createService() {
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
            return new OwnerManagePluginImpl();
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
            return new ChatMenuConfigS();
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

}
