/*
 * Read-only accessors for conference feature switches. Most read a string-resource key through
 * ConfSwitchReader, with the second argument as the default value. A few are decided by account
 * type instead of a switch.
 */
package taurus;

import com.alibaba.android.rimet.realm.RealmInterface;

public class ConfSettings2 {

    public static boolean isConfInterShareEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_conf_inter_share_enable, false);
    }

    static boolean isConfResultPageEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_conf_result_page_enable, true);
    }

    public static boolean isPhoneConfMenuEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_phone_conf_menu_enable, true);
    }

    public static boolean isRecordTabSelectedDefault() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_record_tab_selected_default, false);
    }

    public static boolean isTeleConfManageEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_tele_conf_manage_enable, true);
    }

    static boolean isMyConfTabNameAdjusted() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_my_conf_tab_name_adjusted, false);
    }

    public static boolean isConfGlobalServiceEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_conf_global_service_enable, false);
    }

    public static boolean isCallMiddlePageEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_call_middle_page_enable, true);
    }

    public static boolean isLegacyVideoConfEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.is_legacy_video_conf_enable, true);
    }

    /**
     * Pseudo-mobile accounts get the business-call title, all other accounts the normal tab title.
     */
    public static int getConferenceTitleRes() {
        return ContactUtils.isPseudoMobileAccount2() ? AppResources9.string.dt_conference_business_call : AppResources9.string.dt_conference_tab_title_normal;
    }

    /**
     * The exact inverse of the pseudo-mobile check that getConferenceTitleRes uses.
     */
    public static boolean isNotBusinessEdition() {
        return !ContactUtils.isPseudoMobileAccount2();
    }

    /**
     * Realm users read "call_manage" from realm configuration, defaulting to true; for everyone
     * else it is enabled unless the account is pseudo-mobile.
     */
    public static boolean isCallManageEnabled() {
        if (ContactUtils.isRealmUser2()) {
            return RealmInterface.getInterfaceImpl().getSettingConfigBoolean("call_manage", true);
        }
        return !ContactUtils.isPseudoMobileAccount2();
    }

    /**
     * Returns the configured long, or the literal passed here when the switch gives none.
     */
    public static long getMeetingAssistantCid() {
        return ConfSwitchReader.getLong(AppResources9.string.tele_conf_meeting_assistant_cid, 164902L);
    }

    public static boolean isTeleConfSettingReport() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_conf_setting_report, true);
    }

    /**
     * Returns the raw switch string with no default argument and no parsing here, so callers must
     * split or decode it themselves.
     */
    public static String getVirtualBgUrlList() {
        return ConfSwitchReader.getString(AppResources9.string.tele_conf_virtual_bg_url_list);
    }

    public static String getBeautyFilterList() {
        return ConfSwitchReader.getString(AppResources9.string.tele_conf_beauty_filter_icon_and_url_list);
    }

    public static boolean isExportMemberEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_export_member_enable, true);
    }

    public static boolean isConfChatEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_conf_chat_function, true);
    }

    public static boolean isChangeNameEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_conf_change_name_function, true);
    }

    public static boolean isInfoQrCodeEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_conf_info_qr_code, true);
    }

    public static boolean isAudioTalkAddPeopleEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_conf_audio_talk_add_people, true);
    }

    public static boolean isAudioConferenceEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_conf_audio_conference, true);
    }

    public static boolean isCloudRecordTextEnabled() {
        return ConfSwitchReader.getBoolean(AppResources9.string.tele_conf_cloud_record_text, false);
    }
}
