/*
 * Builds a fixed table of extension descriptors that link containers, pages, slots and leaf
 * plugins to one another purely by string id. A single static method fills a map that the
 * caller passes in. Each entry is an ExtensionDescriptor made of an id, a second name and an
 * optional property map. Property values are constants, "$"-prefixed id strings, lists of those
 * strings, or ConditionalExtension objects that pair such a string with a ConditionCheck. Each
 * check asks a ConditionEvaluator for one named condition and falls back to false if anything is
 * thrown. The entries therefore form a graph linked by name, and the order of the put calls does
 * not change it. An instance fills its own table on construction and serves it through
 * getRawConfigs.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The descriptor table is built by a static method that writes into the map it is given, so
 * building it needs no instance of this class; an instance keeps its own copy for ConditionRegistry.
 */
public class ExtensionDescriptorRegistry implements ConditionRegistry {
    private Map<Class<?>, String> classNames = new HashMap<>();
    private final Map<String, PluginDefinition> plugins = new HashMap<>();
    private final Map<String, RawConfig> rawConfigs = new HashMap<>();

    public ExtensionDescriptorRegistry() {
        registerExtensions(rawConfigs);
    }

    @Override
    public Map<Class<?>, String> getFunctionNames() {
        return classNames;
    }

    @Override
    public Map<String, PluginDefinition> getPlugins() {
        return plugins;
    }

    /** The built-in extension descriptors, keyed by id. */
    @Override
    public Map<String, RawConfig> getRawConfigs() {
        return rawConfigs;
    }

    /** The table defines no condition functions of its own. */
    @Override
    public boolean evaluateCondition(String name, String[] args) throws ConditionFunctionNotFoundException {
        throw new ConditionFunctionNotFoundException();
    }

    // Fills the map with the built-in extension descriptors, keyed by id; "$" values refer to other entries by id.
    static void registerExtensions(Map<String, RawConfig> extensions) {
            // Autoboxing true yields the shared Boolean.TRUE object. This one reference, like
            // falseValue later, is stored in many property maps. Boolean is immutable, so no entry
            // can change the flag another entry sees.
            Boolean trueValue = true;
            // Every descriptor with properties gets a freshly created map, built just before its
            // constructor call. No two entries share a property map, so editing one entry's
            // properties cannot leak into another.
            HashMap<String, Object> props2 = new HashMap<>(1);
            props2.put("app", "DingTalk");
            // In every put here the map key repeats the descriptor's first argument. In this entry
            // the second argument is the same string too, which is the usual pattern for
            // containers and pages; leaf entries usually carry a different second name.
            extensions.put("lightapp_systemInfo_container", new ExtensionDescriptor("lightapp_systemInfo_container", "lightapp_systemInfo_container", props2));
            HashMap<String, Object> props3 = new HashMap<>(1);
            // Raw ArrayList, so elements are plain Objects. Later lists in this method hold String
            // references and ConditionalExtension wrappers side by side, which a List<String>
            // could not hold.
            ArrayList items = new ArrayList<>();
            // The target __uuid160 is registered further down. At this point the reference is only
            // a string, and nothing in this method checks that the named id exists when the list
            // is stored.
            items.add("$__uuid160");
            items.add("$garsadex_setting_menu");
            // ArrayList keeps insertion order, so setting_items holds __uuid160 first and the
            // second reference after it. Reordering the add calls changes the order any reader of
            // this list sees.
            props3.put("setting_items", items);
            extensions.put("setting", new ExtensionDescriptor("setting", "setting", props3));
            // Entries without properties pass null rather than an empty map, so there is no
            // property map at all for them. Many __uuid13x ids here are leaves reached through the
            // "value" property of conversation-setting menu entries put near the end; for example,
            // __uuid137 is named by __uuid63.
            extensions.put("__uuid137", new ExtensionDescriptor("__uuid137", "im_chat_receive_auto_translate_plugin", null));
            // This has the same second name as __uuid148 below but a distinct id. __uuid138 is
            // named from __uuid64 and __uuid148 from __uuid72, so each of those two menu entries
            // points at its own descriptor of the same kind.
            extensions.put("__uuid138", new ExtensionDescriptor("__uuid138", "im_chat_receive_auto_translate_audio_to_text_plugin", null));
            extensions.put("__uuid135", new ExtensionDescriptor("__uuid135", "im_conversationSetting_menu_mute_plugin", null));
            extensions.put("__uuid136", new ExtensionDescriptor("__uuid136", "im_conversationSetting_menu_groupMyNick_plugin", null));
            extensions.put("__uuid139", new ExtensionDescriptor("__uuid139", "im_chat_complaint_plugin", null));
            extensions.put("__uuid130", new ExtensionDescriptor("__uuid130", "im_conversationSetting_menu_groupName_plugin", null));
            HashMap<String, Object> props4 = new HashMap<>(3);
            // Native prototype entries carry three string properties: an extension type, an
            // extension id equal to the key the entry is put under, and a code. Every prototype
            // entry in this method keeps the id property and the key identical, so rename them
            // together.
            props4.put("taurus_prototype_extension_type", "Android_Native");
            props4.put("taurus_prototype_extension_id", "taurus_navigation_tab_mine");
            props4.put("taurus_prototype_code", "personalsetting");
            extensions.put("taurus_navigation_tab_mine", new ExtensionDescriptor("taurus_navigation_tab_mine", "taurus_navigation_tab_mine", props4));
            extensions.put("__uuid133", new ExtensionDescriptor("__uuid133", "im_conversationSetting_menu_groupId_plugin", null));
            extensions.put("__uuid134", new ExtensionDescriptor("__uuid134", "im_conversationSetting_menu_sticky_plugin", null));
            extensions.put("__uuid131", new ExtensionDescriptor("__uuid131", "im_conversationSetting_menu_groupQrCode_plugin", null));
            extensions.put("__uuid132", new ExtensionDescriptor("__uuid132", "im_conversationSetting_menu_groupType_plugin", null));
            HashMap<String, Object> props5 = new HashMap<>(4);
            // Each property of this page points at an entry whose only property is a visible flag.
            // Tracing showDialTab: "$showDialTab" names the entry registered with an empty second
            // argument and visible set to falseValue. confRecordItemFunction and
            // writeVisitRecordLayout lead to entries with visible true.
            props5.put("showDialTab", "$showDialTab");
            props5.put("confRecordItemFunction", "$teleConfHome_confRecordItemFunction");
            props5.put("writeVisitRecordLayout", "$conf_home_visitRecord");
            // The same target, teleConfHome_confHomeSetting, is also named by
            // container_tele_home_record's confHomeSetting property. Changing that entry's visible
            // flag (currently false) affects both entries that reference it.
            props5.put("confHomeSetting", "$teleConfHome_confHomeSetting");
            extensions.put("tele_confHome_page", new ExtensionDescriptor("tele_confHome_page", "tele_confHome_page", props5));
            HashMap<String, Object> props6 = new HashMap<>(1);
            // The value is a single reference rather than a list: one "$" string naming __uuid182,
            // whose second argument is taurus_prototype_parser_impl.
            props6.put("taurus_get_prototype_parser", "$__uuid182");
            extensions.put("taurus_prototype_parser_container", new ExtensionDescriptor("taurus_prototype_parser_container", "taurus_prototype_parser_container", props6));
            extensions.put("__uuid148", new ExtensionDescriptor("__uuid148", "im_chat_receive_auto_translate_audio_to_text_plugin", null));
            extensions.put("__uuid149", new ExtensionDescriptor("__uuid149", "im_chat_complaint_plugin", null));
            extensions.put("__uuid146", new ExtensionDescriptor("__uuid146", "im_conversationSetting_menu_sticky_plugin", null));
            // The id and the second argument differ here, as they do for web_service, im_service
            // and the module_ entries. References elsewhere name entries by id only, so renaming
            // the second argument leaves those "$" strings untouched.
            extensions.put("taurus_disk_service", new ExtensionDescriptor("taurus_disk_service", "taurus_external_disk_service_impl", null));
            extensions.put("module_telephoneContact", new ExtensionDescriptor("module_telephoneContact", "module_telephoneContact_impl", null));
            HashMap<String, Object> props7 = new HashMap<>(6);
            // H5 prototypes add payloads, constraints and launch parameters as JSON held in Java
            // strings. That JSON is only parsed by whoever reads the descriptor, so a quoting
            // mistake here does not show up at compile time.
            props7.put("taurus_prototype_extension_type", "H5");
            // The payload array holds one object whose "value" is itself a string containing a
            // JSON array of file extensions. After the Java literal is built, one JSON parse
            // yields the text ["xltx","xlt",...], and only a second parse turns it into a list.
            // This matches the object's declared valueType of string.
            props7.put("taurus_prototype_payloads", "[{\"valueType\":\"string\",\"name\":\"支持编辑的文件类型\",\"value\":\"[\\\"xltx\\\",\\\"xlt\\\",\\\"dot\\\",\\\"potm\\\",\\\"pptm\\\",\\\"ppsx\\\",\\\"xltm\\\",\\\"docm\\\",\\\"dotx\\\",\\\"xlsx\\\",\\\"dps\\\",\\\"dpt\\\",\\\"dotm\\\",\\\"ppsm\\\",\\\"docx\\\" ,\\\"et\\\",\\\"pptx\\\",\\\"pps\\\",\\\"pdf\\\",\\\"ppt\\\",\\\"xlsm\\\",\\\"potx\\\",\\\"doc\\\",\\\"wpt\\\",\\\"wps\\\",\\\"xls\\\"]\",\"key\":\"fileTypes\",\"platforms\":[]}]");
            props7.put("taurus_prototype_extension_id", "id1735012084462");
            // The text is an empty JSON array, so this prototype declares no constraints. The
            // long-press and conversation-plus prototypes, by contrast, list message and
            // conversation types here.
            props7.put("taurus_prototype_constraints", "[]");
            props7.put("taurus_prototype_code", "zphrxzsp");
            // Launch parameters form a single JSON object with modalPosition, host, modalSize, uri
            // and openType keys. The uri differs from the preview prototype's uri only in its last
            // path segment.
            props7.put("taurus_prototype_launch_params", "{\"modalPosition\":\"center\",\"host\":\"https://docs.example\",\"modalSize\":\"small\",\"uri\":\"/onlinedoc/wps-h5/index.html#/edit\",\"openType\":\"modal\"}");
            // The key equals this entry's taurus_prototype_extension_id. The edit entry reaches it
            // through its edit_services property, so all three strings must change together.
            extensions.put("id1735012084462", new ExtensionDescriptor("id1735012084462", "prototype_edit_services", props7));
            extensions.put("__uuid147", new ExtensionDescriptor("__uuid147", "im_conversationSetting_menu_mute_plugin", null));
            HashMap<String, Object> props8 = new HashMap<>(1);
            ArrayList items1 = new ArrayList<>();
            // msg_setting_get_item_groups lists two setting_item_group entries, __uuid217 and
            // __uuid218, and each of those lists its own setting items. The container therefore
            // reaches its leaf items through two levels of references.
            items1.add("$__uuid217");
            items1.add("$__uuid218");
            props8.put("msg_setting_get_item_groups", items1);
            extensions.put("msg_setting_container", new ExtensionDescriptor("msg_setting_container", "msg_setting_container", props8));
            extensions.put("__uuid140", new ExtensionDescriptor("__uuid140", "im_conversationSetting_menu_clear_chat_plugin", null));
            extensions.put("__uuid141", new ExtensionDescriptor("__uuid141", "im_conversationSetting_menu_quitGroup_plugin", null));
            extensions.put("__uuid144", new ExtensionDescriptor("__uuid144", "im_conversationSetting_menu_add_new_member_plugin", null));
            HashMap<String, Object> props9 = new HashMap<>(1);
            ArrayList items2 = new ArrayList<>();
            // dataSources lists __uuid204 and then __uuid205. Their second arguments are
            // tele_impl_conf_schedule_list_data_source and
            // tele_impl_live_schedule_list_data_source, in that order.
            items2.add("$__uuid204");
            items2.add("$__uuid205");
            props9.put("dataSources", items2);
            extensions.put("tele_impl_av_schedule_list_data_source", new ExtensionDescriptor("tele_impl_av_schedule_list_data_source", "tele_impl_av_schedule_list_data_source", props9));
            HashMap<String, Object> props10 = new HashMap<>(1);
            ArrayList items3 = new ArrayList<>();
            // __uuid145's "value" is a list of two references, and __uuid70 later sets its own
            // "value" to "$__uuid145". Following im_conversationSettingSingleChatMenu_slot
            // therefore goes to __uuid70, then __uuid145, then __uuid151 and __uuid152: three hops
            // to the file and search plugins.
            items3.add("$__uuid151");
            items3.add("$__uuid152");
            props10.put("value", items3);
            extensions.put("__uuid145", new ExtensionDescriptor("__uuid145", "im_single_conversationSetting_menu_func_plugin", props10));
            extensions.put("__uuid142", new ExtensionDescriptor("__uuid142", "im_conversationSetting_menu_disband_group_plugin", null));
            extensions.put("__uuid143", new ExtensionDescriptor("__uuid143", "im_conversationSetting_menu_user_profile_plugin", null));
            HashMap<String, Object> props11 = new HashMap<>(1);
            ArrayList items4 = new ArrayList<>();
            // This list pairs __uuid18 (im_chat_unread_click) with __uuid82
            // (im_combined_msg_sender_profile_plugin). The numbers in the ids carry no ordering
            // meaning; only the list order does.
            items4.add("$__uuid18");
            items4.add("$__uuid82");
            props11.put("im_chat_msg_unread", items4);
            extensions.put("im_chat_msg_unread_container", new ExtensionDescriptor("im_chat_msg_unread_container", "im_chat_msg_unread_container", props11));
            HashMap<String, Object> props12 = new HashMap<>(6);
            props12.put("taurus_prototype_extension_type", "H5");
            // The payload has two objects keyed title and icon. The icon value is an image
            // location kept as an opaque string, and each object carries an empty platforms array.
            props12.put("taurus_prototype_payloads", "[{\"valueType\":\"string\",\"name\":\"标题\",\"value\":\"转存个人空间\",\"key\":\"title\",\"platforms\":[]},{\"valueType\":\"file.all.image\",\"name\":\"图标\",\"value\":\"https://assets.example/iQHNA-gCo3BuZwMGBtoAJDhhM2RjNjU1LTJiZDItNDcxOC1hOTU1LTQ3MGJjMjRhZjU2MAcACAAJoAoAC80hVg.png\",\"key\":\"icon\",\"platforms\":[]}]");
            props12.put("taurus_prototype_extension_id", "9omnec0cg0");
            // Unlike the file-type payloads, these constraint values are real JSON arrays, not
            // strings. messageType lists five message kinds, and conversationType lists groupChat
            // then singleChat.
            props12.put("taurus_prototype_constraints", "[{\"valueType\":\"array.multiple\",\"name\":\"消息类型\",\"value\":[\"text\",\"image\",\"video\",\"audio\",\"file\"],\"key\":\"messageType\",\"platforms\":[]},{\"valueType\":\"array.multiple\",\"name\":\"会话类型\",\"value\":[\"groupChat\",\"singleChat\"],\"key\":\"conversationType\",\"platforms\":[]}]");
            props12.put("taurus_prototype_code", "1trr7rnj");
            // Launch parameters use the same five keys as the edit prototype, with a different
            // host and a uri that carries query parameters. The whole object stays one string.
            props12.put("taurus_prototype_launch_params", "{\"modalPosition\":\"center\",\"host\":\"http://203.0.113.10:8403\",\"modalSize\":\"small\",\"uri\":\"/dzt-soa/H5/document/pages/document/document_directory?ep3rdAppId=YOUR_APP_ID&ep3rdPlatId=govdingtalk&dingTalkScene=ENT002\",\"openType\":\"modal\"}");
            // This entry is reached from im_message through its im_message_long_press property,
            // which names "$9omnec0cg0".
            extensions.put("9omnec0cg0", new ExtensionDescriptor("9omnec0cg0", "prototype_im_message_long_press", props12));
            HashMap<String, Object> props13 = new HashMap<>(1);
            // Like trueValue, this holds a shared boxed constant. It is declared here because the
            // first false flag is set on the next line, and every later false property reuses it.
            Boolean falseValue = false;
            // showShareDoc is set to false here, and the same key with the same value appears
            // again on tele_conf_share_pad_popup.
            props13.put("showShareDoc", falseValue);
            extensions.put("mozi_video_conf_share_tab_fragment", new ExtensionDescriptor("mozi_video_conf_share_tab_fragment", "mozi_video_conf_share_tab_fragment", props13));
            // The __uuid11x and __uuid12x ids are chat message menu leaves. __uuid23 lists
            // __uuid107 to __uuid109, and __uuid24 lists __uuid110 to __uuid127 in strict numeric
            // order, so numeric order and stored order coincide only for those two lists.
            extensions.put("__uuid115", new ExtensionDescriptor("__uuid115", "im_chat_menu_save_space_gb", null));
            // The __uuid23x leaves are setting items gathered by the setting_item_group entries
            // __uuid216, __uuid217 and __uuid218. For example, __uuid236 sits second in
            // __uuid218's list.
            extensions.put("__uuid236", new ExtensionDescriptor("__uuid236", "ding_msg_setting_item", null));
            extensions.put("__uuid116", new ExtensionDescriptor("__uuid116", "im_chat_menu_reply_gb", null));
            extensions.put("and_tele_share_item_sms", new ExtensionDescriptor("and_tele_share_item_sms", "and_tele_share_item_sms", null));
            extensions.put("__uuid237", new ExtensionDescriptor("__uuid237", "special_msg_setting_item", null));
            extensions.put("__uuid113", new ExtensionDescriptor("__uuid113", "im_chat_menu_voice_translate_message_gb", null));
            extensions.put("__uuid234", new ExtensionDescriptor("__uuid234", "work_notification_setting_item", null));
            extensions.put("__uuid114", new ExtensionDescriptor("__uuid114", "im_chat_menu_forward_gb", null));
            extensions.put("__uuid235", new ExtensionDescriptor("__uuid235", "normal_msg_setting_item", null));
            extensions.put("__uuid119", new ExtensionDescriptor("__uuid119", "im_chat_menu_message_todo_gb", null));
            extensions.put("__uuid117", new ExtensionDescriptor("__uuid117", "im_chat_menu_recall_gb", null));
            extensions.put("__uuid238", new ExtensionDescriptor("__uuid238", "mine_msg_setting_item", null));
            extensions.put("__uuid118", new ExtensionDescriptor("__uuid118", "im_chat_menu_delete_gb", null));
            // This entry and the other ids ending in .bundle.MainBundle use the id as the second
            // argument. All five are listed in bundle_extensions' getApplications property.
            extensions.put("com.networkbench.bundle.MainBundle", new ExtensionDescriptor("com.networkbench.bundle.MainBundle", "com.networkbench.bundle.MainBundle", null));
            extensions.put("__uuid111", new ExtensionDescriptor("__uuid111", "im_chat_menu_copy_gb", null));
            extensions.put("and_lite_tele_share_item_copy", new ExtensionDescriptor("and_lite_tele_share_item_copy", "and_lite_tele_share_item_copy", null));
            extensions.put("__uuid232", new ExtensionDescriptor("__uuid232", "im_notification_setting_item", null));
            extensions.put("__uuid112", new ExtensionDescriptor("__uuid112", "im_chat_menu_copy_link_gb", null));
            extensions.put("jaltatix_security_capture_impl", new ExtensionDescriptor("jaltatix_security_capture_impl", "jaltatix_security_capture_impl", null));
            extensions.put("__uuid233", new ExtensionDescriptor("__uuid233", "meeting_notification_setting_item", null));
            extensions.put("__uuid230", new ExtensionDescriptor("__uuid230", "diagnosis_setting_item", null));
            extensions.put("__uuid110", new ExtensionDescriptor("__uuid110", "im_chat_menu_ding_gb", null));
            extensions.put("__uuid231", new ExtensionDescriptor("__uuid231", "im_enhance_notification_setting_item", null));
            HashMap<String, Object> props14 = new HashMap<>(1);
            // The container has one slot property, whose value names __uuid75, the
            // chat_system_tips_message_plugin leaf.
            props14.put("chat_systemTips_slot", "$__uuid75");
            extensions.put("chat_beginner_guide_container", new ExtensionDescriptor("chat_beginner_guide_container", "chat_beginner_guide_container", props14));
            extensions.put("__uuid126", new ExtensionDescriptor("__uuid126", "im_chat_menu_conv_debug", null));
            extensions.put("__uuid127", new ExtensionDescriptor("__uuid127", "im_chat_menu_translate", null));
            HashMap<String, Object> props15 = new HashMap<>(1);
            props15.put("visible", trueValue);
            // An empty second argument marks the flag-only entries in this method, whose only
            // property is visible. This one is reached through tele_conf_retry_page's retryTips
            // property.
            extensions.put("teleConfRetry_retryTips", new ExtensionDescriptor("teleConfRetry_retryTips", "", props15));
            extensions.put("__uuid124", new ExtensionDescriptor("__uuid124", "im_chat_msg_menu_shield", null));
            extensions.put("__uuid125", new ExtensionDescriptor("__uuid125", "im_chat_menu_message_to_schedule", null));
            extensions.put("__uuid128", new ExtensionDescriptor("__uuid128", "im_conversationSetting_menu_ownerManage_plugin", null));
            extensions.put("__uuid129", new ExtensionDescriptor("__uuid129", "im_conversationSetting_menu_robot_plugin", null));
            extensions.put("and_tele_alert_statistic", new ExtensionDescriptor("and_tele_alert_statistic", "and_tele_alert_statistic", null));
            extensions.put("__uuid122", new ExtensionDescriptor("__uuid122", "im_chat_menu_debug_gb", null));
            extensions.put("__uuid123", new ExtensionDescriptor("__uuid123", "im_chat_menu_debug_card", null));
            extensions.put("__uuid120", new ExtensionDescriptor("__uuid120", "im_chat_menu_resend_gb", null));
            extensions.put("__uuid121", new ExtensionDescriptor("__uuid121", "im_chat_menu_more_gb", null));
            HashMap<String, Object> props16 = new HashMap<>(1);
            props16.put("visible", trueValue);
            // This entry is named by container_tele_home_record's slot_tele_home_join_conf_entry,
            // and its visible flag is true.
            extensions.put("conf_home_codeConf", new ExtensionDescriptor("conf_home_codeConf", "", props16));
            extensions.put("web_service", new ExtensionDescriptor("web_service", "taurus_web_service_impl", null));
            // This is one of five view-holder creators listed by
            // tele_impl_av_schedule_list_viewholder_manager. That manager keeps them in the order
            // __uuid206 to __uuid210 and names __uuid211 separately as its binder.
            extensions.put("__uuid209", new ExtensionDescriptor("__uuid209", "tele_impl_av_schedule_list_viewholder_empty", null));
            extensions.put("im_service", new ExtensionDescriptor("im_service", "im_service_impl", null));
            extensions.put("and_tele_share_item_qq", new ExtensionDescriptor("and_tele_share_item_qq", "and_tele_share_item_qq", null));
            HashMap<String, Object> props17 = new HashMap<>(1);
            ArrayList items5 = new ArrayList<>();
            // __uuid214 groups __uuid219 and __uuid220. It is the first of the three groups listed
            // by common_setting_container.
            items5.add("$__uuid219");
            items5.add("$__uuid220");
            props17.put("setting_item_group_get_items", items5);
            extensions.put("__uuid214", new ExtensionDescriptor("__uuid214", "setting_item_group", props17));
            HashMap<String, Object> props18 = new HashMap<>(2);
            // Both properties name flag-only entries, teleConfSetting_feedback and
            // teleConfSetting_callingCardSetting, and both of those are registered with visible
            // true.
            props18.put("feedback", "$teleConfSetting_feedback");
            props18.put("callingCardSetting", "$teleConfSetting_callingCardSetting");
            extensions.put("tele_conf_setting_page", new ExtensionDescriptor("tele_conf_setting_page", "tele_conf_setting_page", props18));
            HashMap<String, Object> props19 = new HashMap<>(1);
            // This is the largest setting group: seven consecutive items, __uuid221 to __uuid227.
            // The group itself is second in common_setting_container's list.
            ArrayList items6 = new ArrayList<>();
            items6.add("$__uuid221");
            items6.add("$__uuid222");
            items6.add("$__uuid223");
            items6.add("$__uuid224");
            items6.add("$__uuid225");
            items6.add("$__uuid226");
            items6.add("$__uuid227");
            props19.put("setting_item_group_get_items", items6);
            extensions.put("__uuid215", new ExtensionDescriptor("__uuid215", "setting_item_group", props19));
            extensions.put("__uuid212", new ExtensionDescriptor("__uuid212", "tele_conf_choose_contact_dt_app", null));
            extensions.put("__uuid213", new ExtensionDescriptor("__uuid213", "tLogDTMeetingImpl", null));
            HashMap<String, Object> props20 = new HashMap<>(1);
            ArrayList items7 = new ArrayList<>();
            // __uuid218 collects the four items __uuid235 to __uuid238. It is the second group
            // named by msg_setting_container.
            items7.add("$__uuid235");
            items7.add("$__uuid236");
            items7.add("$__uuid237");
            items7.add("$__uuid238");
            props20.put("setting_item_group_get_items", items7);
            extensions.put("__uuid218", new ExtensionDescriptor("__uuid218", "setting_item_group", props20));
            extensions.put("__uuid219", new ExtensionDescriptor("__uuid219", "efficient_mode_setting_item", null));
            HashMap<String, Object> props21 = new HashMap<>(1);
            ArrayList items8 = new ArrayList<>();
            // __uuid216 holds __uuid228 to __uuid230 and is the third and last group in
            // common_setting_container.
            items8.add("$__uuid228");
            items8.add("$__uuid229");
            items8.add("$__uuid230");
            props21.put("setting_item_group_get_items", items8);
            extensions.put("__uuid216", new ExtensionDescriptor("__uuid216", "setting_item_group", props21));
            extensions.put("tele_conf_room_remind_plugin", new ExtensionDescriptor("tele_conf_room_remind_plugin", "tele_conf_room_remind_plugin", null));
            HashMap<String, Object> props22 = new HashMap<>(1);
            ArrayList items9 = new ArrayList<>();
            // __uuid217 holds __uuid231 to __uuid234 and is the first group in
            // msg_setting_container.
            items9.add("$__uuid231");
            items9.add("$__uuid232");
            items9.add("$__uuid233");
            items9.add("$__uuid234");
            props22.put("setting_item_group_get_items", items9);
            extensions.put("__uuid217", new ExtensionDescriptor("__uuid217", "setting_item_group", props22));
            extensions.put("__uuid210", new ExtensionDescriptor("__uuid210", "tele_impl_av_schedule_list_viewholder_footer", null));
            extensions.put("__uuid211", new ExtensionDescriptor("__uuid211", "tele_impl_av_schedule_list_viewholder_binder", null));
            HashMap<String, Object> props23 = new HashMap<>(1);
            props23.put("visible", trueValue);
            // The id is spelled tekePstnConf_bigShow. container_tele_pstn_conf's
            // slot_tele_pstn_conf_big_show uses this exact spelling, so the two strings must match
            // character for character.
            extensions.put("tekePstnConf_bigShow", new ExtensionDescriptor("tekePstnConf_bigShow", "", props23));
            HashMap<String, Object> props24 = new HashMap<>(1);
            // native_auth_container names __uuid171, a leaf whose second argument is
            // native_open_api_auth_handler.
            props24.put("get_native_auth_handler", "$__uuid171");
            extensions.put("native_auth_container", new ExtensionDescriptor("native_auth_container", "native_auth_container", props24));
            HashMap<String, Object> props25 = new HashMap<>(1);
            // This boolean property is set to the shared false object. tele_conf_cloud_record_menu
            // follows the same pattern with isCloudRecordAvailable set to true, and
            // tele_conf_summary_menu with isSummaryAvailable set to false.
            props25.put("isMenuAvailable", falseValue);
            extensions.put("tele_conf_trans_to_rooms_menu", new ExtensionDescriptor("tele_conf_trans_to_rooms_menu", "tele_conf_trans_to_rooms_menu", props25));
            // __uuid104 shares the second argument im_session_menu_remove with __uuid93, __uuid96,
            // __uuid99 and __uuid101. Each of them sits in a different long-click menu list, so
            // each list gets its own entry.
            extensions.put("__uuid104", new ExtensionDescriptor("__uuid104", "im_session_menu_remove", null));
            extensions.put("__uuid225", new ExtensionDescriptor("__uuid225", "auto_landscape_setting_item", null));
            extensions.put("__uuid105", new ExtensionDescriptor("__uuid105", "im_session_menu_nav_conversation_settings", null));
            extensions.put("__uuid226", new ExtensionDescriptor("__uuid226", "voice_call_optimize_setting", null));
            extensions.put("__uuid102", new ExtensionDescriptor("__uuid102", "im_session_menu_move", null));
            extensions.put("__uuid223", new ExtensionDescriptor("__uuid223", "translate_language_setting_item", null));
            // translate_container's translate slot lists the app's translation provider.
            HashMap<String, Object> translateSlots = new HashMap<>(1);
            ArrayList translateItems = new ArrayList<>();
            translateItems.add("$translate_extension");
            translateSlots.put("translate", translateItems);
            extensions.put("translate_container", new ExtensionDescriptor("translate_container", "translate_container", translateSlots));
            extensions.put("translate_extension", new ExtensionDescriptor("translate_extension", "translate_extension", null));
            extensions.put("__uuid103", new ExtensionDescriptor("__uuid103", "im_session_menu_stick_on_top", null));
            extensions.put("__uuid224", new ExtensionDescriptor("__uuid224", "suggestions_setting_item", null));
            extensions.put("__uuid108", new ExtensionDescriptor("__uuid108", "im_chat_menu_delete", null));
            extensions.put("__uuid229", new ExtensionDescriptor("__uuid229", "fix_all_setting_item", null));
            extensions.put("__uuid109", new ExtensionDescriptor("__uuid109", "im_chat_menu_debug_gb", null));
            extensions.put("__uuid106", new ExtensionDescriptor("__uuid106", "im_session_menu_move", null));
            extensions.put("__uuid227", new ExtensionDescriptor("__uuid227", "voice_paly_mode_setting", null));
            HashMap<String, Object> props26 = new HashMap<>(1);
            // picViewPlugin names __uuid85, the im_chat_photo_preview_trace_plugin leaf.
            props26.put("picViewPlugin", "$__uuid85");
            extensions.put("im_chat_photo_plugin_provider", new ExtensionDescriptor("im_chat_photo_plugin_provider", "im_chat_photo_plugin_provider", props26));
            extensions.put("__uuid107", new ExtensionDescriptor("__uuid107", "im_chat_menu_recall_gb", null));
            extensions.put("__uuid228", new ExtensionDescriptor("__uuid228", "clear_away_setting_item", null));
            HashMap<String, Object> props27 = new HashMap<>(3);
            // This is a native prototype for the home top bar. im_home's top_bar property names
            // this entry by its key.
            props27.put("taurus_prototype_extension_type", "Android_Native");
            props27.put("taurus_prototype_extension_id", "taurus_im_home_top_bar_worknotice");
            props27.put("taurus_prototype_code", "worknotice");
            extensions.put("taurus_im_home_top_bar_worknotice", new ExtensionDescriptor("taurus_im_home_top_bar_worknotice", "taurus_im_home_top_bar_worknotice", props27));
            HashMap<String, Object> props28 = new HashMap<>(1);
            props28.put("visible", trueValue);
            // tele_confHomeFragment_page's functionListView points here, and the visible flag is
            // true.
            extensions.put("teleConfHome_functionListView", new ExtensionDescriptor("teleConfHome_functionListView", "", props28));
            extensions.put("tele_conf_mic_control_tab", new ExtensionDescriptor("tele_conf_mic_control_tab", "tele_conf_mic_control_tab", null));
            extensions.put("__uuid100", new ExtensionDescriptor("__uuid100", "im_session_menu_stick_on_top", null));
            extensions.put("__uuid221", new ExtensionDescriptor("__uuid221", "multi_language_setting_item", null));
            extensions.put("__uuid101", new ExtensionDescriptor("__uuid101", "im_session_menu_remove", null));
            extensions.put("__uuid222", new ExtensionDescriptor("__uuid222", "font_size_setting_item", null));
            extensions.put("__uuid220", new ExtensionDescriptor("__uuid220", "burn_setting_item", null));
            HashMap<String, Object> props29 = new HashMap<>(1);
            props29.put("visible", trueValue);
            extensions.put("teleConfHome_confRecordItemFunction", new ExtensionDescriptor("teleConfHome_confRecordItemFunction", "", props29));
            extensions.put("tele_conf_speaker_control_tab", new ExtensionDescriptor("tele_conf_speaker_control_tab", "tele_conf_speaker_control_tab", null));
            extensions.put("module_teleConf", new ExtensionDescriptor("module_teleConf", "module_teleConf_impl", null));
            extensions.put("module_webview", new ExtensionDescriptor("module_webview", "module_webview_impl", null));
            extensions.put("module_doc_fragment_container_interface", new ExtensionDescriptor("module_doc_fragment_container_interface", "module_doc_fragment_container_impl", null));
            extensions.put("module_flutter", new ExtensionDescriptor("module_flutter", "module_flutter_impl", null));
            extensions.put("open_toastService", new ExtensionDescriptor("open_toastService", "taurusOpenToastService", null));
            HashMap<String, Object> props30 = new HashMap<>(2);
            // These two getter-style properties name and_tele_log_collecting and
            // and_tele_log_collect_entrance. Both are leaves registered with null properties.
            props30.put("getLgCollectingFragment", "$and_tele_log_collecting");
            props30.put("getLogCollectEntrance", "$and_tele_log_collect_entrance");
            extensions.put("and_tele_log_collect_helper", new ExtensionDescriptor("and_tele_log_collect_helper", "and_tele_log_collect_helper", props30));
            HashMap<String, Object> props31 = new HashMap<>(2);
            // Both slot properties name tekePstnConf_ flag-only entries, tekePstnConf_purchase and
            // tekePstnConf_bigShow, and each has visible true.
            props31.put("slot_tele_pstn_conf_purchase", "$tekePstnConf_purchase");
            props31.put("slot_tele_pstn_conf_big_show", "$tekePstnConf_bigShow");
            extensions.put("container_tele_pstn_conf", new ExtensionDescriptor("container_tele_pstn_conf", "container_tele_pstn_conf", props31));
            extensions.put("com.garsadex.sandbox.bundle.MainBundle", new ExtensionDescriptor("com.garsadex.sandbox.bundle.MainBundle", "com.garsadex.sandbox.bundle.MainBundle", null));
            HashMap<String, Object> props32 = new HashMap<>(1);
            // This is one of the few flag-only entries set to false, along with showDialTab,
            // teleConfHome_confHomeSetting, teleConfHome_confHomeAddressBook and
            // conf_home_flashminutes. It is named by slot_tele_home_book_conf_entry.
            props32.put("visible", falseValue);
            extensions.put("conf_home_bookconf", new ExtensionDescriptor("conf_home_bookconf", "", props32));
            extensions.put("__uuid203", new ExtensionDescriptor("__uuid203", "tele_conf_home_fragment", null));
            extensions.put("__uuid204", new ExtensionDescriptor("__uuid204", "tele_impl_conf_schedule_list_data_source", null));
            extensions.put("__uuid201", new ExtensionDescriptor("__uuid201", "tele_conf_virtual_background_toggle_view_dt_app", null));
            extensions.put("__uuid202", new ExtensionDescriptor("__uuid202", "tele_conf_face_beauty_toggle_view_dt_app", null));
            HashMap<String, Object> props33 = new HashMap<>(5);
            // Five chat feature flags are all set to the shared false object, and the map is sized
            // for exactly five entries.
            props33.put("show_dynamic_emotion", falseValue);
            props33.put("show_quick_view", falseValue);
            props33.put("enable_quick_praise", falseValue);
            props33.put("show_full_screen_edit", falseValue);
            props33.put("show_emotion_store", falseValue);
            extensions.put("im_chat_config", new ExtensionDescriptor("im_chat_config", "im_chat_config", props33));
            HashMap<String, Object> props34 = new HashMap<>(1);
            // chooseContactPlugin names __uuid212, whose second argument is
            // tele_conf_choose_contact_dt_app.
            props34.put("chooseContactPlugin", "$__uuid212");
            extensions.put("tele_conf_user_selector", new ExtensionDescriptor("tele_conf_user_selector", "tele_conf_user_selector", props34));
            extensions.put("__uuid207", new ExtensionDescriptor("__uuid207", "tele_impl_av_schedule_list_viewholder_conf", null));
            HashMap<String, Object> props35 = new HashMap<>(1);
            // vpn_service names a single entry registered further down with null properties. The
            // vpn entry itself uses its id as the second argument.
            props35.put("vpn_service", "$garsadex_custom_vpn");
            extensions.put("vpn", new ExtensionDescriptor("vpn", "vpn", props35));
            extensions.put("__uuid208", new ExtensionDescriptor("__uuid208", "tele_impl_av_schedule_list_viewholder_live", null));
            extensions.put("__uuid205", new ExtensionDescriptor("__uuid205", "tele_impl_live_schedule_list_data_source", null));
            HashMap<String, Object> props36 = new HashMap<>(1);
            ArrayList items10 = new ArrayList<>();
            // The message processor list holds 22 consecutive references, __uuid30 through
            // __uuid51. Each target is a leaf with its own *_msg_processor second argument, and
            // ArrayList keeps exactly this order.
            items10.add("$__uuid30");
            items10.add("$__uuid31");
            items10.add("$__uuid32");
            items10.add("$__uuid33");
            items10.add("$__uuid34");
            items10.add("$__uuid35");
            items10.add("$__uuid36");
            items10.add("$__uuid37");
            items10.add("$__uuid38");
            items10.add("$__uuid39");
            items10.add("$__uuid40");
            items10.add("$__uuid41");
            items10.add("$__uuid42");
            items10.add("$__uuid43");
            items10.add("$__uuid44");
            items10.add("$__uuid45");
            items10.add("$__uuid46");
            items10.add("$__uuid47");
            items10.add("$__uuid48");
            items10.add("$__uuid49");
            items10.add("$__uuid50");
            items10.add("$__uuid51");
            props36.put("messageProcessors", items10);
            extensions.put("chat_messageProcessor_manager", new ExtensionDescriptor("chat_messageProcessor_manager", "chat_messageProcessor_manager", props36));
            extensions.put("__uuid206", new ExtensionDescriptor("__uuid206", "tele_impl_av_schedule_list_viewholder_header", null));
            // This entry is referenced first in exclusiveSdk_jsBridge_manager's jsBridge list, and
            // its id and second argument are the same string.
            extensions.put("generate_1757039217200", new ExtensionDescriptor("generate_1757039217200", "generate_1757039217200", null));
            extensions.put("__uuid200", new ExtensionDescriptor("__uuid200", "tele_conf_top_right_more_view_dt_app", null));
            extensions.put("tele_conf_hangup_control_tab", new ExtensionDescriptor("tele_conf_hangup_control_tab", "tele_conf_hangup_control_tab", null));
            HashMap<String, Object> props37 = new HashMap<>(1);
            props37.put("visible", trueValue);
            extensions.put("teleConfSetting_callingCardSetting", new ExtensionDescriptor("teleConfSetting_callingCardSetting", "", props37));
            extensions.put("com.obvovik.video.bundle.MainBundle", new ExtensionDescriptor("com.obvovik.video.bundle.MainBundle", "com.obvovik.video.bundle.MainBundle", null));
            HashMap<String, Object> props38 = new HashMap<>(1);
            ArrayList items11 = new ArrayList<>();
            // logImpls names __uuid173 (tLogImpl) and then __uuid213 (tLogDTMeetingImpl).
            items11.add("$__uuid173");
            items11.add("$__uuid213");
            props38.put("logImpls", items11);
            extensions.put("metaxServiceContainer", new ExtensionDescriptor("metaxServiceContainer", "metaxServiceContainer", props38));
            extensions.put("and_tele_log_collect_entrance", new ExtensionDescriptor("and_tele_log_collect_entrance", "and_tele_log_collect_entrance", null));
            HashMap<String, Object> props39 = new HashMap<>(3);
            props39.put("taurus_prototype_extension_type", "Android_Native");
            props39.put("taurus_prototype_extension_id", "im_chat_add_app_camera");
            props39.put("taurus_prototype_code", "instantmessaging");
            extensions.put("im_chat_add_app_camera", new ExtensionDescriptor("im_chat_add_app_camera", "im_chat_add_app_camera", props39));
            extensions.put("__uuid191", new ExtensionDescriptor("__uuid191", "tele_conf_classroom_mode_view", null));
            extensions.put("__uuid192", new ExtensionDescriptor("__uuid192", "tele_conf_room_info_view", null));
            extensions.put("__uuid190", new ExtensionDescriptor("__uuid190", "tele_conf_common_mode_view", null));
            HashMap<String, Object> props40 = new HashMap<>(1);
            props40.put("visible", trueValue);
            // This entry is named by container_conf_create's
            // slot_tele_conf_create_online_class_entry, and its visible flag is true.
            extensions.put("conf_video_classroom", new ExtensionDescriptor("conf_video_classroom", "", props40));
            extensions.put("__uuid195", new ExtensionDescriptor("__uuid195", "tele_conf_camera_toggle_icon_view_dt_app", null));
            extensions.put("__uuid196", new ExtensionDescriptor("__uuid196", "tele_conf_create_long_view", null));
            extensions.put("__uuid193", new ExtensionDescriptor("__uuid193", "tele_conf_mic_icon_toggle_view_dt_app", null));
            HashMap<String, Object> props41 = new HashMap<>(2);
            ArrayList items12 = new ArrayList<>();
            // The creator list holds five references in the order header, conf, live, empty,
            // footer, as their second arguments read.
            items12.add("$__uuid206");
            items12.add("$__uuid207");
            items12.add("$__uuid208");
            items12.add("$__uuid209");
            items12.add("$__uuid210");
            props41.put("viewHolderCreatorList", items12);
            // viewHolderBinder sits in the same property map as the creator list but is a single
            // reference, so the two properties have different shapes.
            props41.put("viewHolderBinder", "$__uuid211");
            extensions.put("tele_impl_av_schedule_list_viewholder_manager", new ExtensionDescriptor("tele_impl_av_schedule_list_viewholder_manager", "tele_impl_av_schedule_list_viewholder_manager", props41));
            extensions.put("__uuid194", new ExtensionDescriptor("__uuid194", "tele_conf_speaker_toggle_view_dt_app", null));
            HashMap<String, Object> props42 = new HashMap<>(1);
            // shareToChatEnable is false here, and it is also false on
            // tele_conf_manage_dialog_fragment and tele_video_conf_info_content_fragment.
            props42.put("shareToChatEnable", falseValue);
            extensions.put("dt_tele_conf_video_running_bottom_info_fragment", new ExtensionDescriptor("dt_tele_conf_video_running_bottom_info_fragment", "dt_tele_conf_video_running_bottom_info_fragment", props42));
            extensions.put("__uuid199", new ExtensionDescriptor("__uuid199", "tele_conf_face_beauty_toggle_view_dt_app", null));
            extensions.put("open_permissionService", new ExtensionDescriptor("open_permissionService", "taurusPermissionServiceImpl", null));
            extensions.put("and_tele_main_interface_impl", new ExtensionDescriptor("and_tele_main_interface_impl", "and_tele_main_interface_impl", null));
            extensions.put("module_dingsecretBundle", new ExtensionDescriptor("module_dingsecretBundle", "module_dingsecretBundle_impl", null));
            extensions.put("__uuid197", new ExtensionDescriptor("__uuid197", "tele_conf_room_info_config_view", null));
            extensions.put("__uuid198", new ExtensionDescriptor("__uuid198", "tele_conf_collaborative_view", null));
            extensions.put("dingding_qzt_map_extension", new ExtensionDescriptor("dingding_qzt_map_extension", "dingding_qzt_map_extension", null));
            extensions.put("dingding_xy_video_jsbridge", new ExtensionDescriptor("dingding_xy_video_jsbridge", "dingding_xy_video_jsbridge", null));
            extensions.put("taurus_im_open_service", new ExtensionDescriptor("taurus_im_open_service", "taurus_im_open_service_impl", null));
            HashMap<String, Object> props43 = new HashMap<>(1);
            props43.put("showSearchView", falseValue);
            extensions.put("tele_voip_home_record_fragment", new ExtensionDescriptor("tele_voip_home_record_fragment", "tele_voip_home_record_fragment", props43));
            // The argument only sizes the table. HashMap rounds 7 up to 8 buckets, with a resize
            // threshold of 6 at the default 0.75 load factor, so the seventh put below grows the
            // table to 16. The argument never caps the entry count.
            HashMap<String, Object> props44 = new HashMap<>(7);
            ArrayList items13 = new ArrayList<>();
            // headers lists __uuid1 to __uuid5 in numeric order, all chat_session_custom* leaves.
            // topStickHeader, bottomStickHeader and stickHeaderInHeaders each name a single entry
            // instead.
            items13.add("$__uuid1");
            items13.add("$__uuid2");
            items13.add("$__uuid3");
            items13.add("$__uuid4");
            items13.add("$__uuid5");
            props44.put("headers", items13);
            props44.put("session_list_watermark_slot", "$__uuid9");
            props44.put("topStickHeader", "$__uuid6");
            // session_item_long_click_menus holds only ConditionalExtension objects, one per
            // conversation kind. Each pairs a menu-list id with its own check.
            ArrayList items14 = new ArrayList<>();
            // Constructing this anonymous ConditionCheck runs nothing. The condition is only
            // evaluated when check is called with an evaluator.
            ConditionCheck burnChatCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        // Asks the evaluator for the condition named isBurnChat with an empty
                        // argument array. The returned boolean becomes the check's result
                        // unchanged.
                        return conditionEvaluator.evaluateCondition("isBurnChat", new String[0]);
                    } catch (Throwable e) {
                        // Any Throwable turns into false, including a NullPointerException when
                        // conditionEvaluator is null and an Error raised during evaluation. A
                        // condition that fails to evaluate therefore reads the same as one that is
                        // not met.
                        return false;
                    }
                }
            };
            // Pairs "$__uuid10" with the burn-chat check. __uuid10 is an
            // im_session_long_click_menu_list whose value lists __uuid92, __uuid93 and __uuid94.
            // Their second arguments are im_session_menu_clean_burn_chat_history,
            // im_session_menu_remove and im_session_menu_move.
            items14.add(new ConditionalExtension("$__uuid10", burnChatCheck));
            ConditionCheck aggregationChatCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        // Same pattern with isAggregationChat. Its target __uuid11 lists the
                        // stick-on-top, remove and move leaves __uuid95 to __uuid97.
                        return conditionEvaluator.evaluateCondition("isAggregationChat", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            items14.add(new ConditionalExtension("$__uuid11", aggregationChatCheck));
            ConditionCheck subConversationCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        // isSubConversation guards __uuid12, which lists only __uuid98 and
                        // __uuid99: two items rather than three.
                        return conditionEvaluator.evaluateCondition("isSubConversation", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            items14.add(new ConditionalExtension("$__uuid12", subConversationCheck));
            ConditionCheck singleChatCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        // isSingleChat guards __uuid13, whose list holds __uuid100 to __uuid102.
                        return conditionEvaluator.evaluateCondition("isSingleChat", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            items14.add(new ConditionalExtension("$__uuid13", singleChatCheck));
            ConditionCheck groupChatCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        // isGroupChat guards __uuid14, the longest list: __uuid103 to __uuid106.
                        // It adds im_session_menu_nav_conversation_settings before the move item.
                        return conditionEvaluator.evaluateCondition("isGroupChat", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            // The five checks are independent instances, and nothing here makes them exclusive. A
            // conversation meeting two of the conditions would match two wrappers.
            items14.add(new ConditionalExtension("$__uuid14", groupChatCheck));
            props44.put("session_item_long_click_menus", items14);
            props44.put("session_list_empty_view_slot", "$__uuid15");
            props44.put("bottomStickHeader", "$__uuid7");
            props44.put("stickHeaderInHeaders", "$__uuid8");
            extensions.put("chat_sessionHome_page", new ExtensionDescriptor("chat_sessionHome_page", "chat_sessionHome_page", props44));
            extensions.put("and_tele_common_navigation", new ExtensionDescriptor("and_tele_common_navigation", "and_tele_common_navigation", null));
            HashMap<String, Object> props45 = new HashMap<>(1);
            // configExtension's value is a single reference to __uuid175, whose second argument is
            // dynamic_extensionpoint_config.
            props45.put("value", "$__uuid175");
            extensions.put("configExtension", new ExtensionDescriptor("configExtension", "configExtension", props45));
            HashMap<String, Object> props46 = new HashMap<>(1);
            props46.put("visible", falseValue);
            // This entry is the target of tele_confHome_page's showDialTab property, and its
            // visible flag is false.
            extensions.put("showDialTab", new ExtensionDescriptor("showDialTab", "", props46));
            HashMap<String, Object> props47 = new HashMap<>(1);
            // The single slot names __uuid83, whose second argument is
            // im_session_vo_interceptor_plugin.
            props47.put("im_session_vo_interceptor_slot", "$__uuid83");
            extensions.put("im_session_item_holder_container", new ExtensionDescriptor("im_session_item_holder_container", "im_session_item_holder_container", props47));
            HashMap<String, Object> props48 = new HashMap<>(3);
            props48.put("taurus_prototype_extension_type", "Android_Native");
            props48.put("taurus_prototype_extension_id", "im_chat_add_app_file_action_sheet");
            props48.put("taurus_prototype_code", "instantmessaging");
            extensions.put("im_chat_add_app_file_action_sheet", new ExtensionDescriptor("im_chat_add_app_file_action_sheet", "im_chat_add_app_file_action_sheet", props48));
            extensions.put("__uuid170", new ExtensionDescriptor("__uuid170", "taurus_open_api_js_bridge", null));
            extensions.put("and_tele_running_menu_helper_impl", new ExtensionDescriptor("and_tele_running_menu_helper_impl", "and_tele_running_menu_helper_impl", null));
            HashMap<String, Object> props49 = new HashMap<>(1);
            ArrayList items15 = new ArrayList<>();
            // The check gates the signal status item by asking for enableVideoConfSignalLevel.
            // Like the others, it yields false when evaluation throws.
            ConditionCheck signalLevelCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        return conditionEvaluator.evaluateCondition("enableVideoConfSignalLevel", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            // statusItemList mixes shapes: a ConditionalExtension wrapping "$__uuid155" comes
            // first, followed by three plain strings for __uuid156 to __uuid158. Its elements
            // therefore have both types.
            items15.add(new ConditionalExtension("$__uuid155", signalLevelCheck));
            items15.add("$__uuid156");
            items15.add("$__uuid157");
            items15.add("$__uuid158");
            props49.put("statusItemList", items15);
            extensions.put("dt_tele_conf_common_status_bar", new ExtensionDescriptor("dt_tele_conf_common_status_bar", "dt_tele_conf_common_status_bar", props49));
            HashMap<String, Object> props50 = new HashMap<>(1);
            // The cloud record menu flag is set to the shared true object.
            props50.put("isCloudRecordAvailable", trueValue);
            extensions.put("tele_conf_cloud_record_menu", new ExtensionDescriptor("tele_conf_cloud_record_menu", "tele_conf_cloud_record_menu", props50));
            extensions.put("__uuid179", new ExtensionDescriptor("__uuid179", "taurus_h5_extension_launcher", null));
            extensions.put("__uuid173", new ExtensionDescriptor("__uuid173", "tLogImpl", null));
            HashMap<String, Object> props51 = new HashMap<>(1);
            ArrayList items16 = new ArrayList<>();
            // The three field extension points, __uuid90, __uuid91 and __uuid176, are listed in
            // this order even though their ids are not consecutive.
            items16.add("$__uuid90");
            items16.add("$__uuid91");
            items16.add("$__uuid176");
            props51.put("taurus_get_field_extension_points", items16);
            extensions.put("taurus_field_extension_point_container", new ExtensionDescriptor("taurus_field_extension_point_container", "taurus_field_extension_point_container", props51));
            extensions.put("__uuid174", new ExtensionDescriptor("__uuid174", "dingtalk_openapi_native_bridge", null));
            HashMap<String, Object> props52 = new HashMap<>(1);
            props52.put("chat_custom_file_message_builder_slot", "$__uuid55");
            extensions.put("chat_message_sender_container", new ExtensionDescriptor("chat_message_sender_container", "chat_message_sender_container", props52));
            extensions.put("__uuid171", new ExtensionDescriptor("__uuid171", "native_open_api_auth_handler", null));
            HashMap<String, Object> props53 = new HashMap<>(2);
            ArrayList items17 = new ArrayList<>();
            // openapi_get_api_registers lists five register leaves, starting with __uuid0 and
            // ending with __uuid172, whose second argument is disk_openapi_register.
            items17.add("$__uuid0");
            items17.add("$__uuid89");
            items17.add("$__uuid166");
            items17.add("$__uuid169");
            items17.add("$__uuid172");
            props53.put("openapi_get_api_registers", items17);
            // openapi_get_openapi_bridges lists two bridge leaves, __uuid170 and __uuid174. Both
            // lists live in the same two-entry property map.
            ArrayList items18 = new ArrayList<>();
            items18.add("$__uuid170");
            items18.add("$__uuid174");
            props53.put("openapi_get_openapi_bridges", items18);
            extensions.put("openapi_manager", new ExtensionDescriptor("openapi_manager", "openapi_manager", props53));
            HashMap<String, Object> props54 = new HashMap<>(1);
            // getProxy names and_tele_main_interface_impl. The same getProxy key reappears on the
            // common navigation, running menu helper and notification listener proxies, each
            // naming its own target entry.
            props54.put("getProxy", "$and_tele_main_interface_impl");
            extensions.put("and_tele_main_interface_proxy", new ExtensionDescriptor("and_tele_main_interface_proxy", "and_tele_main_interface_proxy", props54));
            extensions.put("__uuid172", new ExtensionDescriptor("__uuid172", "disk_openapi_register", null));
            extensions.put("__uuid177", new ExtensionDescriptor("__uuid177", "holmesTraceImpl", null));
            extensions.put("__uuid178", new ExtensionDescriptor("__uuid178", "holmesTraceForUTImpl", null));
            extensions.put("__uuid175", new ExtensionDescriptor("__uuid175", "dynamic_extensionpoint_config", null));
            extensions.put("__uuid176", new ExtensionDescriptor("__uuid176", "taurus_navigation_bar_field_extension_point", null));
            extensions.put("__uuid180", new ExtensionDescriptor("__uuid180", "taurus_light_app_extension_launcher", null));
            extensions.put("__uuid181", new ExtensionDescriptor("__uuid181", "taurus_field_extension_source", null));
            extensions.put("jaltatix_security_extension_impl", new ExtensionDescriptor("jaltatix_security_extension_impl", "jaltatix_security_extension_impl", null));
            HashMap<String, Object> props55 = new HashMap<>(1);
            props55.put("getProxy", "$and_tele_common_navigation");
            extensions.put("and_tele_common_navigation_proxy", new ExtensionDescriptor("and_tele_common_navigation_proxy", "and_tele_common_navigation_proxy", props55));
            extensions.put("security_watermark_service", new ExtensionDescriptor("security_watermark_service", "security_watermark_service_impl", null));
            extensions.put("__uuid184", new ExtensionDescriptor("__uuid184", "account_setting_stub_item", null));
            extensions.put("__uuid185", new ExtensionDescriptor("__uuid185", "tele_conf_speaker_small_toggle_view_dt_app", null));
            HashMap<String, Object> props56 = new HashMap<>(3);
            props56.put("taurus_prototype_extension_type", "Android_Native");
            props56.put("taurus_prototype_extension_id", "taurus_navigation_tab_dt_tele");
            props56.put("taurus_prototype_code", "ding_video");
            extensions.put("taurus_navigation_tab_dt_tele", new ExtensionDescriptor("taurus_navigation_tab_dt_tele", "taurus_navigation_tab_dt_tele", props56));
            HashMap<String, Object> props57 = new HashMap<>(1);
            // taurus_get_extension_sources is a single reference to __uuid181 rather than a list.
            props57.put("taurus_get_extension_sources", "$__uuid181");
            extensions.put("taurus_extension_source_container", new ExtensionDescriptor("taurus_extension_source_container", "taurus_extension_source_container", props57));
            extensions.put("__uuid182", new ExtensionDescriptor("__uuid182", "taurus_prototype_parser_impl", null));
            extensions.put("__uuid183", new ExtensionDescriptor("__uuid183", "h5_login_stub_action", null));
            extensions.put("__uuid188", new ExtensionDescriptor("__uuid188", "tele_conf_virtual_background_toggle_view_dt_app", null));
            extensions.put("__uuid189", new ExtensionDescriptor("__uuid189", "tele_conf_theme_input_view", null));
            extensions.put("__uuid186", new ExtensionDescriptor("__uuid186", "tele_conf_top_right_more_view_dt_app", null));
            extensions.put("__uuid187", new ExtensionDescriptor("__uuid187", "tele_conf_switch_camera_toggle_view_dt_app", null));
            HashMap<String, Object> props58 = new HashMap<>(1);
            props58.put("getProxy", "$and_tele_running_menu_helper_impl");
            extensions.put("and_tele_running_menu_helper_proxy", new ExtensionDescriptor("and_tele_running_menu_helper_proxy", "and_tele_running_menu_helper_proxy", props58));
            HashMap<String, Object> props59 = new HashMap<>(3);
            props59.put("taurus_prototype_extension_type", "Android_Native");
            props59.put("taurus_prototype_extension_id", "taurus_navigation_tab_work");
            props59.put("taurus_prototype_code", "user_workbench");
            extensions.put("taurus_navigation_tab_work", new ExtensionDescriptor("taurus_navigation_tab_work", "taurus_navigation_tab_work", props59));
            // Of the low ids, __uuid1 to __uuid5 are headers of chat_sessionHome_page, __uuid6 to
            // __uuid8 its sticky headers and __uuid9 its watermark slot. __uuid0 is instead the
            // first register of openapi_manager.
            extensions.put("__uuid2", new ExtensionDescriptor("__uuid2", "chat_session_customMsgWindowHeader", null));
            extensions.put("__uuid1", new ExtensionDescriptor("__uuid1", "chat_session_customSearchHeader", null));
            extensions.put("__uuid0", new ExtensionDescriptor("__uuid0", "im_openapi_register", null));
            extensions.put("__uuid6", new ExtensionDescriptor("__uuid6", "chat_session_topStickyHeader", null));
            extensions.put("__uuid5", new ExtensionDescriptor("__uuid5", "chat_session_customSessionTabHeader", null));
            extensions.put("__uuid4", new ExtensionDescriptor("__uuid4", "chat_session_customLoginHeader", null));
            extensions.put("__uuid3", new ExtensionDescriptor("__uuid3", "chat_session_customCommonHeader", null));
            HashMap<String, Object> props60 = new HashMap<>(1);
            // tinyVideoPreview names __uuid84, whose second argument is
            // im_video_msg_save_to_phone_plugin.
            props60.put("tinyVideoPreview", "$__uuid84");
            extensions.put("tiny_video_preview_container", new ExtensionDescriptor("tiny_video_preview_container", "tiny_video_preview_container", props60));
            HashMap<String, Object> props61 = new HashMap<>(1);
            props61.put("im_chat_msg_user_nick", "$__uuid22");
            extensions.put("im_chat_user_msg_container", new ExtensionDescriptor("im_chat_user_msg_container", "im_chat_user_msg_container", props61));
            extensions.put("__uuid9", new ExtensionDescriptor("__uuid9", "chat_sessionlist_watermark_plugin", null));
            extensions.put("__uuid8", new ExtensionDescriptor("__uuid8", "chat_session_stickyHeaderInHeaders", null));
            extensions.put("__uuid7", new ExtensionDescriptor("__uuid7", "chat_session_bottomStickyHeader", null));
            extensions.put("and_lite_tele_share_item_sms", new ExtensionDescriptor("and_lite_tele_share_item_sms", "and_lite_tele_share_item_sms", null));
            extensions.put("__uuid159", new ExtensionDescriptor("__uuid159", "dt_tele_plugin_behavior_contributor", null));
            extensions.put("tele_conf_camera_control_tab", new ExtensionDescriptor("tele_conf_camera_control_tab", "tele_conf_camera_control_tab", null));
            extensions.put("__uuid157", new ExtensionDescriptor("__uuid157", "dt_tele_conf_common_status_mic", null));
            HashMap<String, Object> props62 = new HashMap<>(1);
            props62.put("chat_merge_forward_detail_watermark_slot", "$__uuid81");
            extensions.put("chat_merge_forward_detail_container", new ExtensionDescriptor("chat_merge_forward_detail_container", "chat_merge_forward_detail_container", props62));
            extensions.put("__uuid158", new ExtensionDescriptor("__uuid158", "dt_tele_conf_common_status_name", null));
            extensions.put("module_teleConfProjection", new ExtensionDescriptor("module_teleConfProjection", "module_teleConfProjection_impl", null));
            extensions.put("__uuid151", new ExtensionDescriptor("__uuid151", "im_conversationSetting_file_single_plugin", null));
            extensions.put("__uuid152", new ExtensionDescriptor("__uuid152", "im_conversationSetting_search_plugin", null));
            extensions.put("and_lite_tele_share_item_line", new ExtensionDescriptor("and_lite_tele_share_item_line", "and_lite_tele_share_item_line", null));
            extensions.put("__uuid150", new ExtensionDescriptor("__uuid150", "im_conversationSetting_menu_clear_chat_plugin", null));
            extensions.put("garsadex_jsbridge", new ExtensionDescriptor("garsadex_jsbridge", "garsadex_jsbridge", null));
            extensions.put("__uuid155", new ExtensionDescriptor("__uuid155", "dt_tele_conf_common_status_signal", null));
            extensions.put("__uuid156", new ExtensionDescriptor("__uuid156", "dt_tele_conf_common_status_share", null));
            extensions.put("__uuid153", new ExtensionDescriptor("__uuid153", "vipMonitorImpl", null));
            extensions.put("__uuid154", new ExtensionDescriptor("__uuid154", "vipMonitorUTImpl", null));
            extensions.put("and_lite_tele_share_item_weixin", new ExtensionDescriptor("and_lite_tele_share_item_weixin", "and_lite_tele_share_item_weixin", null));
            HashMap<String, Object> props63 = new HashMap<>(2);
            // customTabListLoader and sessionListLoader name __uuid28 and __uuid29, the two
            // chat_session_custom*Loader leaves.
            props63.put("customTabListLoader", "$__uuid28");
            props63.put("sessionListLoader", "$__uuid29");
            extensions.put("chat_session_presenter", new ExtensionDescriptor("chat_session_presenter", "chat_session_presenter", props63));
            extensions.put("__uuid168", new ExtensionDescriptor("__uuid168", "taurus_bundle_monitor", null));
            extensions.put("__uuid169", new ExtensionDescriptor("__uuid169", "exclusive_openapi_register", null));
            HashMap<String, Object> props64 = new HashMap<>(1);
            // chat_watermark_slot names __uuid54. __uuid81, named by the merge-forward detail
            // container, carries the same second argument chat_message_watermark_plugin under a
            // separate id.
            props64.put("chat_watermark_slot", "$__uuid54");
            extensions.put("chat_watermark_container", new ExtensionDescriptor("chat_watermark_container", "chat_watermark_container", props64));
            extensions.put("__uuid162", new ExtensionDescriptor("__uuid162", "tele_conf_im_audio_record_enable", null));
            extensions.put("__uuid163", new ExtensionDescriptor("__uuid163", "tele_conf_im_video_record_enable", null));
            extensions.put("com.chat.location.bundle.MainBundle", new ExtensionDescriptor("com.chat.location.bundle.MainBundle", "com.chat.location.bundle.MainBundle", null));
            extensions.put("__uuid160", new ExtensionDescriptor("__uuid160", "home_setting_stub_menu", null));
            extensions.put("__uuid161", new ExtensionDescriptor("__uuid161", "taurus_jsi_extension_launcher", null));
            extensions.put("__uuid166", new ExtensionDescriptor("__uuid166", "clouddocuments_openapi_register", null));
            extensions.put("__uuid167", new ExtensionDescriptor("__uuid167", "utTraceImpl", null));
            extensions.put("__uuid164", new ExtensionDescriptor("__uuid164", "tele_conf_im_notification_sound_enable", null));
            extensions.put("__uuid165", new ExtensionDescriptor("__uuid165", "taurus_preview_stub", null));
            HashMap<String, Object> props65 = new HashMap<>(3);
            props65.put("taurus_prototype_extension_type", "Android_Native");
            props65.put("taurus_prototype_extension_id", "im_chat_add_ding");
            props65.put("taurus_prototype_code", "ding");
            extensions.put("im_chat_add_ding", new ExtensionDescriptor("im_chat_add_ding", "im_chat_add_ding", props65));
            HashMap<String, Object> props66 = new HashMap<>(2);
            ArrayList items19 = new ArrayList<>();
            // appShareItems lists five and_lite_tele_share_item_ entries in display order, as the
            // add calls place them.
            items19.add("$and_lite_tele_share_item_dingding_card");
            items19.add("$and_lite_tele_share_item_weixin");
            items19.add("$and_lite_tele_share_item_whatsapp");
            items19.add("$and_lite_tele_share_item_messenger");
            items19.add("$and_lite_tele_share_item_line");
            props66.put("appShareItems", items19);
            // systemShareItems holds the copy and sms entries, kept apart from the app share list
            // in their own property.
            ArrayList items20 = new ArrayList<>();
            items20.add("$and_lite_tele_share_item_copy");
            items20.add("$and_lite_tele_share_item_sms");
            props66.put("systemShareItems", items20);
            extensions.put("and_lite_tele_share_panel", new ExtensionDescriptor("and_lite_tele_share_panel", "and_lite_tele_share_panel", props66));
            extensions.put("and_lite_tele_share_item_whatsapp", new ExtensionDescriptor("and_lite_tele_share_item_whatsapp", "and_lite_tele_share_item_whatsapp", null));
            HashMap<String, Object> props67 = new HashMap<>(1);
            props67.put("visible", trueValue);
            extensions.put("conf_home_visitRecord", new ExtensionDescriptor("conf_home_visitRecord", "", props67));
            extensions.put("and_tele_notification_plugin", new ExtensionDescriptor("and_tele_notification_plugin", "and_tele_notification_plugin", null));
            extensions.put("jaltatix_security_sensitive_impl", new ExtensionDescriptor("jaltatix_security_sensitive_impl", "jaltatix_security_sensitive_impl", null));
            HashMap<String, Object> props68 = new HashMap<>(1);
            // edit_services is a single reference to the H5 prototype id1735012084462, not a list
            // like preview_services.
            props68.put("edit_services", "$id1735012084462");
            extensions.put("edit", new ExtensionDescriptor("edit", "edit", props68));
            HashMap<String, Object> props69 = new HashMap<>(3);
            // The three properties each name a conf_voipWaiting_ flag-only entry, and all three
            // are registered with visible true.
            props69.put("voipOperationDingLayout", "$conf_voipWaiting_leave_msg");
            props69.put("showDingDetail", "$conf_voipWaiting_showDingDetail");
            props69.put("voipRemindLater", "$conf_voipWaiting_remind");
            extensions.put("tele_confWaiting_page", new ExtensionDescriptor("tele_confWaiting_page", "tele_confWaiting_page", props69));
            extensions.put("open_logService", new ExtensionDescriptor("open_logService", "taurusLogService", null));
            HashMap<String, Object> props70 = new HashMap<>(1);
            props70.put("shareToChatEnable", falseValue);
            extensions.put("tele_conf_manage_dialog_fragment", new ExtensionDescriptor("tele_conf_manage_dialog_fragment", "tele_conf_manage_dialog_fragment", props70));
            HashMap<String, Object> props71 = new HashMap<>(3);
            props71.put("taurus_prototype_extension_type", "Android_Native");
            props71.put("taurus_prototype_extension_id", "im_chat_add_app_name_card");
            props71.put("taurus_prototype_code", "tongxunlu");
            extensions.put("im_chat_add_app_name_card", new ExtensionDescriptor("im_chat_add_app_name_card", "im_chat_add_app_name_card", props71));
            HashMap<String, Object> props72 = new HashMap<>(3);
            // This check asks for showTopMoreIcon and gates only the top right icon.
            // virtualBackgroundIcon and faceBeautyIcon below are plain references.
            ConditionCheck topMoreIconCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        return conditionEvaluator.evaluateCondition("showTopMoreIcon", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            // Here the ConditionalExtension is a property value on its own rather than a list
            // element, so topRightIcon holds a wrapper instead of a string.
            // tele_conf_video_conf_create_page repeats this with its own check instance.
            props72.put("topRightIcon", new ConditionalExtension("$__uuid200", topMoreIconCheck));
            props72.put("virtualBackgroundIcon", "$__uuid201");
            props72.put("faceBeautyIcon", "$__uuid202");
            extensions.put("tele_conf_video_pre_join_page", new ExtensionDescriptor("tele_conf_video_pre_join_page", "tele_conf_video_pre_join_page", props72));
            extensions.put("open_dialogService", new ExtensionDescriptor("open_dialogService", "taurusOpenDialogService", null));
            extensions.put("and_tele_share_item_weixin", new ExtensionDescriptor("and_tele_share_item_weixin", "and_tele_share_item_weixin", null));
            extensions.put("generate_1739848333739", new ExtensionDescriptor("generate_1739848333739", "generate_1739848333739", null));
            extensions.put("jaltatix_security_watermark_impl", new ExtensionDescriptor("jaltatix_security_watermark_impl", "jaltatix_security_watermark_impl", null));
            HashMap<String, Object> props73 = new HashMap<>(1);
            props73.put("visible", trueValue);
            extensions.put("teleConfHome_callSetting", new ExtensionDescriptor("teleConfHome_callSetting", "", props73));
            HashMap<String, Object> props74 = new HashMap<>(1);
            props74.put("visible", trueValue);
            extensions.put("conf_voipWaiting_remind", new ExtensionDescriptor("conf_voipWaiting_remind", "", props74));
            extensions.put("garsadex_custom_vpn", new ExtensionDescriptor("garsadex_custom_vpn", "garsadex_custom_vpn", null));
            HashMap<String, Object> props75 = new HashMap<>(1);
            props75.put("visible", falseValue);
            extensions.put("teleConfHome_confHomeSetting", new ExtensionDescriptor("teleConfHome_confHomeSetting", "", props75));
            HashMap<String, Object> props76 = new HashMap<>(1);
            props76.put("getTeleAlertStatistic", "$and_tele_alert_statistic");
            extensions.put("and_tele_alert_statistic_provider", new ExtensionDescriptor("and_tele_alert_statistic_provider", "and_tele_alert_statistic_provider", props76));
            HashMap<String, Object> props77 = new HashMap<>(1);
            ArrayList items21 = new ArrayList<>();
            // The five control tabs are stored in the order mic, speaker, hangup, camera, member.
            // Each target is registered with null properties.
            items21.add("$tele_conf_mic_control_tab");
            items21.add("$tele_conf_speaker_control_tab");
            items21.add("$tele_conf_hangup_control_tab");
            items21.add("$tele_conf_camera_control_tab");
            items21.add("$tele_conf_member_control_tab");
            props77.put("controlTabs", items21);
            extensions.put("tele_conf_video_conf_bottom_control_bar", new ExtensionDescriptor("tele_conf_video_conf_bottom_control_bar", "tele_conf_video_conf_bottom_control_bar", props77));
            HashMap<String, Object> props78 = new HashMap<>(2);
            // location and map name two separate entries registered with null properties.
            props78.put("location", "$dingding_qzt_location_extension");
            props78.put("map", "$dingding_qzt_map_extension");
            extensions.put("location_container", new ExtensionDescriptor("location_container", "location_container", props78));
            HashMap<String, Object> props79 = new HashMap<>(1);
            ArrayList items22 = new ArrayList<>();
            // The jsBridge list holds four references in this order, two of them to generate_
            // entries whose id and second argument match.
            items22.add("$generate_1757039217200");
            items22.add("$dingding_xy_video_jsbridge");
            items22.add("$garsadex_jsbridge");
            items22.add("$generate_1739848333739");
            props79.put("jsBridge", items22);
            extensions.put("exclusiveSdk_jsBridge_manager", new ExtensionDescriptor("exclusiveSdk_jsBridge_manager", "exclusiveSdk_jsBridge_manager", props79));
            HashMap<String, Object> props80 = new HashMap<>(1);
            ArrayList items23 = new ArrayList<>();
            // shareItems lists five and_tele_share_item_ entries, a single list where
            // and_lite_tele_share_panel splits its items into two.
            items23.add("$and_tele_share_item_dingding_card");
            items23.add("$and_tele_share_item_weixin");
            items23.add("$and_tele_share_item_qq");
            items23.add("$and_tele_share_item_copy");
            items23.add("$and_tele_share_item_sms");
            props80.put("shareItems", items23);
            extensions.put("and_tele_share_panel", new ExtensionDescriptor("and_tele_share_panel", "and_tele_share_panel", props80));
            HashMap<String, Object> props81 = new HashMap<>(1);
            props81.put("showShareDoc", falseValue);
            extensions.put("tele_conf_share_pad_popup", new ExtensionDescriptor("tele_conf_share_pad_popup", "tele_conf_share_pad_popup", props81));
            HashMap<String, Object> props82 = new HashMap<>(1);
            // functionListView names teleConfHome_functionListView, a flag-only entry with visible
            // true.
            props82.put("functionListView", "$teleConfHome_functionListView");
            extensions.put("tele_confHomeFragment_page", new ExtensionDescriptor("tele_confHomeFragment_page", "tele_confHomeFragment_page", props82));
            extensions.put("garsadex_setting_menu", new ExtensionDescriptor("garsadex_setting_menu", "garsadex_setting_menu", null));
            extensions.put("tele_conf_member_control_tab", new ExtensionDescriptor("tele_conf_member_control_tab", "tele_conf_member_control_tab", null));
            HashMap<String, Object> props83 = new HashMap<>(3);
            // The two add-app slots name __uuid17 and __uuid16. Both have the second argument
            // im_chat_add_app_debug_conversation but are distinct entries.
            props83.put("im_single_chat_add_app_slot", "$__uuid17");
            props83.put("im_chat_add_app_slot", "$__uuid16");
            ArrayList items24 = new ArrayList<>();
            // The plus list holds nine references: eight native prototype entries, then the H5
            // prototype "$3ankptbogf" last. Native and H5 entries share one list.
            items24.add("$im_chat_add_app_album");
            items24.add("$im_chat_add_app_camera");
            items24.add("$im_chat_add_app_file_action_sheet");
            items24.add("$im_chat_add_dt_teleconf");
            items24.add("$im_chat_add_ding");
            items24.add("$im_chat_add_geo");
            items24.add("$im_chat_add_app_name_card");
            items24.add("$im_chat_add_app_burn");
            // The album, camera and other native targets are registered in many places in this
            // method, before and after this entry, which makes no difference to the stored
            // strings.
            items24.add("$3ankptbogf");
            props83.put("im_conversation_plus", items24);
            extensions.put("im_conversation", new ExtensionDescriptor("im_conversation", "im_conversation", props83));
            HashMap<String, Object> props84 = new HashMap<>(1);
            props84.put("slot_tele_conf_create_online_class_entry", "$conf_video_classroom");
            extensions.put("container_conf_create", new ExtensionDescriptor("container_conf_create", "container_conf_create", props84));
            HashMap<String, Object> props85 = new HashMap<>(3);
            props85.put("taurus_prototype_extension_type", "Android_Native");
            props85.put("taurus_prototype_extension_id", "im_chat_add_geo");
            props85.put("taurus_prototype_code", "mappingposition");
            extensions.put("im_chat_add_geo", new ExtensionDescriptor("im_chat_add_geo", "im_chat_add_geo", props85));
            HashMap<String, Object> props86 = new HashMap<>(1);
            ArrayList items25 = new ArrayList<>();
            // traceImpl lists five trace leaves, __uuid153, __uuid154, __uuid167, __uuid177 and
            // __uuid178, in this order.
            items25.add("$__uuid153");
            items25.add("$__uuid154");
            items25.add("$__uuid167");
            items25.add("$__uuid177");
            items25.add("$__uuid178");
            props86.put("traceImpl", items25);
            extensions.put("traceImplContainer", new ExtensionDescriptor("traceImplContainer", "traceImplContainer", props86));
            HashMap<String, Object> props87 = new HashMap<>(1);
            ArrayList items26 = new ArrayList<>();
            // bottomMenu lists the three im_chat_botom_menu_ leaves, __uuid25 to __uuid27; the ids
            // keep that spelling.
            items26.add("$__uuid25");
            items26.add("$__uuid26");
            items26.add("$__uuid27");
            props87.put("bottomMenu", items26);
            extensions.put("im_chat_bottom_menu_container", new ExtensionDescriptor("im_chat_bottom_menu_container", "im_chat_bottom_menu_container", props87));
            HashMap<String, Object> props88 = new HashMap<>(3);
            props88.put("taurus_prototype_extension_type", "Android_Native");
            props88.put("taurus_prototype_extension_id", "im_chat_add_app_burn");
            props88.put("taurus_prototype_code", "instantmessaging");
            extensions.put("im_chat_add_app_burn", new ExtensionDescriptor("im_chat_add_app_burn", "im_chat_add_app_burn", props88));
            HashMap<String, Object> props89 = new HashMap<>(1);
            props89.put("visible", falseValue);
            extensions.put("teleConfHome_confHomeAddressBook", new ExtensionDescriptor("teleConfHome_confHomeAddressBook", "", props89));
            HashMap<String, Object> props90 = new HashMap<>(1);
            ArrayList items27 = new ArrayList<>();
            // __uuid10's value is the three-item menu list guarded in chat_sessionHome_page by the
            // isBurnChat check.
            items27.add("$__uuid92");
            items27.add("$__uuid93");
            items27.add("$__uuid94");
            props90.put("value", items27);
            extensions.put("__uuid10", new ExtensionDescriptor("__uuid10", "im_session_long_click_menu_list", props90));
            HashMap<String, Object> props91 = new HashMap<>(1);
            ArrayList items28 = new ArrayList<>();
            items28.add("$__uuid95");
            items28.add("$__uuid96");
            items28.add("$__uuid97");
            props91.put("value", items28);
            extensions.put("__uuid11", new ExtensionDescriptor("__uuid11", "im_session_long_click_menu_list", props91));
            HashMap<String, Object> props92 = new HashMap<>(1);
            ArrayList items29 = new ArrayList<>();
            items29.add("$__uuid98");
            items29.add("$__uuid99");
            props92.put("value", items29);
            extensions.put("__uuid12", new ExtensionDescriptor("__uuid12", "im_session_long_click_menu_list", props92));
            HashMap<String, Object> props93 = new HashMap<>(1);
            ArrayList items30 = new ArrayList<>();
            items30.add("$__uuid100");
            items30.add("$__uuid101");
            items30.add("$__uuid102");
            props93.put("value", items30);
            extensions.put("__uuid13", new ExtensionDescriptor("__uuid13", "im_session_long_click_menu_list", props93));
            HashMap<String, Object> props94 = new HashMap<>(1);
            ArrayList items31 = new ArrayList<>();
            items31.add("$__uuid103");
            items31.add("$__uuid104");
            items31.add("$__uuid105");
            items31.add("$__uuid106");
            props94.put("value", items31);
            extensions.put("__uuid14", new ExtensionDescriptor("__uuid14", "im_session_long_click_menu_list", props94));
            extensions.put("__uuid15", new ExtensionDescriptor("__uuid15", "chat_session_list_empty_view_plugin", null));
            HashMap<String, Object> props95 = new HashMap<>(3);
            props95.put("taurus_prototype_extension_type", "Android_Native");
            props95.put("taurus_prototype_extension_id", "im_chat_add_app_album");
            props95.put("taurus_prototype_code", "instantmessaging");
            extensions.put("im_chat_add_app_album", new ExtensionDescriptor("im_chat_add_app_album", "im_chat_add_app_album", props95));
            HashMap<String, Object> props96 = new HashMap<>(1);
            ArrayList items32 = new ArrayList<>();
            // preview_services lists the stub leaf __uuid165 first, then the H5 prototype
            // id1735011694892.
            items32.add("$__uuid165");
            items32.add("$id1735011694892");
            props96.put("preview_services", items32);
            extensions.put("preview", new ExtensionDescriptor("preview", "preview", props96));
            HashMap<String, Object> props97 = new HashMap<>(1);
            // top_bar is a single reference to the native prototype
            // taurus_im_home_top_bar_worknotice.
            props97.put("top_bar", "$taurus_im_home_top_bar_worknotice");
            extensions.put("im_home", new ExtensionDescriptor("im_home", "im_home", props97));
            HashMap<String, Object> props98 = new HashMap<>(3);
            // Three single-reference slots name __uuid86, __uuid87 and __uuid88: navigator, text
            // pre-send check and picture preview intercept.
            props98.put("im_chat_navigator_slot", "$__uuid86");
            props98.put("chat_text_preSend_check_slot", "$__uuid87");
            props98.put("chat_pic_preview_intercept_slot", "$__uuid88");
            extensions.put("im_chat_page_container", new ExtensionDescriptor("im_chat_page_container", "im_chat_page_container", props98));
            HashMap<String, Object> props99 = new HashMap<>(1);
            props99.put("visible", falseValue);
            extensions.put("conf_home_flashminutes", new ExtensionDescriptor("conf_home_flashminutes", "", props99));
            HashMap<String, Object> props100 = new HashMap<>(3);
            // All three flags on the info content fragment are set to the shared false object.
            props100.put("shareToChatEnable", falseValue);
            props100.put("confInfoOperationEnable", falseValue);
            props100.put("confLinkEnable", falseValue);
            extensions.put("tele_video_conf_info_content_fragment", new ExtensionDescriptor("tele_video_conf_info_content_fragment", "tele_video_conf_info_content_fragment", props100));
            HashMap<String, Object> props101 = new HashMap<>(1);
            // login_h5 names __uuid183, whose second argument is h5_login_stub_action.
            props101.put("login_h5", "$__uuid183");
            extensions.put("account_login", new ExtensionDescriptor("account_login", "account_login", props101));
            HashMap<String, Object> props102 = new HashMap<>(1);
            // contributors holds a single reference to __uuid159 rather than a list.
            props102.put("contributors", "$__uuid159");
            extensions.put("dt_mcs_behavior_manager", new ExtensionDescriptor("dt_mcs_behavior_manager", "dt_mcs_behavior_manager", props102));
            HashMap<String, Object> props103 = new HashMap<>(3);
            ArrayList items33 = new ArrayList<>();
            // The group chat menu slot lists ten menu-list entries, __uuid59 to __uuid68. Each of
            // those has a "value" that is either one reference or a list, so a reader meets both
            // shapes at the next hop.
            items33.add("$__uuid59");
            items33.add("$__uuid60");
            items33.add("$__uuid61");
            items33.add("$__uuid62");
            items33.add("$__uuid63");
            items33.add("$__uuid64");
            items33.add("$__uuid65");
            items33.add("$__uuid66");
            items33.add("$__uuid67");
            items33.add("$__uuid68");
            props103.put("im_conversationSettingGroupChatMenu_slot", items33);
            ArrayList items34 = new ArrayList<>();
            // The function slot lists __uuid56 to __uuid58: announce, group file and search
            // plugins.
            items34.add("$__uuid56");
            items34.add("$__uuid57");
            items34.add("$__uuid58");
            props103.put("im_conversationSettingFunc_slot", items34);
            ArrayList items35 = new ArrayList<>();
            // The single chat menu slot lists __uuid69 to __uuid74, all registered at the very end
            // of the method.
            items35.add("$__uuid69");
            items35.add("$__uuid70");
            items35.add("$__uuid71");
            items35.add("$__uuid72");
            items35.add("$__uuid73");
            items35.add("$__uuid74");
            props103.put("im_conversationSettingSingleChatMenu_slot", items35);
            extensions.put("im_conversationSetting_container", new ExtensionDescriptor("im_conversationSetting_container", "im_conversationSetting_container", props103));
            HashMap<String, Object> props104 = new HashMap<>(1);
            props104.put("recordFragment", "$__uuid203");
            extensions.put("tele_impl_av_home_fragment", new ExtensionDescriptor("tele_impl_av_home_fragment", "tele_impl_av_home_fragment", props104));
            HashMap<String, Object> props105 = new HashMap<>(4);
            // The four security slots each name a differently suffixed _impl entry registered
            // earlier with null properties.
            props105.put("security_capture_slot", "$jaltatix_security_capture_impl");
            props105.put("security_extension_slot", "$jaltatix_security_extension_impl");
            props105.put("security_sensitive_slot", "$jaltatix_security_sensitive_impl");
            props105.put("security_watermark_slot", "$jaltatix_security_watermark_impl");
            extensions.put("security_extensions_container", new ExtensionDescriptor("security_extensions_container", "security_extensions_container", props105));
            extensions.put("__uuid38", new ExtensionDescriptor("__uuid38", "chat_message_space_file_update_msg_processor", null));
            extensions.put("__uuid39", new ExtensionDescriptor("__uuid39", "chat_message_space_folder_msg_processor", null));
            HashMap<String, Object> props106 = new HashMap<>(1);
            ArrayList items36 = new ArrayList<>();
            // getApplications lists the five .bundle.MainBundle ids. Each target uses its id as
            // its second argument.
            items36.add("$com.networkbench.bundle.MainBundle");
            items36.add("$com.jaltatix.bundle.MainBundle");
            items36.add("$com.obvovik.video.bundle.MainBundle");
            items36.add("$com.garsadex.sandbox.bundle.MainBundle");
            items36.add("$com.chat.location.bundle.MainBundle");
            props106.put("getApplications", items36);
            extensions.put("bundle_extensions", new ExtensionDescriptor("bundle_extensions", "bundle_extensions", props106));
            HashMap<String, Object> props107 = new HashMap<>(9);
            // This map has nine properties. HashMap rounds 9 to 16 buckets with a threshold of 12,
            // so all nine fit without growing.
            props107.put("confHomeAddressBook", "$teleConfHome_confHomeAddressBook");
            props107.put("slot_tele_home_join_conf_entry", "$conf_home_codeConf");
            props107.put("slot_tele_home_live_entry", "$conf_home_createConf");
            props107.put("slot_tele_home_book_conf_entry", "$conf_home_bookconf");
            props107.put("confHomeSetting", "$teleConfHome_confHomeSetting");
            props107.put("slot_tele_home_record_call_setting_layout", "$teleConfHome_callSetting");
            props107.put("slot_tele_home_record_detail", "$tele_conf_record_detail_plugin");
            props107.put("slot_tele_home_online_class_entry", "$conf_home_classroom");
            props107.put("slot_tele_home_flash_minutes_entry", "$conf_home_flashminutes");
            extensions.put("container_tele_home_record", new ExtensionDescriptor("container_tele_home_record", "container_tele_home_record", props107));
            extensions.put("__uuid41", new ExtensionDescriptor("__uuid41", "chat_message_video_msg_processor", null));
            extensions.put("__uuid42", new ExtensionDescriptor("__uuid42", "chat_message_system_msg_processor", null));
            extensions.put("__uuid43", new ExtensionDescriptor("__uuid43", "chat_message_link_msg_processor", null));
            extensions.put("__uuid44", new ExtensionDescriptor("__uuid44", "chat_message_namecard_msg_processor", null));
            HashMap<String, Object> props108 = new HashMap<>(1);
            props108.put("visible", trueValue);
            extensions.put("conf_home_createConf", new ExtensionDescriptor("conf_home_createConf", "", props108));
            extensions.put("__uuid45", new ExtensionDescriptor("__uuid45", "chat_message_ding_msg_processor", null));
            extensions.put("__uuid46", new ExtensionDescriptor("__uuid46", "chat_message_interactivecard_msg_processor", null));
            extensions.put("__uuid47", new ExtensionDescriptor("__uuid47", "chat_message_call_result_msg_processor", null));
            extensions.put("__uuid48", new ExtensionDescriptor("__uuid48", "chat_message_robot_markdown_msg_processor", null));
            extensions.put("__uuid40", new ExtensionDescriptor("__uuid40", "chat_message_text_msg_processor", null));
            extensions.put("__uuid49", new ExtensionDescriptor("__uuid49", "chat_message_robot_actioncard_msg_processor", null));
            extensions.put("__uuid52", new ExtensionDescriptor("__uuid52", "chat_title_tel_menu", null));
            HashMap<String, Object> props109 = new HashMap<>(1);
            ArrayList items37 = new ArrayList<>();
            // The low-frequency menus property is a list of two, while the high-frequency browser
            // below sets menus to a single reference. The same key holds different shapes on the
            // two entries.
            items37.add("$__uuid79");
            items37.add("$__uuid80");
            props109.put("menus", items37);
            extensions.put("im_chat_photo_browser_low_frequency", new ExtensionDescriptor("im_chat_photo_browser_low_frequency", "im_chat_photo_browser_low_frequency", props109));
            extensions.put("__uuid53", new ExtensionDescriptor("__uuid53", "chat_title_setting_menu", null));
            extensions.put("__uuid54", new ExtensionDescriptor("__uuid54", "chat_message_watermark_plugin", null));
            HashMap<String, Object> props110 = new HashMap<>(2);
            // topView names __uuid19, the group announcement banner plugin, and topBanner names
            // __uuid20, the top banner plugin.
            props110.put("topView", "$__uuid19");
            props110.put("topBanner", "$__uuid20");
            extensions.put("im_chat_container", new ExtensionDescriptor("im_chat_container", "im_chat_container", props110));
            extensions.put("__uuid55", new ExtensionDescriptor("__uuid55", "chat_custom_file_message_builder", null));
            extensions.put("__uuid56", new ExtensionDescriptor("__uuid56", "im_conversationSetting_announce_plugin", null));
            extensions.put("__uuid57", new ExtensionDescriptor("__uuid57", "im_conversationSetting_file_group_plugin", null));
            extensions.put("__uuid58", new ExtensionDescriptor("__uuid58", "im_conversationSetting_search_plugin", null));
            HashMap<String, Object> props111 = new HashMap<>(1);
            // __uuid59's value is a single reference to __uuid128, whose second argument is
            // im_conversationSetting_menu_ownerManage_plugin.
            props111.put("value", "$__uuid128");
            extensions.put("__uuid59", new ExtensionDescriptor("__uuid59", "im_conversationSetting_menu_list_plugin", props111));
            extensions.put("__uuid50", new ExtensionDescriptor("__uuid50", "chat_message_oa_msg_processor", null));
            extensions.put("__uuid51", new ExtensionDescriptor("__uuid51", "chat_message_dxcard_msg_processor", null));
            HashMap<String, Object> props112 = new HashMap<>(6);
            props112.put("taurus_prototype_extension_type", "H5");
            props112.put("taurus_prototype_payloads", "[{\"valueType\":\"string\",\"name\":\"标题\",\"value\":\"云盘\",\"key\":\"title\",\"platforms\":[]},{\"valueType\":\"file.all.image\",\"name\":\"图标\",\"value\":\"https://assets.example/iQHNA-gCo3BuZwMGBtoAJDEwOGQ3YTNjLWNmYmMtNGZhZS1iNGE1LWVjMzA3NTc5MzgxNAcACAAJoAoAC800wQ.png\",\"key\":\"icon\",\"platforms\":[]}]");
            props112.put("taurus_prototype_extension_id", "3ankptbogf");
            // Only a conversationType constraint is given, listing singleChat then groupChat, the
            // opposite order to the long-press prototype. The order inside these JSON strings is
            // exactly as written.
            props112.put("taurus_prototype_constraints", "[{\"valueType\":\"array.multiple\",\"name\":\"会话类型\",\"value\":[\"singleChat\",\"groupChat\"],\"key\":\"conversationType\",\"platforms\":[]}]");
            props112.put("taurus_prototype_code", "gany2ihi");
            // The launch parameters have the same keys and host as the long-press prototype; only
            // the uri path differs.
            props112.put("taurus_prototype_launch_params", "{\"modalPosition\":\"center\",\"host\":\"http://203.0.113.10:8403\",\"modalSize\":\"small\",\"uri\":\"/dzt-soa/H5/document/pages/document/document_share_to_im?ep3rdAppId=YOUR_APP_ID&ep3rdPlatId=govdingtalk&dingTalkScene=ENT002\",\"openType\":\"modal\"}");
            extensions.put("3ankptbogf", new ExtensionDescriptor("3ankptbogf", "prototype_im_conversation_plus", props112));
            HashMap<String, Object> props113 = new HashMap<>(1);
            props113.put("visible", trueValue);
            extensions.put("conf_home_classroom", new ExtensionDescriptor("conf_home_classroom", "", props113));
            extensions.put("and_tele_log_collecting", new ExtensionDescriptor("and_tele_log_collecting", "and_tele_log_collecting", null));
            HashMap<String, Object> props114 = new HashMap<>(1);
            // subTitleSlot names __uuid21, whose second argument is im_chat_title_plugin.
            props114.put("subTitleSlot", "$__uuid21");
            extensions.put("im_chat_subtitle_container", new ExtensionDescriptor("im_chat_subtitle_container", "im_chat_subtitle_container", props114));
            extensions.put("tele_conf_record_detail_plugin", new ExtensionDescriptor("tele_conf_record_detail_plugin", "tele_conf_record_detail_plugin", null));
            // __uuid16 and __uuid17 share the second argument im_chat_add_app_debug_conversation.
            // One is named by im_chat_add_app_slot and the other by im_single_chat_add_app_slot.
            extensions.put("__uuid16", new ExtensionDescriptor("__uuid16", "im_chat_add_app_debug_conversation", null));
            extensions.put("__uuid17", new ExtensionDescriptor("__uuid17", "im_chat_add_app_debug_conversation", null));
            extensions.put("__uuid18", new ExtensionDescriptor("__uuid18", "im_chat_unread_click", null));
            extensions.put("__uuid19", new ExtensionDescriptor("__uuid19", "chat_group_announcement_banner_plugin", null));
            HashMap<String, Object> props115 = new HashMap<>(1);
            // retryTips names teleConfRetry_retryTips, a flag-only entry with visible true.
            props115.put("retryTips", "$teleConfRetry_retryTips");
            extensions.put("tele_conf_retry_page", new ExtensionDescriptor("tele_conf_retry_page", "tele_conf_retry_page", props115));
            HashMap<String, Object> props116 = new HashMap<>(3);
            props116.put("taurus_prototype_extension_type", "Android_Native");
            props116.put("taurus_prototype_extension_id", "im_chat_add_dt_teleconf");
            props116.put("taurus_prototype_code", "ding_video");
            extensions.put("im_chat_add_dt_teleconf", new ExtensionDescriptor("im_chat_add_dt_teleconf", "im_chat_add_dt_teleconf", props116));
            HashMap<String, Object> props117 = new HashMap<>(2);
            ArrayList items38 = new ArrayList<>();
            // This is a second, separate instance asking for the same condition name, isBurnChat.
            // It shares no state with burnChatCheck, so the two are evaluated independently.
            ConditionCheck burnChatCheck2 = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        return conditionEvaluator.evaluateCondition("isBurnChat", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            // im_chat_menu_slot_list holds the burn-chat wrapper around "$__uuid23" first, then
            // the plain "$__uuid24". __uuid23 lists the recall_gb, delete and debug_gb leaves.
            items38.add(new ConditionalExtension("$__uuid23", burnChatCheck2));
            items38.add("$__uuid24");
            props117.put("im_chat_menu_slot_list", items38);
            props117.put("im_message_long_press", "$9omnec0cg0");
            extensions.put("im_message", new ExtensionDescriptor("im_message", "im_message", props117));
            extensions.put("__uuid20", new ExtensionDescriptor("__uuid20", "chat_top_banner_plugin", null));
            extensions.put("__uuid21", new ExtensionDescriptor("__uuid21", "im_chat_title_plugin", null));
            extensions.put("__uuid22", new ExtensionDescriptor("__uuid22", "im_chat_user_name_extension", null));
            HashMap<String, Object> props118 = new HashMap<>(1);
            ArrayList items39 = new ArrayList<>();
            // __uuid23's three items are __uuid107 to __uuid109. __uuid109 and __uuid122 share the
            // second argument im_chat_menu_debug_gb under different ids.
            items39.add("$__uuid107");
            items39.add("$__uuid108");
            items39.add("$__uuid109");
            props118.put("value", items39);
            extensions.put("__uuid23", new ExtensionDescriptor("__uuid23", "im_chat_menu_list", props118));
            HashMap<String, Object> props119 = new HashMap<>(1);
            ArrayList items40 = new ArrayList<>();
            // __uuid24's value lists eighteen consecutive leaves, __uuid110 to __uuid127, making
            // it the longest menu list here.
            items40.add("$__uuid110");
            items40.add("$__uuid111");
            items40.add("$__uuid112");
            items40.add("$__uuid113");
            items40.add("$__uuid114");
            items40.add("$__uuid115");
            items40.add("$__uuid116");
            items40.add("$__uuid117");
            items40.add("$__uuid118");
            items40.add("$__uuid119");
            items40.add("$__uuid120");
            items40.add("$__uuid121");
            items40.add("$__uuid122");
            items40.add("$__uuid123");
            items40.add("$__uuid124");
            items40.add("$__uuid125");
            items40.add("$__uuid126");
            items40.add("$__uuid127");
            props119.put("value", items40);
            extensions.put("__uuid24", new ExtensionDescriptor("__uuid24", "im_chat_menu_list", props119));
            HashMap<String, Object> props120 = new HashMap<>(2);
            // waterMark names __uuid76 and pictureSave names __uuid77, both leaves with null
            // properties.
            props120.put("waterMark", "$__uuid76");
            props120.put("pictureSave", "$__uuid77");
            extensions.put("im_chat_photo_page", new ExtensionDescriptor("im_chat_photo_page", "im_chat_photo_page", props120));
            extensions.put("__uuid25", new ExtensionDescriptor("__uuid25", "im_chat_botom_menu_batch_forward", null));
            extensions.put("__uuid26", new ExtensionDescriptor("__uuid26", "im_chat_botom_menu_combine_forward", null));
            HashMap<String, Object> props121 = new HashMap<>(1);
            props121.put("visible", trueValue);
            extensions.put("conf_voipWaiting_showDingDetail", new ExtensionDescriptor("conf_voipWaiting_showDingDetail", "", props121));
            extensions.put("__uuid27", new ExtensionDescriptor("__uuid27", "im_chat_botom_menu_delete", null));
            extensions.put("__uuid28", new ExtensionDescriptor("__uuid28", "chat_session_customTabListLoader", null));
            extensions.put("__uuid29", new ExtensionDescriptor("__uuid29", "chat_session_customSessionListLoader", null));
            extensions.put("dingding_qzt_location_extension", new ExtensionDescriptor("dingding_qzt_location_extension", "dingding_qzt_location_extension", null));
            HashMap<String, Object> props122 = new HashMap<>(1);
            // menus is a single reference to __uuid78, the photo browser forward leaf.
            props122.put("menus", "$__uuid78");
            extensions.put("im_chat_photo_browser_high_frequency", new ExtensionDescriptor("im_chat_photo_browser_high_frequency", "im_chat_photo_browser_high_frequency", props122));
            extensions.put("__uuid30", new ExtensionDescriptor("__uuid30", "chat_message_audio_msg_processor", null));
            extensions.put("__uuid31", new ExtensionDescriptor("__uuid31", "chat_message_file_msg_processor", null));
            extensions.put("__uuid32", new ExtensionDescriptor("__uuid32", "chat_message_geo_msg_processor", null));
            extensions.put("__uuid33", new ExtensionDescriptor("__uuid33", "chat_message_group_announcement_msg_processor", null));
            extensions.put("__uuid34", new ExtensionDescriptor("__uuid34", "chat_message_image_msg_processor", null));
            extensions.put("__uuid35", new ExtensionDescriptor("__uuid35", "chat_message_merge_forward_msg_processor", null));
            extensions.put("__uuid36", new ExtensionDescriptor("__uuid36", "chat_message_reply_msg_processor", null));
            extensions.put("__uuid37", new ExtensionDescriptor("__uuid37", "chat_message_space_file_msg_processor", null));
            extensions.put("open_threadService", new ExtensionDescriptor("open_threadService", "taurusOpenThreadService", null));
            HashMap<String, Object> props123 = new HashMap<>(1);
            // isSummaryAvailable is the shared false object, set on the summary menu entry.
            props123.put("isSummaryAvailable", falseValue);
            extensions.put("tele_conf_summary_menu", new ExtensionDescriptor("tele_conf_summary_menu", "tele_conf_summary_menu", props123));
            HashMap<String, Object> props124 = new HashMap<>(3);
            // The slot keys and ids do not run in parallel: notification sound names __uuid164 and
            // video record names __uuid163. Check the target when editing.
            props124.put("im_is_audio_record_enable_fp_config_slot", "$__uuid162");
            props124.put("im_is_notification_sound_enable_fp_config_slot", "$__uuid164");
            props124.put("im_is_video_record_enable_fp_config_slot", "$__uuid163");
            extensions.put("im_fp_config_container", new ExtensionDescriptor("im_fp_config_container", "im_fp_config_container", props124));
            HashMap<String, Object> props125 = new HashMap<>(1);
            // slot_tele_conf_room_remind names tele_conf_room_remind_plugin, registered earlier
            // with null properties.
            props125.put("slot_tele_conf_room_remind", "$tele_conf_room_remind_plugin");
            extensions.put("container_conf_room", new ExtensionDescriptor("container_conf_room", "container_conf_room", props125));
            extensions.put("__uuid85", new ExtensionDescriptor("__uuid85", "im_chat_photo_preview_trace_plugin", null));
            extensions.put("__uuid86", new ExtensionDescriptor("__uuid86", "im_chat_navigator_plugin", null));
            extensions.put("__uuid87", new ExtensionDescriptor("__uuid87", "chat_text_message_preSend_plugin", null));
            extensions.put("__uuid88", new ExtensionDescriptor("__uuid88", "chat_pic_preview_intercept_plugin", null));
            extensions.put("__uuid89", new ExtensionDescriptor("__uuid89", "taurus_im_openapi_register", null));
            HashMap<String, Object> props126 = new HashMap<>(1);
            ArrayList items41 = new ArrayList<>();
            // im_chat_title_menu_slot lists __uuid52 (chat_title_tel_menu) and __uuid53
            // (chat_title_setting_menu).
            items41.add("$__uuid52");
            items41.add("$__uuid53");
            props126.put("im_chat_title_menu_slot", items41);
            extensions.put("im_chat_title_menu_container", new ExtensionDescriptor("im_chat_title_menu_container", "im_chat_title_menu_container", props126));
            extensions.put("__uuid80", new ExtensionDescriptor("__uuid80", "im_chat_taurus_photo_browser_save", null));
            extensions.put("__uuid81", new ExtensionDescriptor("__uuid81", "chat_message_watermark_plugin", null));
            extensions.put("__uuid82", new ExtensionDescriptor("__uuid82", "im_combined_msg_sender_profile_plugin", null));
            extensions.put("__uuid83", new ExtensionDescriptor("__uuid83", "im_session_vo_interceptor_plugin", null));
            extensions.put("__uuid84", new ExtensionDescriptor("__uuid84", "im_video_msg_save_to_phone_plugin", null));
            HashMap<String, Object> props127 = new HashMap<>(1);
            props127.put("visible", trueValue);
            extensions.put("conf_voipWaiting_leave_msg", new ExtensionDescriptor("conf_voipWaiting_leave_msg", "", props127));
            HashMap<String, Object> props128 = new HashMap<>(1);
            props128.put("visible", trueValue);
            extensions.put("teleConfSetting_feedback", new ExtensionDescriptor("teleConfSetting_feedback", "", props128));
            extensions.put("and_lite_tele_share_item_dingding_card", new ExtensionDescriptor("and_lite_tele_share_item_dingding_card", "and_lite_tele_share_item_dingding_card", null));
            // The create page has twelve properties. HashMap rounds 12 to 16 buckets with a
            // threshold of 12, so all twelve puts fit without a resize.
            HashMap<String, Object> props129 = new HashMap<>(12);
            // This is a separate instance from topMoreIconCheck with the same condition name. Each
            // page's top right icon has its own check object.
            ConditionCheck topMoreIconCheck2 = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        return conditionEvaluator.evaluateCondition("showTopMoreIcon", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            props129.put("topRightIcon", new ConditionalExtension("$__uuid186", topMoreIconCheck2));
            props129.put("confEdit", "$__uuid189");
            props129.put("switchCameraIcon", "$__uuid187");
            ArrayList items42 = new ArrayList<>();
            // confMode is a two-item list naming the common mode view __uuid190 and the classroom
            // mode view __uuid191.
            items42.add("$__uuid190");
            items42.add("$__uuid191");
            props129.put("confMode", items42);
            props129.put("roomInfoConfig", "$__uuid197");
            props129.put("confCollaborative", "$__uuid198");
            props129.put("virtualBackgroundIcon", "$__uuid188");
            ArrayList items43 = new ArrayList<>();
            // confPreset mixes shapes: plain "$__uuid193", then a conditional wrapper around
            // "$__uuid194", then plain "$__uuid195".
            items43.add("$__uuid193");
            ConditionCheck speakerLargeCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        // useSpeakerLargeControl gates the speaker toggle inside confPreset. If
                        // evaluation throws, the check yields false like every other check here.
                        return conditionEvaluator.evaluateCondition("useSpeakerLargeControl", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            // Only the middle element of confPreset is conditional. The mic and camera toggles
            // stay plain references.
            items43.add(new ConditionalExtension("$__uuid194", speakerLargeCheck));
            items43.add("$__uuid195");
            props129.put("confPreset", items43);
            props129.put("confCreate", "$__uuid196");
            props129.put("faceBeautyIcon", "$__uuid199");
            ConditionCheck speakerSmallCheck = new ConditionCheck() {
                @Override
                public boolean check(ConditionEvaluator conditionEvaluator) {
                    try {
                        // The small speaker toggle is gated by useSpeakerSmallControl, a different
                        // condition name from the large one. The two are decided independently,
                        // and nothing here forbids both or neither.
                        return conditionEvaluator.evaluateCondition("useSpeakerSmallControl", new String[0]);
                    } catch (Throwable e) {
                        return false;
                    }
                }
            };
            // topLeftIcon holds the wrapper around "$__uuid185" as a single property value, like
            // topRightIcon above.
            props129.put("topLeftIcon", new ConditionalExtension("$__uuid185", speakerSmallCheck));
            props129.put("roomInfo", "$__uuid192");
            extensions.put("tele_conf_video_conf_create_page", new ExtensionDescriptor("tele_conf_video_conf_create_page", "tele_conf_video_conf_create_page", props129));
            HashMap<String, Object> props130 = new HashMap<>(1);
            ArrayList items44 = new ArrayList<>();
            // The navigation_tab list holds six native prototype entries in this order. Each
            // target's extension id property equals its key.
            items44.add("$taurus_navigation_tab_im");
            items44.add("$taurus_navigation_tab_work");
            items44.add("$taurus_navigation_tab_contact");
            items44.add("$taurus_navigation_tab_mine");
            items44.add("$taurus_navigation_tab_ding");
            items44.add("$taurus_navigation_tab_dt_tele");
            props130.put("navigation_tab", items44);
            extensions.put("tab_container", new ExtensionDescriptor("tab_container", "tab_container", props130));
            extensions.put("open_nativeApiService", new ExtensionDescriptor("open_nativeApiService", "openapi_native_service_impl", null));
            HashMap<String, Object> props131 = new HashMap<>(1);
            ArrayList items45 = new ArrayList<>();
            // common_setting_get_item_groups lists __uuid214, __uuid215 and __uuid216, each a
            // setting_item_group with its own items.
            items45.add("$__uuid214");
            items45.add("$__uuid215");
            items45.add("$__uuid216");
            props131.put("common_setting_get_item_groups", items45);
            extensions.put("common_setting_container", new ExtensionDescriptor("common_setting_container", "common_setting_container", props131));
            extensions.put("__uuid96", new ExtensionDescriptor("__uuid96", "im_session_menu_remove", null));
            extensions.put("__uuid97", new ExtensionDescriptor("__uuid97", "im_session_menu_move", null));
            extensions.put("__uuid98", new ExtensionDescriptor("__uuid98", "im_session_menu_stick_on_top", null));
            extensions.put("__uuid99", new ExtensionDescriptor("__uuid99", "im_session_menu_remove", null));
            extensions.put("exclusive_nativeService_manager", new ExtensionDescriptor("exclusive_nativeService_manager", "exclusive_nativeServiceMgr_impl", null));
            extensions.put("__uuid90", new ExtensionDescriptor("__uuid90", "taurus_chat_add_field_extension_point", null));
            HashMap<String, Object> props132 = new HashMap<>(1);
            props132.put("account_setting_items", "$__uuid184");
            extensions.put("account_setting_container", new ExtensionDescriptor("account_setting_container", "account_setting_container", props132));
            extensions.put("__uuid91", new ExtensionDescriptor("__uuid91", "taurus_home_top_bar_field_extension_point", null));
            extensions.put("__uuid92", new ExtensionDescriptor("__uuid92", "im_session_menu_clean_burn_chat_history", null));
            extensions.put("exclusiveSdk_openJsService", new ExtensionDescriptor("exclusiveSdk_openJsService", "exclusive_jsBridgeService_impl", null));
            extensions.put("__uuid93", new ExtensionDescriptor("__uuid93", "im_session_menu_remove", null));
            extensions.put("__uuid94", new ExtensionDescriptor("__uuid94", "im_session_menu_move", null));
            extensions.put("__uuid95", new ExtensionDescriptor("__uuid95", "im_session_menu_stick_on_top", null));
            HashMap<String, Object> props133 = new HashMap<>(1);
            // monitor names __uuid168, whose second argument is taurus_bundle_monitor.
            props133.put("monitor", "$__uuid168");
            extensions.put("monitor_manager", new ExtensionDescriptor("monitor_manager", "monitor_manager", props133));
            HashMap<String, Object> props134 = new HashMap<>(1);
            ArrayList items46 = new ArrayList<>();
            // The three launchers are listed as __uuid161, __uuid179 and __uuid180: the jsi, h5
            // and light app extension launchers.
            items46.add("$__uuid161");
            items46.add("$__uuid179");
            items46.add("$__uuid180");
            props134.put("taurus_get_extension_launchers", items46);
            extensions.put("taurus_extension_launcher_container", new ExtensionDescriptor("taurus_extension_launcher_container", "taurus_extension_launcher_container", props134));
            HashMap<String, Object> props135 = new HashMap<>(3);
            props135.put("taurus_prototype_extension_type", "Android_Native");
            props135.put("taurus_prototype_extension_id", "taurus_navigation_tab_contact");
            props135.put("taurus_prototype_code", "tongxunlu");
            extensions.put("taurus_navigation_tab_contact", new ExtensionDescriptor("taurus_navigation_tab_contact", "taurus_navigation_tab_contact", props135));
            extensions.put("com.jaltatix.bundle.MainBundle", new ExtensionDescriptor("com.jaltatix.bundle.MainBundle", "com.jaltatix.bundle.MainBundle", null));
            HashMap<String, Object> props136 = new HashMap<>(1);
            // __uuid63's value names __uuid137, the auto-translate plugin. Its audio-to-text
            // counterpart __uuid138 is named by __uuid64 next.
            props136.put("value", "$__uuid137");
            extensions.put("__uuid63", new ExtensionDescriptor("__uuid63", "im_conversationSetting_menu_list_plugin", props136));
            HashMap<String, Object> props137 = new HashMap<>(1);
            props137.put("value", "$__uuid138");
            extensions.put("__uuid64", new ExtensionDescriptor("__uuid64", "im_conversationSetting_menu_list_plugin", props137));
            HashMap<String, Object> props138 = new HashMap<>(1);
            props138.put("value", "$__uuid139");
            extensions.put("__uuid65", new ExtensionDescriptor("__uuid65", "im_conversationSetting_menu_list_plugin", props138));
            HashMap<String, Object> props139 = new HashMap<>(1);
            props139.put("value", "$__uuid140");
            extensions.put("__uuid66", new ExtensionDescriptor("__uuid66", "im_conversationSetting_menu_list_plugin", props139));
            HashMap<String, Object> props140 = new HashMap<>(1);
            props140.put("value", "$__uuid141");
            extensions.put("__uuid67", new ExtensionDescriptor("__uuid67", "im_conversationSetting_menu_list_plugin", props140));
            HashMap<String, Object> props141 = new HashMap<>(1);
            props141.put("value", "$__uuid142");
            extensions.put("__uuid68", new ExtensionDescriptor("__uuid68", "im_conversationSetting_menu_list_plugin", props141));
            HashMap<String, Object> props142 = new HashMap<>(1);
            ArrayList items47 = new ArrayList<>();
            // __uuid69's value is a list of two, __uuid143 and __uuid144 (the user profile and
            // add-new-member plugins), and it heads the single chat menu slot.
            items47.add("$__uuid143");
            items47.add("$__uuid144");
            props142.put("value", items47);
            extensions.put("__uuid69", new ExtensionDescriptor("__uuid69", "im_conversationSetting_menu_list_plugin", props142));
            HashMap<String, Object> props143 = new HashMap<>(3);
            props143.put("taurus_prototype_extension_type", "Android_Native");
            props143.put("taurus_prototype_extension_id", "taurus_navigation_tab_im");
            props143.put("taurus_prototype_code", "instantmessaging");
            extensions.put("taurus_navigation_tab_im", new ExtensionDescriptor("taurus_navigation_tab_im", "taurus_navigation_tab_im", props143));
            HashMap<String, Object> props144 = new HashMap<>(1);
            props144.put("value", "$__uuid129");
            extensions.put("__uuid60", new ExtensionDescriptor("__uuid60", "im_conversationSetting_menu_list_plugin", props144));
            HashMap<String, Object> props145 = new HashMap<>(1);
            ArrayList items48 = new ArrayList<>();
            // __uuid61's value lists four group menu leaves, __uuid130 to __uuid133: group name,
            // QR code, type and id plugins.
            items48.add("$__uuid130");
            items48.add("$__uuid131");
            items48.add("$__uuid132");
            items48.add("$__uuid133");
            props145.put("value", items48);
            extensions.put("__uuid61", new ExtensionDescriptor("__uuid61", "im_conversationSetting_menu_list_plugin", props145));
            HashMap<String, Object> props146 = new HashMap<>(1);
            props146.put("visible", trueValue);
            extensions.put("tekePstnConf_purchase", new ExtensionDescriptor("tekePstnConf_purchase", "", props146));
            HashMap<String, Object> props147 = new HashMap<>(1);
            ArrayList items49 = new ArrayList<>();
            // __uuid62's value lists __uuid134 to __uuid136: sticky, mute and group nickname
            // plugins.
            items49.add("$__uuid134");
            items49.add("$__uuid135");
            items49.add("$__uuid136");
            props147.put("value", items49);
            extensions.put("__uuid62", new ExtensionDescriptor("__uuid62", "im_conversationSetting_menu_list_plugin", props147));
            HashMap<String, Object> props148 = new HashMap<>(6);
            props148.put("taurus_prototype_extension_type", "H5");
            // The preview payload holds a fileTypes object, whose string-encoded extension list is
            // longer than the edit prototype's, and an icons object of valueType file whose value
            // is a file location.
            props148.put("taurus_prototype_payloads", "[{\"valueType\":\"string\",\"name\":\"支持的文件类型\",\"value\":\"[\\\"xltx\\\",\\\"xlt\\\",\\\"csv\\\",\\\"dot\\\",\\\"potm\\\",\\\"pptm\\\",\\\"ppsx\\\",\\\"xltm\\\",\\\"docm\\\",\\\"dotx\\\",\\\"xlsx\\\",\\\"rtf\\\",\\\"dps\\\",\\\"dpt\\\",\\\"dotm\\\",\\\"ofd\\\",\\\"ppsm\\\",\\\"docx\\\" ,\\\"et\\\",\\\"pptx\\\",\\\"txt\\\",\\\"pps\\\",\\\"pdf\\\",\\\"ppt\\\",\\\"xlsm\\\",\\\"potx\\\",\\\"doc\\\",\\\"wpt\\\",\\\"wps\\\",\\\"xls\\\"]\",\"key\":\"fileTypes\",\"platforms\":[]},{\"valueType\":\"file\",\"name\":\"文件图标\",\"value\":\"https://assets.example/iQHNA-gCo3ppcAMGBtoAJDgxZjgwZjIwLTNkMWUtNDhiMi04ZjQwLThkZjRlODIzOWJlYQcACAAJoAoAC84AAb1q.zip\",\"key\":\"icons\",\"platforms\":[]}]");
            props148.put("taurus_prototype_extension_id", "id1735011694892");
            // The constraints are an empty JSON array, the same as the edit prototype.
            props148.put("taurus_prototype_constraints", "[]");
            props148.put("taurus_prototype_code", "bnhw32ib");
            // The launch parameters match the edit prototype except for the uri's last path
            // segment.
            props148.put("taurus_prototype_launch_params", "{\"modalPosition\":\"center\",\"host\":\"https://docs.example\",\"modalSize\":\"small\",\"uri\":\"/onlinedoc/wps-h5/index.html#/preview\",\"openType\":\"modal\"}");
            extensions.put("id1735011694892", new ExtensionDescriptor("id1735011694892", "prototype_preview_services", props148));
            extensions.put("and_tele_share_item_dingding_card", new ExtensionDescriptor("and_tele_share_item_dingding_card", "and_tele_share_item_dingding_card", null));
            HashMap<String, Object> props149 = new HashMap<>(1);
            // getProxy names and_tele_notification_plugin, following the same proxy pattern as the
            // other *_proxy entries.
            props149.put("getProxy", "$and_tele_notification_plugin");
            extensions.put("and_tele_notification_listener_proxy", new ExtensionDescriptor("and_tele_notification_listener_proxy", "and_tele_notification_listener_proxy", props149));
            extensions.put("module_mzwa", new ExtensionDescriptor("module_mzwa", "module_mzwa_impl", null));
            HashMap<String, Object> props150 = new HashMap<>(1);
            // __uuid74's value names __uuid150, which shares the second argument
            // im_conversationSetting_menu_clear_chat_plugin with __uuid140. __uuid140 is reached
            // through __uuid66 in the group chat menu, and __uuid150 through this single chat
            // entry.
            props150.put("value", "$__uuid150");
            extensions.put("__uuid74", new ExtensionDescriptor("__uuid74", "im_conversationSetting_menu_list_plugin", props150));
            extensions.put("__uuid75", new ExtensionDescriptor("__uuid75", "chat_system_tips_message_plugin", null));
            extensions.put("__uuid76", new ExtensionDescriptor("__uuid76", "im_chat_photo_water_mark", null));
            extensions.put("and_tele_share_item_copy", new ExtensionDescriptor("and_tele_share_item_copy", "and_tele_share_item_copy", null));
            extensions.put("__uuid77", new ExtensionDescriptor("__uuid77", "photo_preview_pic_save_plugin", null));
            extensions.put("__uuid78", new ExtensionDescriptor("__uuid78", "im_chat_photo_browser_forward", null));
            extensions.put("__uuid79", new ExtensionDescriptor("__uuid79", "im_chat_photo_browser_qrScan", null));
            extensions.put("and_lite_tele_share_item_messenger", new ExtensionDescriptor("and_lite_tele_share_item_messenger", "and_lite_tele_share_item_messenger", null));
            HashMap<String, Object> props151 = new HashMap<>(3);
            props151.put("taurus_prototype_extension_type", "Android_Native");
            props151.put("taurus_prototype_extension_id", "taurus_navigation_tab_ding");
            props151.put("taurus_prototype_code", "ding");
            extensions.put("taurus_navigation_tab_ding", new ExtensionDescriptor("taurus_navigation_tab_ding", "taurus_navigation_tab_ding", props151));
            HashMap<String, Object> props152 = new HashMap<>(1);
            // __uuid70's value is "$__uuid145", whose own value is a list, so this menu entry
            // reaches two plugins through one extra hop.
            props152.put("value", "$__uuid145");
            extensions.put("__uuid70", new ExtensionDescriptor("__uuid70", "im_conversationSetting_menu_list_plugin", props152));
            HashMap<String, Object> props153 = new HashMap<>(1);
            ArrayList items50 = new ArrayList<>();
            // __uuid71's value lists __uuid146 and __uuid147: sticky and mute plugins separate
            // from the group chat ones.
            items50.add("$__uuid146");
            items50.add("$__uuid147");
            props153.put("value", items50);
            extensions.put("__uuid71", new ExtensionDescriptor("__uuid71", "im_conversationSetting_menu_list_plugin", props153));
            HashMap<String, Object> props154 = new HashMap<>(1);
            // __uuid72 names __uuid148, the audio-to-text plugin entry kept separate from
            // __uuid138.
            props154.put("value", "$__uuid148");
            extensions.put("__uuid72", new ExtensionDescriptor("__uuid72", "im_conversationSetting_menu_list_plugin", props154));
            HashMap<String, Object> props155 = new HashMap<>(1);
            // __uuid73 names __uuid149, the complaint plugin. It is the last entry put by the
            // method and completes the single chat list __uuid69 to __uuid74.
            props155.put("value", "$__uuid149");
            extensions.put("__uuid73", new ExtensionDescriptor("__uuid73", "im_conversationSetting_menu_list_plugin", props155));
    }
}
