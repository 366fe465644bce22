/*
 * Answers feature-switch questions for the light-app runtime, one static method per feature, each
 * reading its value on demand. Most methods query GaeaConfigInterface by module name and key,
 * passing a fallback value. Others go through MainModuleInterface lemon values, SwitchManager
 * feature or gray switches, ConfSwitchReader, ContactInterface or Taurus. isReleaseGrayOpen holds
 * the shared rule that builds not in release mode see gray features as open. The only state is
 * sAsyncInitInsideFramework, which caches one switch for the life of the process.
 */
package com.alibaba.lightapp.runtime.util;

import android.os.Build;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import taurus.ConfSwitchReader;
import taurus.FlutterSwitch;
import taurus.LongParser;
import taurus.TaurusHelper;

public class GrayUtil {
    /**
     * Public and non-final, so other code can read these keys and also reassign them, which
     * changes what the matching methods read.
     */
    public static String CONFIG_ENABLE_INTERCEPT_IMAGE_PREVIEW = "enable_intercept_image_preview";
    public static String CONFIG_HANDLE_DTMD_URL_ENABLE = "handle_dtmd_url_enable_android";
    public static String CONFIG_ONLINE_EDIT_ENABLE_DISABLE_SW = "online_edit_enable_disable_sw_android";
    public static String CONFIG_ONLINE_EDIT_REPORT = "online_edit_report_android";
    private static final String ACTIVE_CARD_SUPPORT_SECOND_ACTION_SHEET = "active_card_support_second_action_sheet_android";
    private static final String AMAP_SEARCH_ADD_EXTENSIONS_ALL_ENABLED = "amap_search_add_extensions_all_enabled_android";
    private static final String CONVERT_LOCAL_AUDIO_PATH_TO_URL = "convert_local_audio_path_to_url_android";
    private static final String DISABLE_TAOBAO_LOGIN_MTOP_SESSION_CHECK = "disable_taobao_login_mtop_session_check_android";
    private static final String DT_SEC_DATA_GET = "dingtalk_sec_data_jsapi_get_v0_android";
    private static final String ENABLE_ADD_ACCESS_FACILITIES = "enable_add_access_facilities_android";
    private static String ENABLE_CHOOSE_ROLES = "enable_choose_roles_android";
    private static final String ENABLE_CONTACT_JSAPI_CHOOSE_FILTER = "enable_jsapi_sensitive_filter_common";
    public static String FEATURE_CSPACE_JSAPI_MAINTASK = "cspace_jsapi_maintask_android";
    public static String FEATURE_CUSTOM_SHORTCUT_JSAPI = "custom_shortcut_jsapi";
    public static String FEATURE_DISABLE_RECOGNIZE_ALIDOC_BY_NAME = "disable_recognize_alidoc_by_name";
    private static String FEATURE_FLOAT_FLICKER_OPT_ENABLE = "float_flicker_opt_enable_android";
    public static String FEATURE_LOCAL_RES_LOADER = "local_res_loader_android";
    public static String FEATURE_NEW_DEV_URL_REWRITE = "new_dev_url_rewrite_android";
    public static String FEATURE_ROBOT_ALARM_JSAPI = "robot_alarm_jsapi";
    public static String FEATURE_SCAN_HIDE_TEXT = "scan_hide_text";
    public static String FIX_24207090 = "fix_24207090";
    public static String FIX_27864425 = "fix_27864425";
    private static String FIX_35351148 = "fix_35351148_android";
    private static final String FIX_ERR_PARAM_PASSED_2_RISK_SCENE = "fix_err_param_passed_2_risk_scene_android";
    public static String FIX_MEDIA_CHOOSE_IMAGE_ORIGIN_LOSE = "fix_media_choose_image_origin_lose";
    public static String FIX_SHARE_BIG_IMAGE_FAILURE = "fix_share_big_image_failure";
    private static final String GROUP_CHAT_ICON_MEDIAID_V2_ENABLE = "group_chat_icon_mediaid_v2_enable_android";
    private static final String KEY_CONFIG_FACE_FLOAT_OPTIMIZATION = "face_float_optimization_android";
    private static final String KEY_ENABLE_RECENT_URL_PARAM_ANDROID = "enable_recent_url_param_android";
    private static String LOW_MEMORY_FINISH_KEEP_ALIVE_APP_V3 = "low_mem_finish_keep_alive_v3_android";
    private static final String MAKE_FLUTTER_DENPEND_ON_LIGHTAPP = "make_flutter_denpend_on_lightapp_android";
    private static String MINI_APP_ACTIVITY_REUSE_STAT_ANDROID = "mini_app_Activity_reuse_statistic_android";
    /**
     * Fallback string for getPoiSearchType: POI category names joined by '|' into a single value.
     */
    private static final String POI_SEARCH_TYPE = "公司企业|政府机构及社会团体|商务住宅|科教文化服务|金融保险服务|医疗保健服务|生活服务|体育休闲服务|购物服务|住宿服务|风景名胜|餐饮服务|交通设施服务|道路附属设施|地名地址信息|汽车服务|汽车销售|汽车维修|摩托车服务|公共设施";
    private static final String REMOVE_OA_NOTIFY_SYNC_CHECK_LIGHTAPP_INIT = "remove_oa_notify_check_lightapp_init_android";
    private static final String RICH_CONTEXT_PIC_MEDIAID_V2_ENABLE = "rich_context_pic_mediaid_v2_enable_android";
    private static final String SYNC_OPTIMIZE = "lightapp_sync_optimize_android";
    private static final String USE_CHECK_AND_PROCESS_URL_V2 = "use_check_and_process_url_v2_enable_android";
    /**
     * Cache for isAsyncInitInsideFramework. Null means the switch has not been read yet. Once it
     * is set, SwitchManager is not asked again unless some other code resets the field to null.
     */
    public static Boolean sAsyncInitInsideFramework;

    /**
     * Reads from the contact module rather than general, with true as the fallback.
     */
    public static boolean isEnableChooseRoles() {
        return GaeaConfigInterface.getInstance().getBooleanValue("contact", ENABLE_CHOOSE_ROLES, true);
    }

    /**
     * Returns false whenever no MainModuleInterface implementation is available, even though the
     * lemon lookup itself falls back to true. So this feature is on by default only after the main
     * module is present.
     */
    public static boolean isFeatureOn(String key) {
        MainModuleInterface mainModuleInterface = MainModuleInterface.getInterfaceImpl();
        if (mainModuleInterface == null) {
            return false;
        }
        return mainModuleInterface.getLemonBooleanValue("general", key, true);
    }

    /**
     * Same lookup as isFeatureOn, but with false as the fallback, so the result is true only when
     * the key is set to true.
     */
    public static boolean isConfigOn(String key) {
        MainModuleInterface mainModuleInterface = MainModuleInterface.getInterfaceImpl();
        if (mainModuleInterface == null) {
            return false;
        }
        return mainModuleInterface.getLemonBooleanValue("general", key, false);
    }

    /**
     * A missing main module still yields false whatever defValue is: isFeatureOn(k, true) returns
     * false before the main module is available.
     */
    public static boolean isFeatureOn(String key, boolean defValue) {
        MainModuleInterface mainModuleInterface = MainModuleInterface.getInterfaceImpl();
        if (mainModuleInterface == null) {
            return false;
        }
        return mainModuleInterface.getLemonBooleanValue("general", key, defValue);
    }

    public static boolean isFix35351148FeatureOn() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", FIX_35351148, true);
    }

    /**
     * Returns the configured string, with POI_SEARCH_TYPE as the fallback. The key read here is
     * the same string as ENABLE_ADD_ACCESS_FACILITIES.
     */
    public static String getPoiSearchType() {
        String defValue = POI_SEARCH_TYPE;
        return GaeaConfigInterface.getInstance().getStringValue("general", "enable_add_access_facilities_android", defValue);
    }

    /**
     * The answer is inverted. The video kit path is used unless the is_force_use_old_player
     * resource switch is true. Its fallback is false, so the new path is the default.
     */
    public static boolean isUseVideoKitSdkUpdate() {
        return !ConfSwitchReader.getBoolean(R.string.is_force_use_old_player, false);
    }

    public static boolean isEfficientWorkEnable() {
        // Uses a GaeaConfigKey constant in place of a module name plus key string.
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.IM_EFFICIENT_WORK, false);
    }

    public static boolean isLockCardEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.IM_INTERACTIVE_CARD_DELAY_UPDATE, false);
    }

    public static boolean isFloatFlickerOptEnable() {
        // Goes through the one-argument isFeatureOn, so it is on by default but reports false when
        // the main module is absent.
        return isFeatureOn(FEATURE_FLOAT_FLICKER_OPT_ENABLE);
    }

    public static boolean isSubtitleEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.ENABLE_SUBTITLE_SETTING, true);
    }

    public static boolean enableContactJsApiFilterConfig() {
        return GaeaConfigInterface.getInstance().getBooleanValue("contact", ENABLE_CONTACT_JSAPI_CHOOSE_FILTER, false);
    }

    public static boolean convertLocalPath2UrlEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", CONVERT_LOCAL_AUDIO_PATH_TO_URL, true);
    }

    public static boolean isDtSecurityDataEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", DT_SEC_DATA_GET, true);
    }

    public static boolean isModifyLBSWuaInterfaceEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.LBS_WUA_GET_FIXED, true);
    }

    public static boolean activeCardSupportSecondActionSheet() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", ACTIVE_CARD_SUPPORT_SECOND_ACTION_SHEET, true);
    }

    public static boolean isGroupChatIconUploadMediaIdV2Enabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", GROUP_CHAT_ICON_MEDIAID_V2_ENABLE, true);
    }

    public static boolean isRichContextPicMediaIdV2Enabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", RICH_CONTEXT_PIC_MEDIAID_V2_ENABLE, true);
    }

    public static boolean isSearchAddExtensionAllEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", AMAP_SEARCH_ADD_EXTENSIONS_ALL_ENABLED, true);
    }

    /**
     * Reads the SwitchManager feature once and caches it in sAsyncInitInsideFramework. Every later
     * call returns that first answer, even if the switch changes while the process runs.
     */
    public static boolean isAsyncInitInsideFramework() {
        if (sAsyncInitInsideFramework == null) {
            sAsyncInitInsideFramework = SwitchManager.isFeatureOpen("ra_630x_async_inside_fw_2_android");
        }
        return sAsyncInitInsideFramework.booleanValue();
    }

    public static boolean enableInterceptImagePreview() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", CONFIG_ENABLE_INTERCEPT_IMAGE_PREVIEW, false);
    }

    public static boolean disableRecognizeAlidocByName() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", FEATURE_DISABLE_RECOGNIZE_ALIDOC_BY_NAME, true);
    }

    /**
     * All three conditions must hold: the feature switch, API level 29 (Android 10) or newer, and
     * CommonUtils' target-30 check on the app context. Because of short-circuit evaluation, the
     * SDK and context checks are skipped when the switch is off.
     */
    public static boolean enableTarget30() {
        return SwitchManager.isFeatureOpen("ra_6310x_target_30_android") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && CommonUtils.isTarget30FeatureEnable(Doraemon.getContext());
    }

    public static boolean useCheckAndProcessUrlV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", USE_CHECK_AND_PROCESS_URL_V2, false);
    }

    public static boolean isLowMemoryFinishKeepAliveApp() {
        // Four-argument form of getBooleanValue. The third argument, false, is the fallback, as in
        // the three-argument calls.
        return GaeaConfigInterface.getInstance().getBooleanValue("general", LOW_MEMORY_FINISH_KEEP_ALIVE_APP_V3, false, true);
    }

    public static boolean isMiniAppActivityReuseStat() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", MINI_APP_ACTIVITY_REUSE_STAT_ANDROID, false, true);
    }

    public static boolean isFaceFloatOptimizationEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue("swork", KEY_CONFIG_FACE_FLOAT_OPTIMIZATION, false);
    }

    public static boolean fixErrParamPassed2RiskScene() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", FIX_ERR_PARAM_PASSED_2_RISK_SCENE, false, true);
    }

    public static boolean isRecentUrlParamSupport() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "enable_recent_url_param_android", false, true);
    }

    public static boolean disableTBLoginMtopSessionCheck() {
        return GaeaConfigInterface.getInstance().getBooleanValue("contact", DISABLE_TAOBAO_LOGIN_MTOP_SESSION_CHECK, false, true);
    }

    public static boolean enableChooseBundleToRequest() {
        return GaeaConfigInterface.getInstance().getBooleanValue("contact", "jsapi_choose_bundle_to_request_android", false, true);
    }

    public static boolean enableChooseToCommonOrgContact() {
        return GaeaConfigInterface.getInstance().getBooleanValue("contact", "jsapi_biz_choose_common_org_contact_android", false, true);
    }

    // Non-release builds are always open; release builds follow the gray switch.
    public static boolean isReleaseGrayOpen(String watchName) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            return true;
        }
        return SwitchManager.isGrayOpen(watchName);
    }

    /**
     * Two gates apply. The im config must be on before the gray switch is consulted. In
     * non-release builds only the config matters, because isReleaseGrayOpen returns true there.
     */
    public static boolean checkImmerseMiniOpen() {
        if (GaeaConfigInterface.getInstance().getBooleanValue("im", "immerse_container_v2_android", false, true)) {
            return isReleaseGrayOpen("ga_6515x_immerse_miniapp_new_gray_android");
        }
        return false;
    }

    public static boolean checkImmerseFullScreenOpen() {
        return isReleaseGrayOpen("ga_6515x_immerse_full_screen_android");
    }

    public static boolean checkWebviewDebugReleaseOpen() {
        return isReleaseGrayOpen("ga_6515x_webview_debug_android");
    }

    public static boolean checkWorkTabUTFixReleaseOpen() {
        return isReleaseGrayOpen("ga_6520x_worktab_ut_fix_android");
    }

    public static boolean isDingAlertTimeOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue("ding", "alert_time_ding_0516_opt_android", false, true);
    }

    public static boolean checkImmerseCtnrOptReleaseOpen() {
        return isReleaseGrayOpen("ga_6526x_immerse_ctnr_opt_android");
    }

    public static boolean isCallJsFuncStatic() {
        // Uses SwitchManager's constant variant of the feature check rather than isFeatureOpen.
        return SwitchManager.isFeatureOpenConstant("call_js_func_static");
    }

    public static boolean quickOperateOrgIdOpt() {
        // Either the original key or the v2 key turns this on. The v2 key is read only when the
        // first one is false.
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "quick_operate_org_id_opt_android", false, true) || GaeaConfigInterface.getInstance().getBooleanValue("im", "quick_operate_org_id_opt_v2_android", false, true);
    }

    /**
     * Debug mode returns true directly. isReleaseGrayOpen would also return true for debug, and
     * for any other non-release mode.
     */
    public static boolean checkImmerseDokodemoReleaseOpen() {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        return isReleaseGrayOpen("ga_6540x_immerse_dokodemo_door_android");
    }

    public static boolean checkFixMiniTypeCheck() {
        return isReleaseGrayOpen("ga_700x_fix_mini_type_check_android");
    }

    public static boolean checkAppAuthPageReleaseOpen() {
        return isReleaseGrayOpen("ga_6550x_app_auth_page_android");
    }

    public static boolean checkColorSchemeDarkmodeReleaseOpen() {
        return isReleaseGrayOpen("ga_6555x_color_scheme_darkmode_android");
    }

    public static boolean checkAppLinkAppOpenReleaseOpen() {
        return isReleaseGrayOpen("ga_6560x_applink_app_open_android");
    }

    /**
     * Constant true; no switch is consulted.
     */
    public static boolean enableReceiveTakePhotoResultBroadcast() {
        return true;
    }

    public static boolean is3ColorEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.MSG_3_COLOR_ENABLE, false);
    }

    public static boolean isEnableDXChartView() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "enable_dx_chart_view_android", false, true);
    }

    public static boolean isEnableCreateTeamDutter() {
        // Reads through ContactInterface.getNoLoginSwitch instead of Gaea config, with false as
        // the fallback. It calls getInterfaceImpl without a null check.
        return ContactInterface.getInterfaceImpl().getNoLoginSwitch("contact_enable_create_team_dutter_android", false);
    }

    public static boolean kaoqinUseUnifyRemindDialog() {
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.NEW_UI_COOPERATE_POPUP_WINDOW, false);
    }

    public static boolean fixBleBindBgScan() {
        return GaeaConfigInterface.getInstance().getBooleanValue("swork", "fix_ble_bind_bg_scan_android", false, true);
    }

    public static boolean isRichTextImageAuthOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "rich_text_image_auth_opt_android", true, true);
    }

    public static boolean isDXWidgetLoadingOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "dx_widget_loading_opt_v2_android", false, true);
    }

    public static boolean isDXWidgetUpdateOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "dx_widget_update_opt_android", false, true);
    }

    public static boolean isEnableDXWebImageOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "dx_web_image_opt_android", false, true);
    }

    public static boolean isDXWidgetDebug() {
        // The fallback follows the running mode: it is true only in debug mode and false in every
        // other mode.
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "dx_widget_debug_android", Doraemon.getRunningMode() == Doraemon.MODE_DEBUG, true);
    }

    /**
     * Non-release builds always return true. In release builds, FlutterSwitch picks the key: the
     * _gp_ key when it is on, the plain key otherwise, and both fall back to false.
     */
    public static boolean isEnableXCdnForThePackage() {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            return true;
        }
        if (FlutterSwitch.isOn()) {
            return GaeaConfigInterface.getInstance().getBooleanValue("general", "enable_xcdn_for_theonepackage_gp_android", false);
        }
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "enable_xcdn_for_theonepackage_android", false);
    }

    public static boolean isExclusiveBrandingEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "is_exclusive_branding_enabled_android", false, false);
    }

    public static boolean isLocationBrowserSupportTaxiA() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "is_location_browser_support_taxiA_android", false, true);
    }

    public static boolean isLocationBrowserSupportTaxiG() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "is_location_browser_support_taxiG_android", false, true);
    }

    public static boolean reduceMapRoundSearch() {
        return GaeaConfigInterface.getInstance().getBooleanValue("swork", "reduce_map_round_search_android", false, true);
    }

    public static int getDelayChangeWhenTouch(int defaultValue) {
        // Reads the value as a string, with an empty fallback. The caller's defaultValue goes to
        // LongParser.parseInt together with that string, so a missing value is left to the parser
        // and that default.
        return LongParser.parseInt(GaeaConfigInterface.getInstance().getStringValue("swork", "delay_location_change_when_touch_android", "", true), defaultValue);
    }

    public static boolean isSupportMoreMsgTopic() {
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.SUPPORT_MORE_MSG_TOPIC, false);
    }

    public static boolean kaoqinUseUnifyFloatWindow() {
        // The config switch is checked first. Only when it is on is Taurus initialized and asked
        // whether it is restricted, and ensureInitialized must run before isRestricted. A
        // restricted state turns the feature off even when config has it on.
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.GENERAL_NEW_UNIFY_POPUP_WINDOW, false)) {
            return false;
        }
        TaurusHelper.ensureInitialized();
        if (TaurusHelper.isRestricted()) {
            return false;
        }
        return true;
    }

    public static boolean isFixOAJsActivityResult() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "is_fix_oa_js_activityresult_android", false, false);
    }

    public static boolean isCommonWebViewFullScreenAtFoldableDevice() {
        // Unlike most im and general switches here, this one falls back to true, so the
        // full-screen behaviour applies unless config says otherwise.
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "common_webview_fullscreen_foldable_android", true, true);
    }

    public static boolean fixAlbumChooseFileNameMissing() {
        // Falls back to true, and its fourth argument is false, unlike most four-argument calls in
        // this class.
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "fix_album_choose_file_name_missing_android", true, false);
    }

    public static boolean fixHomeH5Loading() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "fix_home_h5_loading_android", false, true);
    }

    public static boolean isDXAppIdMetaTypeOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue("im", "dx_app_id_meta_type_opt_android", false, true);
    }

    public static boolean fixBluetoothPermissionUnderTarget31() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "fix_bluetooth_permission_under_target31_android", false, true);
    }

    public static boolean removeStatisticLocationPermission() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "remove_statistic_location_permission_android", false, true);
    }
}
