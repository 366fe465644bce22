/*
 * Replaces the wording of selected UiTemplateKey entries with class-oriented string resources and
 * hands every other key to DefaultUiTemplate. Each case resolves one resource id through
 * StringResolver; three of them also format the text with the caller's arguments.
 */
package taurus;

/**
 * 教育行业的模板
 */
public class EducationUiTemplate extends DefaultUiTemplate {

    @Override
    public String getString(UiTemplateKey key, Object... args) {
        // Checked before the switch, because switching on a null enum throws NullPointerException.
        if (key == null) {
            return "";
        }

        switch (key) {
            case STRING_CREATE_CONF:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_class_begin);
            case STRING_DEFAULT_VIDEO_CONF_TITLE:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_create_class_title_suffix);
            case STRING_LEAVE_CONF:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_class_hangup_alert_leave_action);
            case STRING_CLOSE_CONF:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_class_is_over);
            case STRING_JOIN_CONF:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_enter_class_title);
            case STRING_ADD_MEMBER:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_invite_student);
            case STRING_CHOOSE_MEMBER_TITLE:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_invite_student_title);
            // STRING_JOINED, STRING_UNJOINED and STRING_INCOMING_INFO always go through
            // String.format, even with no arguments, so the caller must pass as many arguments as
            // the resource has specifiers or String.format throws.
            case STRING_JOINED:
                return String.format(StringResolver.resolve(AppResources4.StringIds.dt_conf_student_view_joined_segment), args);
            case STRING_UNJOINED:
                return String.format(StringResolver.resolve(AppResources4.StringIds.dt_conf_student_view_not_joined_segment), args);
            case STRING_CLOSE_CONF_TITLE_CONFIRM:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_confirm_to_end_class);
            case STRING_CLOSE_CONF_TITLE_CHOOSE:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_class_hang_up_alert_title);
            case STRING_INVITE_TICKET:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_class_invite_ticket);
            case STRING_CONF_MANAGE_GUIDE_TIPS:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_class_manage_guide_tips);
            case STRING_CONF_SHARE_CONF_TITLE:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_class_share_title);
            case STRING_CONF_FORCE_MUTE_ALL_DESC:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_class_force_mute_all_desc);
            case STRING_CONF_MUTE_ALL_DESC:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_class_mute_all_desc);
            case STRING_START_SCREEN_SHARE_TIPS:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_start_class_screenshare_tips);
            case STRING_CONF_BUSY_TIPS:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_class_local_busy_tips);
            case STRING_MEMBER_MANAGE:
                return StringResolver.resolve(AppResources4.StringIds.dt_conf_class_management);
            case STRING_HOST_ROLE_NAME:
                return StringResolver.resolve(AppResources4.StringIds.dt_edu_role_teacher);
            case STRING_CHANGE_CLIENT_HINT:
                return StringResolver.resolve(AppResources4.StringIds.dt_mozi_rejoin_classroom_change_device_alert_title);
            case STRING_INCOMING_INFO:
                return String.format(StringResolver.resolve(AppResources4.StringIds.dt_classroom_incoming_info), args);
            // Both keys fall through to the same resource.
            case STRING_DIRECT_ENTER:
            case STRING_ENTER_ROOM:
                return StringResolver.resolve(AppResources4.StringIds.dt_classroom_direct_enter);
            case STRING_CREATE_CONF_SUB_TITLE:
                return StringResolver.resolve(AppResources4.StringIds.dt_create_conf_subtitle_classroom);
            case STRING_UN_MUTE_BY_HOST_HINT:
                return StringResolver.resolve(AppResources4.StringIds.dt_classroom_teacher_request_cancel_mute);
            // Keys not listed keep DefaultUiTemplate behaviour, including skipping the format step
            // when there are no arguments.
            default:
                return super.getString(key, args);
        }
    }
}
