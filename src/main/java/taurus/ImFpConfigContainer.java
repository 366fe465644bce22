/*
 * Holds the raw config for the im_fp_config_container container and exposes one slot getter per
 * feature key. Each getter returns whatever ConfigReader.read yields for its key from the current
 * raw config. The config starts from ConfigManager3's action for the same container name and can
 * be replaced through setRawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer(value="im_fp_config_container")
public class ImFpConfigContainer implements RawConfigAware {
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null
        : ConfigManager3.getInstance().getActionFor("im_fp_config_container");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    /**
     * Every slot getter returns a raw List and passes this container, an empty string and
     * ApiCall.class unchanged; only the key differs, and it is the same text as the annotation's
     * value.
     */
    @Slot(value="im_is_multi_select_screenshot_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getMultiSelectScreenshotEnableFpConfig() {
        // The key is repeated as a literal rather than read from the annotation, so a rename has
        // to change both copies to keep the slot and its key the same.
        return ConfigReader.read(this.rawConfig, "im_is_multi_select_screenshot_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_text_emotion_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getTextEmotionEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_text_emotion_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_conv_setting_func_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getConvSettingFuncEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_conv_setting_func_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_global_watermark_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getGlobalWatermarkEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_global_watermark_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_chat_paste_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getChatPasteEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_chat_paste_enable_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * The only key in this first group without the is_ prefix; it is read exactly like the others.
     */
    @Slot(value="im_create_co_group_default_for_realm_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getCreateCoGroupDefaultForRealmFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_create_co_group_default_for_realm_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_msg_card_watermark_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getMsgCardWatermarkEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_msg_card_watermark_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_work_report_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getWorkReportEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_work_report_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_all_org_create_doc_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getAllOrgCreateDocEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_all_org_create_doc_enable_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * Encrypted file, file, realm verify, favorite and message forwarding each have their own key,
     * so each returns a separate list.
     */
    @Slot(value="im_is_encrypted_file_forward_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getEncryptedFileForwardEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_encrypted_file_forward_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_file_forward_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getFileForwardEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_file_forward_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_file_forward_realm_verify_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getFileForwardRealmVerifyEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_file_forward_realm_verify_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_favorite_forward_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getFavoriteForwardEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_favorite_forward_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_msg_forward_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getMsgForwardEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_msg_forward_enable_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * Saving to space, to knowledge and saving images also use separate keys.
     */
    @Slot(value="im_save_message_to_space_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getSaveMessageToSpaceEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_save_message_to_space_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_save_message_to_knowledge_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getSaveMessageToKnowledgeEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_save_message_to_knowledge_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_save_image_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getSaveImageEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_save_image_enable_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * The recall expire limit and voice assistant URL keys do not follow the is_..._enable form
     * but are read the same way, through ApiCall.class.
     */
    @Slot(value="im_message_recall_expire_limit_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getMessageRecallExpireLimitFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_message_recall_expire_limit_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_voice_assistant_url_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getVoiceAssistantUrlFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_voice_assistant_url_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_phone_sms_ding_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getPhoneSmsDingEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_phone_sms_ding_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_work_status_guide_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getWorkStatusGuideEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_work_status_guide_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_burn_chat_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getBurnChatEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_burn_chat_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_shortcut_item_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getShortcutItemEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_shortcut_item_enable_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * Shortcut items and slash commands are separate keys, so each gets its own list.
     */
    @Slot(value="im_is_slash_command_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getSlashCommandEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_slash_command_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_conversation_display_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getConversationDisplayEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_conversation_display_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_conversation_unread_notify_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getConversationUnreadNotifyEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_conversation_unread_notify_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_message_notify_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getMessageNotifyEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_message_notify_enable_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * The key string is long but passed exactly as written, identical to the annotation value.
     */
    @Slot(value="im_is_group_history_record_enable_for_newcomer_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getGroupHistoryRecordEnableForNewcomerFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_group_history_record_enable_for_newcomer_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_file_link_share_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getFileLinkShareEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_file_link_share_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_audio_record_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getAudioRecordEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_audio_record_enable_fp_config_slot", this, "", ApiCall.class);
    }

    @Slot(value="im_is_video_record_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getVideoRecordEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_video_record_enable_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * Like every getter, this reads this.rawConfig at call time, so a config set through
     * setRawConfig after construction affects later calls.
     */
    @Slot(value="im_recreate_chat_on_ui_mode_changed_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getRecreateChatOnUiModeChangedFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_recreate_chat_on_ui_mode_changed_fp_config_slot", this, "", ApiCall.class);
    }

    /**
     * Last slot; each getter is a separate method with its key written out, so a new slot needs a
     * new annotated method of the same shape.
     */
    @Slot(value="im_is_notification_sound_enable_fp_config_slot", description="", defaultValue=SlotDefaultValue.EMPTY)
    public List getNotificationSoundEnableFpConfig() {
        return ConfigReader.read(this.rawConfig, "im_is_notification_sound_enable_fp_config_slot", this, "", ApiCall.class);
    }
}
