/*
 * Builds the main screen's tab descriptors. Each is a MainTabItem with a numeric type, a title
 * resource, an outline icon and a filled icon, and most also carry an action string. The types are
 * fixed per factory: call 1, video conference 2, dial pad 3, settings 4 and conference 5. The
 * is*Tab checks compare against these same numbers, so changing a type in a factory means changing
 * the matching check too.
 */
package taurus;

public class MainTabs {

    public static MainTabItem createCallTab(boolean isTele) {
        // With isTele set, the title and both icons come from the phone resources. Otherwise
        // ConfSettings2 picks the title at runtime, and the outline and filled icons differ.
        MainTabItem tab = new MainTabItem(1,
                isTele ? ResourceIds4.StringRes.dt_conf_home_tab_tele_title : ConfSettings2.getConferenceTitleRes(),
                isTele ? ResourceIds4.StringRes.icon_phone : ResourceIds4.StringRes.icon_videomeeting,
                isTele ? ResourceIds4.StringRes.icon_phone : ResourceIds4.StringRes.icon_conf_video_fill);
        // Only the tele variant gets a tracking id; the other variant passes null.
        return tab.setSpmId(isTele ? "a21hs.b90053049" : null).setAction("switchToCall");
    }

    public static MainTabItem createVideoConfTab() {
        MainTabItem tab = new MainTabItem(2,
                resolveVideoConfTitle(), ResourceIds4.StringRes.icon_videoconference_line,
                ResourceIds4.StringRes.icon_videoconference);
        return tab;
    }

    public static MainTabItem createConfTab() {
        return new MainTabItem(5, ResourceIds4.StringRes.dt_conf_home_tab_conf_title, ResourceIds4.StringRes.TL_meeting_new_dingtalk_48, ResourceIds4.StringRes.TL_meeting_new_dingtalk_48)
                .setSpmId("a21hs.b76902301").setAction("switchToConf");
    }

    /**
     * The setting is read on every call, so a changed value shows up in the next tab built.
     */
    private static int resolveVideoConfTitle() {
        if (ConfSettings2.isMyConfTabNameAdjusted()) {
            return ResourceIds4.StringRes.dt_common_meetings;
        } else {
            return ResourceIds4.StringRes.dt_mozi_my_conf_list;
        }
    }

    public static MainTabItem createDialPadTab() {
        MainTabItem tab = new MainTabItem(3, ResourceIds4.StringRes.dt_conference_dial_pad, ResourceIds4.StringRes.XDS_keypad, ResourceIds4.StringRes.XDS_keypadFill);
        return tab.setAction("switchToDialpad");
    }

    public static MainTabItem createSettingsTab() {
        return new MainTabItem(4, ResourceIds4.StringRes.dt_conference_setting, ResourceIds4.StringRes.icon_setting, ResourceIds4.StringRes.icon_setting_fill)
                .setAction("switchToSettings");
    }

    public static boolean isCallTab(MainTabItem tab) {
        return tab.type == 1;
    }

    public static boolean isVideoConfTab(MainTabItem tab) {
        return tab.type == 2;
    }

    public static boolean isDialPadTab(MainTabItem tab) {
        return tab.type == 3;
    }
}
