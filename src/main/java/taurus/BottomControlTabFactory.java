/*
 * Builds preconfigured tabs for the conference bottom bar. Each method creates a tab on the given
 * context and fills its icon and description fields from StringResolver, with some tabs also
 * getting selected-state icon and text. Most methods take an activity and a session for a uniform
 * signature, but only createMemberTab reads the session. The tabs are returned unattached, so the
 * caller places them and wires their behaviour.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomControlTab;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomMicControlTab;
import com.alibaba.android.teleconf.mozi.v3.widget.BottomSpeakerControlTab;

public class BottomControlTabFactory {

    /**
     * Sets only the normal state, so the tab looks the same whether or not it is selected.
     */
    public static BottomControlTab createInviteTab(Activity activity, IConfSession session) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.icon_addperson);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.dt_audio_invite_member);
        return tab;
    }

    public static BottomSpeakerControlTab createSpeakerTab(Activity activity, IConfSession session) {
        BottomSpeakerControlTab tab = new BottomSpeakerControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.icon_speakeron_fill);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.dt_conference_speaker);
        return tab;
    }

    /**
     * Has no icon and only text, so the description view is styled directly with a larger size and
     * a fixed dark color.
     */
    public static BottomControlTab createHideTab(Activity activity, IConfSession session) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.dt_conf_hide);
        tab.descView.setTextSize(17);
        tab.descView.setTextColor(StringResolver.getColor(AppResources.ColorIds.final_dark_common_level1_base_color));
        return tab;
    }

    public static BottomControlTab createDialpadTab(Activity activity, IConfSession session) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.icon_keypad);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.dt_conference_dial_pad);
        return tab;
    }

    /**
     * Sets no description here. The label comes from BottomTabHelper.setHangupText, and the
     * background drawable marks the tab as the exit control.
     */
    public static BottomControlTab createExitTab(Activity activity, IConfSession session) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.TL_call_end_24);
        tab.backgroundRes = AppResources.DrawableIds.bg_shape_conf_control_exit;
        BottomTabHelper.setHangupText(tab);
        return tab;
    }

    public static BottomControlTab createMoreTab(Activity activity, IConfSession session) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.icon_more);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.dt_mozi_more);
        return tab;
    }

    public static BottomControlTab createMemberTab(Activity activity, IConfSession session) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.icon_joingroup);
        // The label comes from the session's UiTemplate rather than a fixed resource, so the
        // wording can differ between sessions.
        tab.normalDesc = UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_MEMBER_MANAGE);
        return tab;
    }

    /**
     * Takes a plain Context and no session, so it can be built outside an activity. The normal and
     * selected states share the same icon and text, so toggling does not change the tab's
     * appearance.
     */
    public static BottomControlTab createVideoCallTab(Context activity) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.icon_videoon_line);
        tab.selectedIcon = StringResolver.getString(AppResources.StringIds.icon_videoon_line);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.dt_conf_video_call);
        tab.selectedDesc = StringResolver.getString(AppResources.StringIds.dt_conf_video_call);
        return tab;
    }

    /**
     * Both states share the same icon and camera-control text, as in createVideoCallTab.
     */
    public static BottomControlTab createVideoControlTab(Activity activity, IConfSession session) {
        BottomControlTab tab = new BottomControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.icon_videoon_line);
        tab.selectedIcon = StringResolver.getString(AppResources.StringIds.icon_videoon_line);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.dt_conf_video_camera_control_tip);
        tab.selectedDesc = StringResolver.getString(AppResources.StringIds.dt_conf_video_camera_control_tip);
        return tab;
    }

    /**
     * The only tab here whose normal and selected states have different icons and labels: the
     * normal state shows the silence text and the selected state shows the cancel-mute text.
     */
    public static BottomMicControlTab createMicControlTab(Activity activity, IConfSession session) {
        BottomMicControlTab tab = new BottomMicControlTab(activity);
        tab.normalIcon = StringResolver.getString(AppResources.StringIds.TL_mic__24);
        tab.selectedIcon = StringResolver.getString(AppResources.StringIds.TL_mic2__off_24);
        tab.normalDesc = StringResolver.getString(AppResources.StringIds.conf_txt_voip_slience);
        tab.selectedDesc = StringResolver.getString(AppResources.StringIds.dt_mozi_cancel_mute);
        return tab;
    }

}
