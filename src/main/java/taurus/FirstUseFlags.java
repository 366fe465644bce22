/*
 * Tracks first-time events such as guides, warnings and onboarding tips as boolean flags in
 * PreferenceStore, plus three timestamps. Most flags default to true and are consumed: a consume
 * method reads the flag and, if it is still true, stores false, so the caller sees true exactly
 * once. Keys built with ContactUtils.getCurrentUid2() are per user and pass the Context to the
 * store. Keys without it are shared by every user of the device. The is/set pairs are never
 * consumed on read; the caller decides when to store false.
 */
package taurus;

import android.content.Context;

public class FirstUseFlags {
    /**
     * Fixed keys with no user id, so each of these flags is shared by all accounts on the device.
     */
    private static final String bizOrgSwitchFlagKey = "conf_biz_org_switch_flag";
    private static final String firstMiniWindowWarningKey = "conf_first_mini_window_warning";
    private static final String firstFlashConfMiniWindowWarningKey = "conf_first_flash_conf_mini_window_warning";
    private static final String firstNotificationEnterWarningKey = "conf_first_notification_enter_warning";
    private static final String firVideoControlGuideWarningKey = "conf_fir_video_control_guide_warning";
    private static final String firEnterNewVideoConfGuideWarningKey = "conf_fir_enter_new_video_conf_guide_warning";
    private static final String firEnterCallSettingGuideKey = "conf_fir_enter_call_setting_guide";
    private static final String firEnterConfHomeGuideKey = "conf_fir_enter_conf_home_guide";
    private static final String firTeleRobotTimeKey = "conf_fir_tele_robot_time";
    private static final String keepAliveGuideKey = "conf_keep_alive_guide";
    private static final String showHelperKey = "conf_show_helper";

    // The consume* methods return true only on the first call for the current user, then clear the flag.
    public static boolean consumeVideoAddMemberFlag(Context context) {
        // A null context returns false without touching the store. The hint is skipped rather than
        // consumed, and it can still show on the next call that has a context.
        if (context == null) {
            return false;
        }
        // Appending the uid gives each account its own flag, e.g. uid 123 yields
        // "conf_video_add_member_flag123".
        String videoAddMemberKey = "conf_video_add_member_flag" + ContactUtils.getCurrentUid2();
        // Defaults to true, so a key never written reads as the first time.
        boolean flag = PreferenceStore.getBoolean(context, videoAddMemberKey, true);
        // Writes only while the flag is still true; later calls read false and skip the write.
        if (flag) {
            PreferenceStore.putBoolean(context, videoAddMemberKey, false);
        }
        return flag;
    }

    /**
     * Same consume pattern with its own uid-suffixed key.
     */
    public static boolean consumeVideoStartConfFlag(Context context) {
        if (context == null) {
            return false;
        }
        String videoStartConfKey = "conf_video_start_conf_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, videoStartConfKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, videoStartConfKey, false);
        }
        return flag;
    }

    /**
     * The double-click flag and the double-click-out flag below use separate keys and are consumed
     * independently.
     */
    public static boolean consumeVideoDoubleClickFlag(Context context) {
        if (context == null) {
            return false;
        }
        String videoStartConfKey = "conf_video_double_click_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, videoStartConfKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, videoStartConfKey, false);
        }
        return flag;
    }

    public static boolean consumeVideoDoubleClickOutFlag(Context context) {
        if (context == null) {
            return false;
        }
        String videoStartConfKey = "conf_video_double_click_out_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, videoStartConfKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, videoStartConfKey, false);
        }
        return flag;
    }

    public static boolean consumeVideoLeftDragFlag(Context context) {
        if (context == null) {
            return false;
        }
        String videoStartConfKey = "conf_video_left_drag_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, videoStartConfKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, videoStartConfKey, false);
        }
        return flag;
    }

    /**
     * Same consume pattern with a per-user kickoff key.
     */
    public static boolean consumeVideoKickoffMemberFlag(Context context) {
        if (context == null) {
            return false;
        }
        String videoKickoffMemberKey = "conf_video_kickoff_member_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, videoKickoffMemberKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, videoKickoffMemberKey, false);
        }
        return flag;
    }

    public static boolean consumeMemberSelectAddMemberFlag(Context context) {
        if (context == null) {
            return false;
        }
        String memberSelectAddMemberKey = "conf_member_select_add_member_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, memberSelectAddMemberKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, memberSelectAddMemberKey, false);
        }
        return flag;
    }

    public static boolean consumeMemberSelectStartConfFlag(Context context) {
        if (context == null) {
            return false;
        }
        String memberSelectStartConfKey = "conf_member_select_start_conf_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, memberSelectStartConfKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, memberSelectStartConfKey, false);
        }
        return flag;
    }

    /**
     * Same consume pattern; the first caller per user gets true.
     */
    public static boolean consumeFirstUseSystemCallFlag(Context context) {
        if (context == null) {
            return false;
        }

        String firUseSystemCallKey = "conf_first_use_system_call_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, firUseSystemCallKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, firUseSystemCallKey, false);
        }
        return flag;
    }

    public static boolean consumeFirstEnterVideoConfFlag(Context context) {
        if (context == null) {
            return false;
        }

        String firEnterVideoConfKey = "conf_first_enter_video_conf_flag" + ContactUtils.getCurrentUid2();
        boolean flag = PreferenceStore.getBoolean(context, firEnterVideoConfKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, firEnterVideoConfKey, false);
        }
        return flag;
    }

    /**
     * The key has no "conf_" prefix, unlike the others. It must stay as is, or every user sees the
     * page as first-time again.
     */
    public static boolean consumeFirstEnterConfRecordPage(Context context) {
        if (context == null) {
            return false;
        }

        String firEnterConfRecordPageKey = "first_enter_conf_record_page" + ContactUtils.getCurrentUid2();
        boolean flag =  PreferenceStore.getBoolean(context, firEnterConfRecordPageKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, firEnterConfRecordPageKey, false);
        }
        return flag;
    }

    public static boolean consumeFirstEnterConfMainRecordPage(Context context) {
        if (context == null) {
            return false;
        }

        String firEnterConfMainRecordPageKey = "conf_first_enter_conf_main_record_page" + ContactUtils.getCurrentUid2();
        boolean flag =  PreferenceStore.getBoolean(context, firEnterConfMainRecordPageKey, true);
        if (flag) {
            PreferenceStore.putBoolean(context, firEnterConfMainRecordPageKey, false);
        }
        return flag;
    }

    /**
     * The context is only checked for null. The flag is read through the context-less overload
     * under a key without a uid, so all users share it.
     */
    public static boolean isFirstEnterMainRecordSetting(Context context) {
        if (context == null) {
            return false;
        }
        String isRecordSettingKey = "conf_first_enter_main_record_setting";

       return PreferenceStore.getBoolean(isRecordSettingKey, true);
    }

    /**
     * Writes the same shared key; with a null context nothing is stored.
     */
    public static void setFirstEnterMainRecordSetting(Context context, boolean isFirstEnterRecordSetting) {
        if (context == null) {
            return ;
        }
        String isRecordSettingKey = "conf_first_enter_main_record_setting";

        PreferenceStore.putBoolean(isRecordSettingKey, isFirstEnterRecordSetting);
    }

    public static boolean isFirstBizCallSetting(Context context, long corpId) {
        if (context == null) {
            return false;
        }
        // The key joins corpId and uid, e.g. corpId 42 and uid 7 give
        // "conf_first_biz_call_setting_flag427", so the flag is kept per organization per user.
        String isFirstBizCallKey = "conf_first_biz_call_setting_flag" + corpId + ContactUtils.getCurrentUid2();

        return PreferenceStore.getBoolean(context, isFirstBizCallKey, true);
    }

    public static void setFirstBizCallSetting(Context context, long corpId, boolean isFirstBizCall) {
        if (context == null) {
            return;
        }
        // Must build the key exactly as isFirstBizCallSetting does, or the getter keeps reading
        // its default of true.
        String isFirstBizCallKey = "conf_first_biz_call_setting_flag" + corpId + ContactUtils.getCurrentUid2();

        PreferenceStore.putBoolean(context, isFirstBizCallKey, isFirstBizCall);
    }

    public static boolean isFirstBizCallingCard(Context context) {
        if (context == null) {
            return false;
        }
        // Per-user flag that stays true until setFirstBizCallingCard stores false.
        String isFirstBizCallingCardKey = "conf_first_biz_calling_card_flag" + ContactUtils.getCurrentUid2();

        return PreferenceStore.getBoolean(context, isFirstBizCallingCardKey, true);
    }

    public static void setFirstBizCallingCard(Context context, boolean isFirstBizCallingCard) {
        if (context == null) {
            return;
        }
        String isFirstBizCallingCardKey = "conf_first_biz_calling_card_flag" + ContactUtils.getCurrentUid2();

        PreferenceStore.putBoolean(context, isFirstBizCallingCardKey, isFirstBizCallingCard);
    }

    public static boolean isFirstPermissionGrant(Context context) {
        if (context == null) {
            return false;
        }
        // Per-user flag that stays true until setFirstPermissionGrant stores false.
        String isFirstPermissionGrantKey = "conf_first_permission_grant_flag" + ContactUtils.getCurrentUid2();

        return PreferenceStore.getBoolean(context, isFirstPermissionGrantKey, true);
    }

    public static void setFirstPermissionGrant(Context context, boolean isFirstPermissionGrant) {
        if (context == null) {
            return ;
        }

        String isFirstPermissionGrantKey = "conf_first_permission_grant_flag" + ContactUtils.getCurrentUid2();
        PreferenceStore.putBoolean(context, isFirstPermissionGrantKey, isFirstPermissionGrant);
    }

    /**
     * No context and no uid: the key is global, so the flag is consumed once for all users of the
     * device.
     */
    public static boolean consumeFirstIncomingCardWarning() {
        String firIncomingCardKey = "conf_first_incoming_card_warning";
        boolean flag = PreferenceStore.getBoolean(firIncomingCardKey, true);
        if (flag) {
            PreferenceStore.putBoolean(firIncomingCardKey, false);
        }
        return flag;
    }

    public static boolean consumeFirstMiniWindowWarning() {
        // Same device-wide consume pattern, using a field key.
        boolean flag = PreferenceStore.getBoolean(firstMiniWindowWarningKey, true);
        if (flag) {
            PreferenceStore.putBoolean(firstMiniWindowWarningKey, false);
        }
        return flag;
    }

    public static boolean consumeFirstFlashConfMiniWindowWarning() {
        boolean flag = PreferenceStore.getBoolean(firstFlashConfMiniWindowWarningKey, true);
        if (flag) {
            PreferenceStore.putBoolean(firstFlashConfMiniWindowWarningKey, false);
        }
        return flag;
    }

    public static boolean consumeFirstNotificationEnterWarning() {
        boolean flag = PreferenceStore.getBoolean(firstNotificationEnterWarningKey, true);
        if (flag) {
            PreferenceStore.putBoolean(firstNotificationEnterWarningKey, false);
        }
        return flag;
    }

    /**
     * @return true 仅在首次调用时返回，之后标记被清除
     */
    public static boolean consumeBizOrgSwitchFlag(){
        // Device-wide: the key has no uid suffix.
        boolean flag = PreferenceStore.getBoolean(bizOrgSwitchFlagKey, true);
        if (flag) {
            PreferenceStore.putBoolean(bizOrgSwitchFlagKey, false);
        }
        return flag;
    }

    public static boolean consumeFirVideoControlGuideWarning(){
        boolean flag = PreferenceStore.getBoolean(firVideoControlGuideWarningKey, true);
        if (flag) {
            PreferenceStore.putBoolean(firVideoControlGuideWarningKey, false);
        }
        return flag;
    }

    public static boolean consumeFirEnterNewVideoConfGuideWarning(){
        boolean flag = PreferenceStore.getBoolean(firEnterNewVideoConfGuideWarningKey, true);
        if (flag) {
            PreferenceStore.putBoolean(firEnterNewVideoConfGuideWarningKey, false);
        }
        return flag;
    }

    public static boolean isFirEnterCallSettingGuide(){
        // Not consumed on read; stays true until setFirEnterCallSettingGuide stores false.
        return PreferenceStore.getBoolean(firEnterCallSettingGuideKey, true);
    }

    public static void setFirEnterCallSettingGuide(boolean isFirEnterCallSettingGuide){
        PreferenceStore.putBoolean(firEnterCallSettingGuideKey, isFirEnterCallSettingGuide);
    }

    public static boolean consumeFirEnterConfHomeGuide(){
        boolean flag = PreferenceStore.getBoolean(firEnterConfHomeGuideKey, true);
        if (flag) {
            PreferenceStore.putBoolean(firEnterConfHomeGuideKey, false);
        }
        return flag;
    }

    // Returns the stored time, recording the current time on the first call.
    public static long getFirTeleRobotTime(){
        // 0 marks the unset state. The first call stores the current time but still returns 0, and
        // later calls return that saved time.
        long time = PreferenceStore.getLong(firTeleRobotTimeKey, 0L);
        if(0L == time){
            PreferenceStore.putLong(firTeleRobotTimeKey, System.currentTimeMillis());
        }
        return time;
    }

    public static long getKeepAliveGuide(Context context) {
        // Returns 0 until setKeepAliveGuide stores a timestamp. The caller supplies the time;
        // nothing here reads the clock.
        return PreferenceStore.getLong(context, keepAliveGuideKey, 0L);
    }

    public static void setKeepAliveGuide(Context context, long timestamp) {
        PreferenceStore.putLong(context, keepAliveGuideKey, timestamp);
    }

    public static long getShowHelper(Context context) {
        // Same caller-supplied timestamp pattern under its own key.
        return PreferenceStore.getLong(context, showHelperKey, 0L);
    }

    public static void setShowHelper(Context context, long timestamp) {
        PreferenceStore.putLong(context, showHelperKey, timestamp);
    }
}
