/*
 * Constant key strings for user settings, each beginning with user_. Because they are compile-time
 * constants, callers get the string inlined. A changed value therefore only reaches a caller once
 * that caller is recompiled.
 */
package taurus

object UserSettingKeys {
    const val PARENTAL_CONTROL_MODE_ENABLE = "user_is_parental_control_mode_enable"
    const val ECOLOGICAL_ORG_ENABLE = "user_is_ecological_org_enable"
    const val SERVICE_WINDOW_ENABLED = "user_is_service_window_enabled"
    const val RECOMMEND_FRIEND_ENABLED = "user_is_recommend_friend_enabled"
    const val HOME_PAGE_ENABLED = "user_is_home_page_enabled"
    const val SMART_DEVICE_ENABLED = "user_is_smart_device_enabled"
    const val EXTERNAL_CONTACT_ENABLED = "user_is_external_contact_enabled"
    const val ADD_FRIEND_ENABLED = "user_is_add_friend_enabled"
    const val PERSONAL_SPACE_SHOW_STATUS = "user_personal_space_show_status"
    const val SHOW_MOMENTS_IN_MINE = "user_show_moments_in_mine"
    const val SHOW_DISCOVERY_IN_MINE = "user_enable_to_show_discovery_in_mine"
    const val PROFILE_CONTENT_URL = "user_profile_content_url"
    const val SHOW_TAB_MORE_SETTING_ENTRY = "user_show_tab_more_setting_entry"
    const val SHOW_FEEDBACK_ENTRY = "user_show_feedback_entry"
    const val NAME_CARD_ENABLED = "user_is_name_card_enabled"
    const val SHOW_CERTIFICATION_TAG = "user_enable_to_show_certification_tag"
    const val ACCOUNT_VERIFY_IS_BOUND = "user_account_verify_is_bound"
    const val ENABLE_SWITCH_ACCOUNT = "user_enable_switch_account"
}
