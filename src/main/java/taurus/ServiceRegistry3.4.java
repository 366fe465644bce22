/*
 * Builds a long list of extension services behind one uniform factory shape: each nested static
 * class implements ServiceFactory2, and its create() returns Object by handing back what a typed
 * createX() method constructs. Every createX() runs a plain constructor, so nothing is cached and
 * two create() calls on the same factory give two distinct objects; any sharing is up to whoever
 * keeps the result. The outer class holds two maps, one from a Class to a String and one from a
 * String to a PluginDefinition, both empty when a ServiceRegistry3 is constructed. The factories
 * are static and hold no state, so they can be created and used without any ServiceRegistry3
 * instance and never read or write those maps.
 */
package taurus;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface$$Impl;
import com.alibaba.android.dingtalk.extension.service.ToastService;
import com.alibaba.android.dingtalk.extension.service.ToastService$$Impl;
import com.alibaba.android.dingtalk.openapi.web.service.WebService;
import com.alibaba.android.dingtalk.openapi.web.service.WebService$$Impl;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchInterface$$Impl;
import com.alibaba.android.dingtalk.wallet.base.WalletInterface;
import com.alibaba.android.dingtalk.wallet.base.WalletInterface$$Impl;
import com.alibaba.android.dingtalkbase.proxy.OAInterfaceImpl;
import com.alibaba.android.dingtalkbase.proxy.OAInterfaceImpl$$Impl;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.IMInterface$$Impl;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusLogService;
import com.alibaba.android.taurus.extension.service.TaurusLogService$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenToastService;
import com.alibaba.android.taurus.extension.service.TaurusOpenToastService$$Impl;
import com.alibaba.android.teleconf.impls.TelConfProjectionImpl;
import com.alibaba.android.teleconf.impls.TelConfProjectionImpl$$Impl;
import com.alibaba.dingtalk.mzwa.impl.MzwaInterfaceImpl;
import com.alibaba.dingtalk.mzwa.impl.MzwaInterfaceImpl$$Impl;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface$$Impl;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface$$Impl;
import com.alibaba.taurus.dingtalkadapter.search.SearchImpl;
import com.alibaba.taurus.dingtalkadapter.search.SearchImpl$$Impl;
import com.jaltatix.bundle.extension.EMMEpSecurityCaptureImpl;
import com.jaltatix.bundle.extension.EMMEpSecurityCaptureImpl$$Impl;
import com.networkbench.bundle.JsServicePlugin__GENERATE;
import com.networkbench.bundle.JsServicePlugin__GENERATE$$Impl;
import com.networkbench.bundle.MainBundle__GENERATE;
import com.networkbench.bundle.MainBundle__GENERATE$$Impl;
import com.garsadex.sandbox.bundle.MainBundle;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of service factories.
 */
public class ServiceRegistry3 implements ServiceProvider {
  /**
   * Keyed by Class objects, which compare by identity, so the same class loaded through two class
   * loaders makes two separate keys. Putting a class that is already present replaces its old
   * String. HashMap also accepts a null key and null values, so a get() that returns null does not
   * by itself show the class is absent. The String values have the same type as the keys of
   * services.
   */
  private Map<Class<?>, String> classNames = new HashMap<>();
  /**
   * Holds at most one PluginDefinition per String key, and a second put for the same key drops the
   * first. Both maps are plain HashMaps made with the instance and do no locking, so use from
   * several threads needs outside synchronization.
   */
  private Map<String, PluginDefinition> services = new HashMap<>();

  /**
   * The name ends in Provider rather than Factory, but the class keeps the same shape as every
   * other nested factory here.
   */
  public static class ActionTextProvider implements ServiceFactory2 {
    /**
     * create() is typed Object because that is what ServiceFactory2 declares; callers going
     * through the interface must cast back to ActionText, and a wrong cast fails with
     * ClassCastException.
     */
    @Override
    public Object create() {
      return createActionText();
    }

    /**
     * Callers holding this class directly can use the typed method and skip the cast that create()
     * would need.
     */
    public ActionText createActionText() {
      // The diamond lets the compiler infer ActionTextImpl's type arguments from the ActionText
      // return target; each call builds a new object.
      return new ActionTextImpl<>();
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
   * Only the RawConfigHolder contract reaches callers, so replacing RawConfigHolderImpl here
   * changes what every consumer gets without touching them.
   */
  public static class RawConfigHolderFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createRawConfigHolder();
    }

    public RawConfigHolder createRawConfigHolder() {
      return new RawConfigHolderImpl();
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
   * One of several app-level services built here (AppLaunch, AppHook, AppStartup, AppInit,
   * AppModule); each factory stands alone, so creating one never creates the others or fixes an
   * order among them.
   */
  public static class AppLaunchServiceFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createAppLaunchService();
    }

    public AppLaunchService createAppLaunchService() {
      return new AppLaunchServiceImpl();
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
      return new ConfSummarySettingItemImpl();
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
      return new SingleChatFuncMenuPluginImpl();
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
      return new ReplyMessageProcessorPluginImpl();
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
   * SearchHeaderPluginImpl is returned as SearchHeaderPlugin, a new one per call.
   */
  public static class SearchHeaderPluginFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createSearchHeaderPlugin();
    }

    public SearchHeaderPlugin createSearchHeaderPlugin() {
      return new SearchHeaderPluginImpl();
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
      return new DingMessageProcessorImpl();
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
   * Returns a new QuitGroupMenuPluginImpl per call.
   */
  public static class QuitGroupMenuPluginFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createQuitGroupMenuPlugin();
    }

    public QuitGroupMenuPlugin createQuitGroupMenuPlugin() {
      return new QuitGroupMenuPluginImpl();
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
   * EfficientModeSettingItemImpl is returned under EfficientModeSettingItem.
   */
  public static class EfficientModeSettingItemFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createEfficientModeSettingItem();
    }

    public EfficientModeSettingItem createEfficientModeSettingItem() {
      return new EfficientModeSettingItemImpl();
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
      return new TopSearchStickyHeaderImpl();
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
      return new DebugChatAddPluginImpl();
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
      return new TextMessagePluginImpl();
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
      return new ConfViewHolderCreatorImpl();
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
      return new DingMessageSettingItemImpl();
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
      return new QqShareItemPluginImpl();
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
   * Builds SpaceFileUpdateMessagePluginImpl afresh on every call.
   */
  public static class SpaceFileUpdateMessagePluginFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createSpaceFileUpdateMessagePlugin();
    }

    public SpaceFileUpdateMessagePlugin createSpaceFileUpdateMessagePlugin() {
      return new SpaceFileUpdateMessagePluginImpl();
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
      return new ForwardMenuPluginImpl();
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
      return new ClearChatMenuPluginImpl();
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
      return new CopyMenuPluginImpl();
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
      return new SingleChatFilePluginImpl();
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
      return new GroupNamePluginImpl();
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
      return new FaceBeautySettingItemImpl();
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
   * DisbandGroupMenuPluginImpl is returned as DisbandGroupMenuPlugin.
   */
  public static class DisbandGroupMenuPluginFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createDisbandGroupMenuPlugin();
    }

    public DisbandGroupMenuPlugin createDisbandGroupMenuPlugin() {
      return new DisbandGroupMenuPluginImpl();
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
      return new AvScheduleViewHolderBinderImpl();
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
      return new TeleCommonStatusSignalPluginImpl();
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
      return new SmsShareItemPluginImpl();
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
      return new SpecialMessageSettingItemImpl();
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
      return new SaveToPhoneMenuPluginImpl();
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
   * Returns a new SystemTipsMessagePluginImpl per call.
   */
  public static class SystemTipsMessagePluginFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createSystemTipsMessagePlugin();
    }

    public SystemTipsMessagePlugin createSystemTipsMessagePlugin() {
      return new SystemTipsMessagePluginImpl();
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
      return new FileEditExtensionImpl();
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
      return new GroupMyNickPluginImpl();
    }
  }

  public static class TodoMenuPluginFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createTodoMenuPlugin();
    }

    public TodoMenuPlugin createTodoMenuPlugin() {
      return new TodoMenuPluginImpl();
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
      return new GroupFilePluginImpl();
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
      return new SystemMessagePluginImpl();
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
   * Builds VoiceTranslateMenuPluginImpl each time.
   */
  public static class VoiceTranslateMenuPluginFactory implements ServiceFactory2 {
    @Override
    public Object create() {
      return createVoiceTranslateMenuPlugin();
    }

    public VoiceTranslateMenuPlugin createVoiceTranslateMenuPlugin() {
      return new VoiceTranslateMenuPluginImpl();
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
}
