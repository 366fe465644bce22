/* * The rest of the generated plug-in registry ServiceRegistry3: the registrations (classNames/services * lines of registerAll) and the nested factories of the plug-ins whose classes do not compile yet, moved
 * here unchanged so that the registry the start needs can be built. This piece stays out of the build;
 * each registration goes back into ServiceRegistry3 as soon as its plug-in compiles.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.panel.control.LogCollectingPlugin;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.android.teleconf.impls.TelConfProjectionImpl;
import com.alibaba.android.teleplugin.home.video.AvScheduleFragment;

     * Factory for "im_conversationSetting_menu_robot_plugin", keyed from RobotMenuPlugin.class.
     * Every call constructs a new RobotMenuPluginImpl, so any state the plugin keeps lives only in
     * the object the caller receives.
     * Returns a RobotMenuPluginImpl typed as RobotMenuPlugin; repeated calls never share one
     * instance.
    public static class ImConversationSettingRobotPluginProvider implements ServiceFactory {
        public RobotMenuPlugin create() { return new RobotMenuPlugin(); }

        public RobotMenuPlugin createRobotMenuPlugin() {
            return new RobotMenuPlugin();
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
    public static class ChatMessageCallResultMsgProcessorProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public CallResultMessageProcessor create() { return new RawConfigCarrier2(); }
    }
    public static class ChatSessionlistWatermarkPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SessionListWatermarkPlugin create() { return new WatermarkPlugin(); }
    }
    public static class ImVideoConfChatAppModelPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public VideoConfChatPlugin create() { return new ConfigurableVideoConfPlugin(); }
    }
    public static class ImEducationChatAppModelPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public EduChatAppPlugin create() { return new ConfigurableEduChatPlugin(); }
    }
    public static class ChatTextMessagePreSendPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public TextMessagePreSendPlugin create() { return new TextMessagePreSendPlugin(); }
    }
    public static class ChatSessionCustomMsgWindowHeaderProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public MsgWindowHeaderPlugin create() { return new MsgWindowHeaderPlugin(); }
    }
    public static class DtTeleConfCommonStatusShareProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public TeleCommonStatusSharePlugin create() { return new TeleCommonStatusSharePlugin(); }
    }
    public static class ChatSessionCustomSessionTabHeaderProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public SessionTabHeaderPlugin create() { return new SessionTabHeaderPlugin(); }
    }
        classNames.put(VoiceTranslateMenuPlugin.class, "im_chat_menu_voice_translate_message_gb");
        services.put("im_chat_menu_voice_translate_message_gb", new PluginEntry(new VoiceTranslateMenuPluginFactory(), "im_chat_menu_voice_translate_message_gb", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(QuitGroupMenuPlugin.class, "im_conversationSetting_menu_quitGroup_plugin");
        services.put("im_conversationSetting_menu_quitGroup_plugin", new PluginEntry(new QuitGroupMenuPluginFactory(), "im_conversationSetting_menu_quitGroup_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SearchHeaderPlugin.class, "chat_session_customSearchHeader");
        services.put("chat_session_customSearchHeader", new PluginEntry(new SearchHeaderPluginFactory(), "chat_session_customSearchHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TelConfProjectionImpl.class, "module_teleConfProjection_impl");
        services.put("module_teleConfProjection_impl", new PluginEntry(new TelConfProjectionFactory(), "module_teleConfProjection_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TopBarStickyHeader.class, "chat_session_bottomStickyHeader");
        services.put("chat_session_bottomStickyHeader", new PluginEntry(new ChatSessionBottomStickyHeaderProvider(), "chat_session_bottomStickyHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TextMessagePreSendPlugin.class, "chat_text_message_preSend_plugin");
        services.put("chat_text_message_preSend_plugin", new PluginEntry(new ChatTextMessagePreSendPluginProvider(), "chat_text_message_preSend_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CallResultMessageProcessor.class, "chat_message_call_result_msg_processor");
        services.put("chat_message_call_result_msg_processor", new PluginEntry(new ChatMessageCallResultMsgProcessorProvider(), "chat_message_call_result_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(MsgWindowHeaderPlugin.class, "chat_session_customMsgWindowHeader");
        services.put("chat_session_customMsgWindowHeader", new PluginEntry(new ChatSessionCustomMsgWindowHeaderProvider(), "chat_session_customMsgWindowHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TeleCommonStatusSharePlugin.class, "dt_tele_conf_common_status_share");
        services.put("dt_tele_conf_common_status_share", new PluginEntry(new DtTeleConfCommonStatusShareProvider(), "dt_tele_conf_common_status_share", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionTabHeaderPlugin.class, "chat_session_customSessionTabHeader");
        services.put("chat_session_customSessionTabHeader", new PluginEntry(new ChatSessionCustomSessionTabHeaderProvider(), "chat_session_customSessionTabHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(SessionListWatermarkPlugin.class, "chat_sessionlist_watermark_plugin");
        services.put("chat_sessionlist_watermark_plugin", new PluginEntry(new ChatSessionlistWatermarkPluginProvider(), "chat_sessionlist_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LoginHeaderPlugin.class, "chat_session_customLoginHeader");
        services.put("chat_session_customLoginHeader", new PluginEntry(new LoginHeaderPluginProvider(), "chat_session_customLoginHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TabListLoaderSelector.class, "chat_session_customTabListLoader");
        services.put("chat_session_customTabListLoader", new PluginEntry(new TabListLoaderSelectorProvider(), "chat_session_customTabListLoader", PluginCacheType.CACHE, null, false, Collections.emptyList()));
        classNames.put(AvScheduleFragment.class, "conf_home_schedule_list_fragment");
        services.put("conf_home_schedule_list_fragment", new PluginEntry(new AvScheduleFragmentProvider(), "conf_home_schedule_list_fragment", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(FaceBeautyToggleView.class, "tele_conf_face_beauty_toggle_view_dt_app");
        services.put("tele_conf_face_beauty_toggle_view_dt_app", new PluginEntry(new FaceBeautyToggleViewProvider(), "tele_conf_face_beauty_toggle_view_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(CommonHeaderPlugin.class, "chat_session_customCommonHeader");
        services.put("chat_session_customCommonHeader", new PluginEntry(new CommonHeaderPluginProvider(), "chat_session_customCommonHeader", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(StickyHeaderInHeaders.class, "chat_session_stickyHeaderInHeaders");
        services.put("chat_session_stickyHeaderInHeaders", new PluginEntry(new StickyHeaderInHeadersProvider(), "chat_session_stickyHeaderInHeaders", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(VideoConfChatPlugin.class, "im_video_conf_chat_app_model_plugin");
        services.put("im_video_conf_chat_app_model_plugin", new PluginEntry(new ImVideoConfChatAppModelPluginProvider(), "im_video_conf_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EduChatAppPlugin.class, "im_education_chat_app_model_plugin");
        services.put("im_education_chat_app_model_plugin", new PluginEntry(new ImEducationChatAppModelPluginProvider(), "im_education_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(LogCollectingPlugin.class, "and_tele_log_collecting");
        services.put("and_tele_log_collecting", new PluginEntry(new LogCollectingPluginFactory(), "and_tele_log_collecting", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ContactChooserPlugin.class, "tele_conf_choose_contact_dt_app");
        services.put("tele_conf_choose_contact_dt_app", new PluginEntry(new ContactChooserPluginProvider(), "tele_conf_choose_contact_dt_app", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(ChatWatermarkPlugin.class, "chat_message_watermark_plugin");
        services.put("chat_message_watermark_plugin", new PluginEntry(new ChatWatermarkPluginProvider(), "chat_message_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(TelConfInterfaceImpl.class, "module_teleConf_impl");
        services.put("module_teleConf_impl", new PluginEntry(new TelConfInterfaceFactory(), "module_teleConf_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(EmptyViewPlugin.class, "chat_session_list_empty_view_plugin");
        services.put("chat_session_list_empty_view_plugin", new PluginEntry(new EmptyViewPluginProvider(), "chat_session_list_empty_view_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        classNames.put(RobotMenuPlugin.class, "im_conversationSetting_menu_robot_plugin");
        services.put("im_conversationSetting_menu_robot_plugin", new PluginEntry(new ImConversationSettingRobotPluginProvider(), "im_conversationSetting_menu_robot_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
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
     *
     */
        @Override public Object getProvider() { return create(); }

        }
    }