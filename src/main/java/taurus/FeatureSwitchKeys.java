/*
 * The keys of the remote feature switches (group dt_feature_switch) that FeatureSwitchManager
 * registers with RemoteConfigManager at start, one list per group: the switches that the code reads
 * through FeatureSwitchManager.isFeatureOpen, by area (conference, tele calls, contact, JS API, light
 * app, login, weex, OA tab). Groups 9 to 38 hold no switch yet and give an empty list.
 */
package taurus;

public final class FeatureSwitchKeys {

    private static final String[][] GROUPS = {
            // conference
            {"f_conf_floating_enter_opt_enable", "f_conf_incoming_service_enable", "f_conf_live_call_busy_enable", "f_conf_lockscreen_notification_enable", "f_conf_sys_call_opt_enable", "f_conf_video_pip_enable", "f_conf_video_share_zoom_enable", "f_conf_voip_fail_ring_unblock_enable", "f_conf_voipconf_reenter_enable"},
            // tele calls
            {"f_tele_audio_device_auto_switch", "f_teleconf_background_incoming_opt", "f_teleconf_enable_audio_first_frame"},
            // contact
            {"f_contact_get_user_profile_under_org_context"},
            // JS API
            {"f_jsapi_call_back_when_paused_enable", "f_jsapi_offline_package_mtop_enable"},
            // light app
            {"f_lightapp_disable_uc_core_degrade", "f_sw_gmap_manager"},
            // login
            {"f_qr_login_only_from_scan"},
            // weex
            {"f_switch_weex_loading_timeout_check_enable", "f_weex_rich_text_support_emotion", "f_weex_richtext_switch_to_sdk", "hybrid_enable_dd_weex_exception_handle"},
            // OA tab
            {"hybrid_enable_oa_support_org_mini_app", "hybrid_enable_refresh_oa_by_event", "hybrid_refresh_oa_oatab_forcerebuild", "hybrid_refresh_oa_oatab_removeallviews", "hybrid_refresh_oa_oatab_visible"},
    };

    private FeatureSwitchKeys() {
    }

    public static String[] firstGroupKeys() {
        return group(0);
    }

    public static String[] secondGroupKeys() {
        return group(1);
    }

    public static String[] thirdGroupKeys() {
        return group(2);
    }

    public static String[] fourthGroupKeys() {
        return group(3);
    }

    public static String[] fifthGroupKeys() {
        return group(4);
    }

    public static String[] sixthGroupKeys() {
        return group(5);
    }

    public static String[] seventhGroupKeys() {
        return group(6);
    }

    public static String[] eighthGroupKeys() {
        return group(7);
    }

    public static String[] ninthGroupKeys() {
        return group(8);
    }

    public static String[] tenthGroupKeys() {
        return group(9);
    }

    public static String[] eleventhGroupKeys() {
        return group(10);
    }

    public static String[] twelfthGroupKeys() {
        return group(11);
    }

    public static String[] thirteenthGroupKeys() {
        return group(12);
    }

    public static String[] fourteenthGroupKeys() {
        return group(13);
    }

    public static String[] fifteenthGroupKeys() {
        return group(14);
    }

    public static String[] sixteenthGroupKeys() {
        return group(15);
    }

    public static String[] seventeenthGroupKeys() {
        return group(16);
    }

    public static String[] eighteenthGroupKeys() {
        return group(17);
    }

    public static String[] nineteenthGroupKeys() {
        return group(18);
    }

    public static String[] twentiethGroupKeys() {
        return group(19);
    }

    public static String[] twentyFirstGroupKeys() {
        return group(20);
    }

    public static String[] twentySecondGroupKeys() {
        return group(21);
    }

    public static String[] twentyThirdGroupKeys() {
        return group(22);
    }

    public static String[] twentyFourthGroupKeys() {
        return group(23);
    }

    public static String[] twentyFifthGroupKeys() {
        return group(24);
    }

    public static String[] twentySixthGroupKeys() {
        return group(25);
    }

    public static String[] twentySeventhGroupKeys() {
        return group(26);
    }

    public static String[] twentyEighthGroupKeys() {
        return group(27);
    }

    public static String[] twentyNinthGroupKeys() {
        return group(28);
    }

    public static String[] thirtiethGroupKeys() {
        return group(29);
    }

    public static String[] thirtyFirstGroupKeys() {
        return group(30);
    }

    public static String[] thirtySecondGroupKeys() {
        return group(31);
    }

    public static String[] thirtyThirdGroupKeys() {
        return group(32);
    }

    public static String[] thirtyFourthGroupKeys() {
        return group(33);
    }

    public static String[] thirtyFifthGroupKeys() {
        return group(34);
    }

    public static String[] thirtySixthGroupKeys() {
        return group(35);
    }

    public static String[] thirtySeventhGroupKeys() {
        return group(36);
    }

    public static String[] thirtyEighthGroupKeys() {
        return group(37);
    }

    private static String[] group(int index) {
        return index < GROUPS.length ? GROUPS[index].clone() : new String[0];
    }
}
