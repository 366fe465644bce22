/*
 * Persists per-device conference preferences and one-shot tip flags as typed key/value pairs,
 * mostly through PreferenceStore and for two settings through AnrFixManager. Each setting is a
 * getter and setter pair that shares one private key constant. The getter supplies the default
 * that applies until the setter first runs. Two entries hold small state: the keep-live banner
 * keeps a comma-separated list of close timestamps that its show check parses, and the
 * video-effect tip keeps a counter that its show check compares against 3. Nothing is cached, so
 * every call reads or writes the store directly.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.concurrent.TimeUnit;

public class ConfSettings {
    /**
     * Each string below names a stored entry. Renaming one leaves the value users already saved
     * under the old name behind, and the getter falls back to its default.
     */
    private static final String ignoreBatteryOptimizeKey = "conf_ignore_battery_optimize";
    private static final String hideFaceBeautyAdvanceRedDotTipsKey = "hide_face_beauty_advance_red_dot_tips";
    private static final String faceBeautyAdvanceUsedFlagKey = "face_beauty_advance_used_flag";
    private static final String faceBeautyAdvanceFeedbackShowKey = "face_beauty_advance_feedback_show";
    private static final String confHomeAdBannerKey = "conf_home_ad_banner";
    private static final String keepLiveBannerCloseTimeKey = "conf_keep_live_banner_close_time";
    private static final String videoEffectSettingTipsKey = "conf_video_effect_setting_tips";
    private static final String confVideoThemeKey = "conf_video_theme";
    private static final String switchOrgGuideExposedKey = "conf_switch_org_guide_exposed";
    private static final String flingGuideShownKey = "conf_collaborative_fling_guide_shown";
    /**
     * emptyKeyA is the default for the banner getter. emptyKeyB is both the default for the
     * keep-live close list and the key of the fallback int pair, so those uses share one constant.
     */
    private static final String emptyKeyA = "";
    private static final String emptyKeyB = "";
    private static final String defaultBeautifyKey = "default_beautify";
    private static final String defaultCameraKey = "default_camera";
    private static final String defaultGridModeKey = "default_grid_mode";
    private static final String cellularInWifiKey = "set_cellular_in_wifi_enabled";
    private static final String cellularVideoInWifiKey = "set_cellular_video_in_wifi_enabled";
    private static final String preferHomeTabKey = "prefer_home_tab";
    private static final String hideVirtualBgRedDotTipsKey = "hide_virtual_bg_red_dot_tips";
    private static final String hideWatermarkRedDotTipsKey = "hide_watermark_red_dot_tips";
    private static final String hideShareTabRedDotTipsKey = "hide_share_tab_red_dot_tips";
    private static final String hideMoreTabRedDotTipsKey = "hide_more_tab_red_dot_tips";
    private static final String virtualBgImageNameKey = "user_set_virtual_bg_image_name";
    private static final String hideCloudRecordRedDotTipsKey = "hide_cloud_record_red_dot_tips";
    private static final String hideConfSummaryRedDotTipsKey = "hide_conf_summary_red_dot_tips";
    private static final String hideConfSetCohostRedDotTipsKey = "hide_conf_set_cohost_red_dot_tips";
    private static final String hideConfShareDocRedDotTipsKey = "hide_conf_share_doc_red_dot_tips";
    private static final String hideConfShareDocFollowTipsKey = "hide_conf_share_doc_follow_tips";
    private static final String hideConfShareDocFollowingTipsKey = "hide_conf_share_doc_following_tips";
    private static final String hideConfShareDocBrowsingTipsKey = "hide_conf_share_doc_browsing_tips";
    private static final String openAudioShareKey = "open_audio_share";
    private static final String hideConfShareDocMoreActionRedDotTipsKey = "hide_conf_share_doc_more_action_red_dot_tips";
    private static final String hideConfShareDocMoreActionForceFollowRedDotTipsKey = "hide_conf_share_doc_more_action_force_follow_red_dot_tips";
    private static final String memberAttendConfAutoMuteTypeKey = "member_attend_conf_auto_mute_type";
    private static final String hideMemberAttendConfAutoMuteRedDotTipsKey = "hide_member_attend_conf_auto_mute_red_dot_tips";
    private static final String hideMemberAttendanceRemindRedDotKey = "hide_member_attendance_remind_red_dot";
    private static final String hideNotJoinedMemberRedDotTipsKey = "hide_not_joined_member_red_dot_tips";
    private static final String hideEnhanceNoiseRedDotTipsKey = "hide_enhance_noise_red_dot_tips";

    /**
     * Declared to throw Throwable, so every caller must catch or rethrow it.
     */
    public static boolean isDefaultBeautify() throws Throwable {
        // The device check overrides everything: on a matching model and manufacturer this returns
        // false even if the user saved true, and the stored value is never read. Both comparisons
        // ignore case.
        if (Build.getMODEL().equalsIgnoreCase("IdeaHub") && android.os.Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            return false;
        }
        // The literal matches defaultBeautifyKey; keep the two equal if either changes. When
        // nothing was saved, the feature flag supplies the result, so changing that flag only
        // affects users who never set a value.
        return PreferenceStore.getBoolean("default_beautify", ConferenceFeatureFlags.isDefaultBeautifyEnabled());
    }

    /**
     * Writes the key that isDefaultBeautify reads, but that getter ignores it on the matching
     * device.
     */
    @Deprecated
    public static void setDefaultBeautify(boolean value) {
        PreferenceStore.putBoolean("default_beautify", value);
    }

    /**
     * Stores the mode unchecked. getDefaultGridMode returns it as is, and returns the caller's
     * default only while nothing was saved.
     */
    public static void setDefaultGridMode(int mode) {
        PreferenceStore.putInt("default_grid_mode", mode);
    }

    public static int getDefaultGridMode(int defaultValue) {
        return PreferenceStore.getInt("default_grid_mode", defaultValue);
    }

    /**
     * Writes both flags in one call, so callers must pass the current video flag even when only
     * the audio choice changes.
     */
    public static void setCellularInWifiEnabled(boolean enabled, boolean videoEnabled) {
        PreferenceStore.putBoolean(cellularInWifiKey, enabled);
        PreferenceStore.putBoolean(cellularVideoInWifiKey, videoEnabled);
    }

    /**
     * audio true reads the first flag, which defaults to true; audio false reads the video flag,
     * which defaults to false. On a fresh install audio is allowed and video is not, until
     * setCellularInWifiEnabled runs.
     */
    public static boolean isCellularInWifiAllowed(boolean audio) {
        return audio ? PreferenceStore.getBoolean(cellularInWifiKey, true) : PreferenceStore.getBoolean(cellularVideoInWifiKey, false);
    }

    public static void setDefaultCamera(boolean value) {
        PreferenceStore.putBoolean(defaultCameraKey, value);
    }

    public static boolean isDefaultCamera() {
        // Defaults to true when never set.
        return PreferenceStore.getBoolean(defaultCameraKey, true);
    }

    public static void setPreferHomeTab(int position) {
        PreferenceStore.putInt(preferHomeTabKey, position);
    }

    /**
     * Returns -1 until setPreferHomeTab stores a position.
     */
    public static int getPreferHomeTab() {
        return PreferenceStore.getInt(preferHomeTabKey, -1);
    }

    public static void setHideVirtualBgRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideVirtualBgRedDotTipsKey, hide);
    }

    /**
     * Like most red-dot getters here, this defaults to false, so the dot shows until the matching
     * setter stores true.
     */
    public static boolean isHideVirtualBgRedDotTips() {
        return PreferenceStore.getBoolean(hideVirtualBgRedDotTipsKey, false);
    }

    public static void setVirtualBgImageName(String imageName) {
        PreferenceStore.putString(virtualBgImageNameKey, imageName);
    }

    public static String getVirtualBgImageName() {
        // Returns the string "none" until an image name is saved.
        return PreferenceStore.getString(virtualBgImageNameKey, "none");
    }

    public static void setMemberAttendConfAutoMuteType(int type) {
        PreferenceStore.putInt(memberAttendConfAutoMuteTypeKey, type);
    }

    public static int getMemberAttendConfAutoMuteType() {
        // Returns 6 until a type is saved.
        return PreferenceStore.getInt(memberAttendConfAutoMuteTypeKey, 6);
    }

    public static void setHideEnhanceNoiseRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideEnhanceNoiseRedDotTipsKey, hide);
    }

    public static boolean isHideEnhanceNoiseRedDotTips() {
        return PreferenceStore.getBoolean(hideEnhanceNoiseRedDotTipsKey, false);
    }

    public static boolean isHideMemberAttendConfAutoMuteRedDotTips() {
        return PreferenceStore.getBoolean(hideMemberAttendConfAutoMuteRedDotTipsKey, false);
    }

    public static void setHideMemberAttendConfAutoMuteRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideMemberAttendConfAutoMuteRedDotTipsKey, hide);
    }

    /**
     * This pair goes through AnrFixManager instead of PreferenceStore; keep the getter and setter
     * on the same store or the getter never sees what the setter wrote.
     */
    public static boolean isHideMemberAttendanceRemindRedDot() {
        return AnrFixManager.getBoolean(hideMemberAttendanceRemindRedDotKey, false);
    }

    public static void setHideMemberAttendanceRemindRedDot(boolean hide) {
        AnrFixManager.putBoolean(hideMemberAttendanceRemindRedDotKey, hide);
    }

    public static boolean isHideNotJoinedMemberRedDotTips() {
        return PreferenceStore.getBoolean(hideNotJoinedMemberRedDotTipsKey, false);
    }

    public static void setHideNotJoinedMemberRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideNotJoinedMemberRedDotTipsKey, hide);
    }

    public static void setHideWatermarkRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideWatermarkRedDotTipsKey, hide);
    }

    public static boolean isHideWatermarkRedDotTips() {
        return PreferenceStore.getBoolean(hideWatermarkRedDotTipsKey, false);
    }

    public static void setHideShareTabRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideShareTabRedDotTipsKey, hide);
    }

    /**
     * Unlike most red-dot getters, the caller supplies the default used while nothing is saved.
     */
    public static boolean isHideShareTabRedDotTips(boolean defaultValue) {
        return PreferenceStore.getBoolean(hideShareTabRedDotTipsKey, defaultValue);
    }

    public static void setHideMoreTabRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideMoreTabRedDotTipsKey, hide);
    }

    /**
     * Takes a caller-supplied default, like the share-tab getter.
     */
    public static boolean isHideMoreTabRedDotTips(boolean defaultValue) {
        return PreferenceStore.getBoolean(hideMoreTabRedDotTipsKey, defaultValue);
    }

    public static void setHideCloudRecordRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideCloudRecordRedDotTipsKey, hide);
    }

    public static boolean isHideCloudRecordRedDotTips() {
        return PreferenceStore.getBoolean(hideCloudRecordRedDotTipsKey, false);
    }

    public static void setHideFaceBeautyAdvanceRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideFaceBeautyAdvanceRedDotTipsKey, hide);
    }

    public static boolean isHideFaceBeautyAdvanceRedDotTips() {
        return PreferenceStore.getBoolean(hideFaceBeautyAdvanceRedDotTipsKey, false);
    }

    public static boolean isHideConfSummaryRedDotTips() {
        return PreferenceStore.getBoolean(hideConfSummaryRedDotTipsKey, false);
    }

    public static void setHideConfSummaryRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfSummaryRedDotTipsKey, hide);
    }

    public static boolean isHideConfShareDocRedDotTips() {
        return PreferenceStore.getBoolean(hideConfShareDocRedDotTipsKey, false);
    }

    public static void setHideConfShareDocRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfShareDocRedDotTipsKey, hide);
    }

    public static boolean isHideConfShareDocFollowTips() {
        return PreferenceStore.getBoolean(hideConfShareDocFollowTipsKey, false);
    }

    public static void setHideConfShareDocFollowTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfShareDocFollowTipsKey, hide);
    }

    public static boolean isHideConfShareDocFollowingTips() {
        return PreferenceStore.getBoolean(hideConfShareDocFollowingTipsKey, false);
    }

    public static void setHideConfShareDocFollowingTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfShareDocFollowingTipsKey, hide);
    }

    public static boolean isHideConfShareDocBrowsingTips() {
        return PreferenceStore.getBoolean(hideConfShareDocBrowsingTipsKey, false);
    }

    public static void setHideConfShareDocBrowsingTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfShareDocBrowsingTipsKey, hide);
    }

    public static boolean isOpenAudioShare() {
        return PreferenceStore.getBoolean(openAudioShareKey, false);
    }

    public static void setOpenAudioShare(boolean isOpenAudioShare) {
        PreferenceStore.putBoolean(openAudioShareKey, isOpenAudioShare);
    }

    public static boolean isHideConfShareDocMoreActionRedDotTips() {
        return PreferenceStore.getBoolean(hideConfShareDocMoreActionRedDotTipsKey, false);
    }

    public static void setHideConfShareDocMoreActionRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfShareDocMoreActionRedDotTipsKey, hide);
    }

    public static boolean isHideConfShareDocMoreActionForceFollowRedDotTips() {
        return PreferenceStore.getBoolean(hideConfShareDocMoreActionForceFollowRedDotTipsKey, false);
    }

    public static void setHideConfShareDocMoreActionForceFollowRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfShareDocMoreActionForceFollowRedDotTipsKey, hide);
    }

    public static boolean isHideConfSetCohostRedDotTips() {
        return PreferenceStore.getBoolean(hideConfSetCohostRedDotTipsKey, false);
    }

    public static void setHideConfSetCohostRedDotTips(boolean hide) {
        PreferenceStore.putBoolean(hideConfSetCohostRedDotTipsKey, hide);
    }

    public static boolean isConfIgnoreBatteryOptimize() {
        return PreferenceStore.getBoolean(ignoreBatteryOptimizeKey, false);
    }

    public static void setConfIgnoreBatteryOptimize(boolean isIgnore) {
        PreferenceStore.putBoolean(ignoreBatteryOptimizeKey, isIgnore);
    }

    public static boolean isFaceBeautyAdvanceUsedFlag() {
        return PreferenceStore.getBoolean(faceBeautyAdvanceUsedFlagKey, false);
    }

    public static void setFaceBeautyAdvanceUsedFlag(boolean used) {
        PreferenceStore.putBoolean(faceBeautyAdvanceUsedFlagKey, used);
    }

    public static boolean isFaceBeautyAdvanceFeedbackShow() {
        return PreferenceStore.getBoolean(faceBeautyAdvanceFeedbackShowKey, false);
    }

    public static void setFaceBeautyAdvanceFeedbackShow(boolean show) {
        PreferenceStore.putBoolean(faceBeautyAdvanceFeedbackShowKey, show);
    }

    public static String getConfHomeAdBanner() {
        // Returns emptyKeyA until a banner string is saved; the content is stored and returned
        // without parsing.
        return PreferenceStore.getString(confHomeAdBannerKey, emptyKeyA);
    }

    public static void setConfHomeAdBanner(String banner) {
        PreferenceStore.putString(confHomeAdBannerKey, banner);
    }

    // Shown while closed fewer than 3 times and at least a day after the last recorded close.
    public static boolean shouldShowKeepLiveBanner() {
        // The stored value is a comma-separated list of close times in milliseconds. Example:
        // "1000,90000000" splits into two entries. With the clock at 176400000, 176400000 -
        // 90000000 = 86400000, exactly one day, so the banner shows. A third recorded close makes
        // the length 3, and the banner never shows again.
        String[] split = TextUtils.split(PreferenceStore.getString(keepLiveBannerCloseTimeKey, emptyKeyB), ",");
        // Only the last entry decides the timing. The earlier entries only count toward the limit
        // of three.
        if (split.length < 3 && ActivityUtils.currentTimeMillis() - LongParser.parseLong((String) ArrayUtils2.last((Object[]) split), 0L) >= TimeUnit.DAYS.toMillis(1)) {
            return true;
        }
        return false;
    }

    /**
     * Appends the current time to the list that shouldShowKeepLiveBanner parses, so each call adds
     * one to the close count.
     */
    public static void recordKeepLiveBannerClose() {
        String closeTimes = PreferenceStore.getString(keepLiveBannerCloseTimeKey, emptyKeyB);
        // An empty stored value starts the list without a leading comma; otherwise the time goes
        // after a comma, e.g. "1000" becomes "1000,2000".
        String currentTime = TextUtils.isEmpty(closeTimes) ? String.valueOf(ActivityUtils.currentTimeMillis()) : closeTimes + "," + ActivityUtils.currentTimeMillis();
        PreferenceStore.putString(keepLiveBannerCloseTimeKey, currentTime);
    }

    /**
     * Shows the tip while the stored count is below 3; only incrementVideoEffectSettingTips raises
     * the count. Example: after two increments the count is 2 and this returns true, and a third
     * increment makes it 3, which stops the tip.
     */
    public static boolean shouldShowVideoEffectTips() {
        return PreferenceStore.getLong(videoEffectSettingTipsKey) < 3;
    }

    public static void incrementVideoEffectSettingTips() {
        PreferenceStore.putLong(videoEffectSettingTipsKey, PreferenceStore.getLong(videoEffectSettingTipsKey) + 1);
    }

    public static int getConfVideoTheme() {
        // Returns theme 3 until a theme is saved.
        return PreferenceStore.getInt(confVideoThemeKey, 3);
    }

    public static void setConfVideoTheme(int theme) {
        PreferenceStore.putInt(confVideoThemeKey, theme);
    }

    public static boolean isConfSwitchOrgGuideExposed() {
        return PreferenceStore.getBoolean(switchOrgGuideExposedKey, false);
    }

    /**
     * Can only set the flag to true. Nothing in this class clears it, so
     * isConfSwitchOrgGuideExposed stays true once marked.
     */
    public static void markConfSwitchOrgGuideExposed() {
        PreferenceStore.putBoolean(switchOrgGuideExposedKey, true);
    }

    /** Whether the shared document's fling guide was shown (and closed by the user) once. */
    public static boolean isFlingGuideShown() {
        return PreferenceStore.getBoolean(flingGuideShownKey, false);
    }

    public static void setFlingGuideShown(boolean shown) {
        PreferenceStore.putBoolean(flingGuideShownKey, shown);
    }

    /**
     * Returns the caller's default until setFallbackValue stores a value under the same key.
     */
    public static int getFallbackValue(int defaultValue) {
        return AnrFixManager.getInt(emptyKeyB, defaultValue);
    }

    /**
     * Goes through AnrFixManager, matching getFallbackValue.
     */
    public static void setFallbackValue(int value) {
        AnrFixManager.putInt(emptyKeyB, value);
    }
}
