/*
 * Resolves a UiTemplate, an abstract provider of conference UI strings, from a conference session,
 * a plain name or a JSON-decorated name. All three paths end in a lookup on the UiTemplateManager
 * singleton. The nested UiTemplateKey enum names each customizable string and pairs it with a
 * default string resource id. Concrete templates answer getString for those keys.
 */
package com.alibaba.android.teleconf.mozi.template;

import com.alibaba.android.mozisdk.conf.IConfSession;

import taurus.JsonUtils6;
import taurus.StringResources.StringIds;
import taurus.UiTemplateManager;

public abstract class UiTemplate {

    /**
     * Shared key: it names the field read from the session's quality stats and the field pulled
     * out of decorated JSON names.
     */
    public static final String TEMPLATE_KEY = "ui_template";

    public static UiTemplate fromSession(IConfSession session) {
        // A null session or null quality stats falls through to an empty name. That name is still
        // passed to fromName, so the manager decides what it yields.
        String name = session != null && session.getQualityStats() != null
                ? session.getQualityStats().getString(TEMPLATE_KEY) : "";
        return fromName(name);
    }

    /**
     * Every factory ends here, and the lookup itself, including what an unknown name returns,
     * belongs to UiTemplateManager.
     */
    public static UiTemplate fromName(String name) {
        return UiTemplateManager.getInstance().getTemplate(name);
    }

    /**
     * Expects a JSON string rather than a bare name. It pulls the ui_template field with
     * optJsonString and resolves that field as a plain name.
     */
    public static UiTemplate fromDecoratedName(String name) {
        return fromName(JsonUtils6.optJsonString(name, TEMPLATE_KEY));
    }

    /**
     * Each concrete template implements this; args are the values substituted into the string
     * chosen for key.
     */
    public abstract String getString(UiTemplateKey key, Object... args);

    /**
     * Each constant couples a template slot with the string resource id given at construction.
     * Adding a slot means adding a constant here together with its default id.
     */
    public enum UiTemplateKey {
        STRING_DEFAULT_VIDEO_CONF_TITLE(StringIds.dt_mozi_start_conf_title_suffix),
        STRING_CREATE_CONF(StringIds.dt_mozi_start_conf),
        STRING_LEAVE_CONF(StringIds.dt_conf_mozi_leave_conf_message),
        STRING_CLOSE_CONF(StringIds.conf_txt_terminate),
        STRING_JOIN_CONF(StringIds.dt_mozi_join_conf_title),
        STRING_JOINED(StringIds.dt_conf_mozi_member_view_joined_segment),
        STRING_UNJOINED(StringIds.dt_conf_mozi_member_view_not_joined_segment),
        STRING_MEMBER_MANAGE(StringIds.dt_conf_member_management),
        STRING_ADD_MEMBER(StringIds.dt_conf_video_member_list_add_member),
        STRING_CHOOSE_MEMBER_TITLE(StringIds.dt_conference_select_member_title),
        STRING_CLOSE_CONF_TITLE_CHOOSE(StringIds.dt_conf_mozi_leave_conf_tips_for_host),
        STRING_CLOSE_CONF_TITLE_CONFIRM(StringIds.dt_conf_mozi_confirm_to_end_conf),

        STRING_LEAVE_CONF_TITLE_CONFIRM(StringIds.dt_conf_mozi_confirm_to_leave_conf),

        STRING_LEAVE_CONF_TITLE_CONFIRM_POSITIVE_BTN(StringIds.dt_conf_mozi_confirm_to_leave_conf_positive_btn),
        STRING_LEAVE_CONF_TITLE_CONFIRM_NEGATIVE_BTN(StringIds.dt_common_cancel),
        STRING_INVITE_TICKET(StringIds.dt_conf_invite_ticket),
        STRING_CONF_MANAGE_GUIDE_TIPS(StringIds.dt_mozi_manage_guide_tips),
        STRING_CONF_SHARE_CONF_TITLE(StringIds.dt_conf_share_conf_title),
        STRING_CONF_FORCE_MUTE_ALL_DESC(StringIds.dt_conf_force_mute_all_desc),
        STRING_CONF_MUTE_ALL_DESC(StringIds.dt_conf_mute_all_desc),
        STRING_START_SCREEN_SHARE_TIPS(StringIds.dt_conf_start_phone_screenshare_tips),
        STRING_START_SCREEN_SHARE_TIPS_WHEN_WATERMARK(StringIds.dt_conf_start_phone_screenshare_tips_when_watermark),
        STRING_CONF_BUSY_TIPS(StringIds.dt_conf_ongoing),
        STRING_CONF_ENDED_KICKED(StringIds.dt_conference_voip_conf_kickoff_tip),
        STRING_NOTIFY_SET_TO_SPEAK(StringIds.dt_conf_set_as_speaker_by_host),
        STRING_NOTIFY_CANCEL_SET_TO_SPEAK(StringIds.dt_conf_cancel_set_as_speaker_by_host),
        STRING_VIDEO_CONF_ENDING(StringIds.conf_txt_video_conf_ending),
        STRING_HOST_ROLE_NAME(StringIds.conf_txt_conference_compere_title),
        STRING_COHOST_ROLE_NAME(StringIds.conf_txt_conference_cohost_title),
        STRING_CHANGE_CLIENT_HINT(StringIds.dt_mozi_rejoin_change_device_alert_title),
        STRING_INCOMING_INFO(StringIds.dt_video_conf_incoming_info),
        STRING_DIRECT_ENTER(StringIds.dt_conf_direct_enter_conf),
        STRING_ENTER_ROOM(StringIds.dt_conf_enter_conf),
        STRING_CREATE_CONF_SUB_TITLE(StringIds.dt_mozi_conf_theme),
        STRING_UN_MUTE_BY_HOST_HINT(StringIds.dt_mozi_unmute_authorize_alert_msg),
        STRING_KICK_OUT(StringIds.conf_txt_delete_member),
        STRING_INCOMING_INCOMING_INFO_V2(StringIds.dtconf_persion_in_meeting_multi)
        ;

        /**
         * Set once by the constructor and never changed afterwards, although it is not declared
         * final.
         */
        private int defaultStrRes;

        UiTemplateKey(int defaultStrRes) {
            this.defaultStrRes = defaultStrRes;
        }

        /**
         * Returns the resource id the constant was built with, for example dt_mozi_start_conf for
         * STRING_CREATE_CONF.
         */
        public int getDefaultStrRes() {
            return defaultStrRes;
        }
    }

}
