package taurus

/**
 * IM 端配置常量
 */
object ImConfigKeys {

    // 消息通知开关
    const val MESSAGE_NOTIFY_ENABLE = "im_is_message_notify_enable"

    // 群历史消息记录可选功能
    const val GROUP_HISTORY_RECORD_ENABLE_FOR_NEWCOMER = "im_is_group_history_record_enable_for_newcomer"

    // 文件分享
    const val FILE_LINK_SHARE_ENABLE = "im_is_file_link_share_enable"

    // 录音功能
    const val AUDIO_RECORD_ENABLE = "im_is_audio_record_enable"

    // 录视频功能
    const val VIDEO_RECORD_ENABLE = "im_is_video_record_enable"

    // UI 模式切换时是否 recreate 会话页
    const val RECREATE_CHAT_ON_UI_MODE_CHANGED = "im_recreate_chat_on_ui_mode_changed"

    // IM 提示音控制开关
    const val NOTIFICATION_SOUND_ENABLE = "im_is_notification_sound_enable"

    // 多选截图开关
    const val MULTI_SELECT_SCREENSHOT_ENABLE = "im_is_multi_select_screenshot_enable"

    // 文本表情开关
    const val TEXT_EMOTION_ENABLE = "im_is_text_emotion_enable"

    // 会话设置功能开关
    const val CONV_SETTING_FUNC_ENABLE = "im_is_conv_setting_func_enable"

    // 全局水印开关
    const val GLOBAL_WATERMARK_ENABLE = "im_is_global_watermark_enable"

    // 聊天粘贴开关
    const val CHAT_PASTE_ENABLE = "im_is_chat_paste_enable"

    // 创建协同群聊空间是否设置为全员云盘默认值
    const val CREATE_CO_GROUP_DEFAULT_FOR_REALM = "im_create_co_group_default_for_realm"

    // 消息卡片水印开关
    const val MSG_CARD_WATERMARK_ENABLE = "im_is_msg_card_watermark_enable"

    // 日报周报功能开关
    const val WORK_REPORT_ENABLE = "im_is_work_report_enable"

    // 全组织创建文档开关
    const val ALL_ORG_CREATE_DOC_ENABLE = "im_all_org_create_doc_enable"

    // 透传加密文件转发开关
    const val ENCRYPTED_FILE_FORWARD_ENABLE = "im_is_encrypted_file_forward_enable"

    // 文件转发开关
    const val FILE_FORWARD_ENABLE = "im_is_file_forward_enable"

    // 文件转发组织校验开关
    const val FILE_FORWARD_REALM_VERIFY_ENABLE = "im_is_file_forward_realm_verify_enable"

    // 收藏转发开关
    const val FAVORITE_FORWARD_ENABLE = "im_is_favorite_forward_enable"

    // 消息转发开关
    const val MSG_FORWARD_ENABLE = "im_is_msg_forward_enable"

    // 消息存到空间开关
    const val SAVE_MESSAGE_TO_SPACE_ENABLE = "im_save_message_to_space_enable"

    // 消息存到知识库开关
    const val SAVE_MESSAGE_TO_KNOWLEDGE_ENABLE = "im_save_message_to_knowledge_enable"

    // 保存相册开关
    const val SAVE_IMAGE_ENABLE = "im_save_image_enable"

    // 消息撤回时间控制
    const val MESSAGE_RECALL_EXPIRE_LIMIT = "im_message_recall_expire_limit"

    // 语音助手入口 URL
    const val VOICE_ASSISTANT_URL = "im_voice_assistant_url"

    // 电话短信 DING 开关
    const val PHONE_SMS_DING_ENABLE = "im_is_phone_sms_ding_enable"

    // 工作状态指引开关
    const val WORK_STATUS_GUIDE_ENABLE = "im_is_work_status_guide_enable"

    // 阅后即焚开关
    const val BURN_CHAT_ENABLE = "im_is_burn_chat_enable"

    // 快捷面板拓展功能开关
    const val SHORTCUT_ITEM_ENABLE = "im_is_shortcut_item_enable"

    // 斜杠指令开关
    const val SLASH_COMMAND_ENABLE = "im_is_slash_command_enable"

    // 会话展示开关
    const val CONVERSATION_DISPLAY_ENABLE = "im_is_conversation_display_enable"

    // 会话未读提醒开关
    const val CONVERSATION_UNREAD_NOTIFY_ENABLE = "im_is_conversation_unread_notify_enable"
}
