/*
 * Reads and warms feature switches kept under the dt_feature_switch module. One eagerly built
 * shared instance serves all callers. isFeatureOpen first checks SwitchManager's global disable
 * state, which gives a key its default. Otherwise it asks FeatureSwitchManager, and falls back to
 * the caller's default when that lookup throws. preload walks a fixed sequence of per-release key
 * tables, pairs each table key by key with the module name, and hands it to SwitchPreloader as one
 * batch. Nothing in isFeatureOpen requires preload to have run first.
 */
package com.alibaba.lightapp.runtime.feature;

import taurus.FeatureSwitchManager;
import taurus.SwitchPreloader;

public class RuntimeFeatureManager {
    /**
     * Module name that every preloaded key is registered under. preloadFeatureKeys repeats it once
     * per key, while isFeatureOpen never passes it and sends only the bare key.
     */
    private static final String MODULE_FEATURE_SWITCH = "dt_feature_switch";

    /**
     * Built during class initialisation. Nothing in this class reassigns it, so getInstance always
     * hands back this same object.
     */
    private static RuntimeFeatureManager sInstance = new RuntimeFeatureManager();

    public static RuntimeFeatureManager getInstance() {
        return sInstance;
    }

    /**
     * 判断功能开关是否打开
     *
     * @param key 开关的key
     * @return 开关是否打开，读取失败时默认为打开
     */
    public boolean isFeatureOpen(String key) {
        // Delegates with true as the fallback, so both the global-disable path and a failed lookup
        // report the key as open.
        return isFeatureOpen(key, true);
    }

    /**
     * Returns the switch state for key, with flag as the value to report when the lookup throws.
     * flag is also passed to FeatureSwitchManager's lookup as its second argument.
     */
    public boolean isFeatureOpen(String key, boolean flag) {
        // When SwitchManager reports switches disabled (its default), no key is looked up and each
        // answers the caller's default, so a "disable" key such as miniapp_open_disable stays off.
        if (SwitchManager.isFeatureDisable()) {
            return flag;
        } else {
            // Any Throwable, Errors included, is caught here, so a failing switch read cannot
            // propagate out of this method to the caller.
            try {
                return FeatureSwitchManager.getInstance().isFeatureOpen(key, flag);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Reached only after a caught failure, so the caller's default wins. Example:
        // isFeatureOpen("k", false) with a throwing lookup returns false, while the one-argument
        // overload would return true.
        return flag;
    }

    /**
     * Submits every release table in the listed order, with one SwitchPreloader.preload call per
     * table. A key listed in more than one table, such as hybrid_enable_h5_threadpool_provider or
     * hybrid_enable_singletask_activity, is submitted once for each table it appears in.
     */
    public void preload() {
        preloadFeatureKeys(preloadVersion4511());
        preloadFeatureKeys(preloadVersion4515());
        preloadFeatureKeys(preloadVersion4518());
        preloadFeatureKeys(preloadVersion4521());
        preloadFeatureKeys(preloadVersion463());
        preloadFeatureKeys(preloadVersion465());
        preloadFeatureKeys(preloadVersion468());
        preloadFeatureKeys(preloadVersion4610());
        preloadFeatureKeys(preloadVersion4613());
        preloadFeatureKeys(preloadVersion4617());
        preloadFeatureKeys(preloadVersion4618());
        preloadFeatureKeys(preloadVersion4622());
        preloadFeatureKeys(preloadVersion4622X());
        preloadFeatureKeys(preloadVersion4628X());
        preloadFeatureKeys(preloadVersion4630X());
        preloadFeatureKeys(preloadVersion4633X());
        preloadFeatureKeys(preloadVersion4635X());
        preloadFeatureKeys(preloadVersionAriver());
        preloadFeatureKeys(preloadVersion4639X());
        // A new table only takes effect once a call is added to this sequence. A preloadVersion
        // method with no call here is never read.
        preloadFeatureKeys(preloadVersion470X());
    }

    /**
     * 预加载 dt_feature_switch 模块下的开关集合
     */
    private void preloadFeatureKeys(String[] keys) {
        // Null or empty tables are skipped, so SwitchPreloader never receives a zero-length batch
        // from this class.
        if (keys != null && keys.length > 0) {
            // Builds an array parallel to keys, so modules[i] names the module of keys[i]. For a
            // three-key table the result is three copies of dt_feature_switch.
            String[] modules = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                modules[i] = MODULE_FEATURE_SWITCH;
            }
            // Both arrays always have equal length here and are handed over together as one batch
            // for the whole table.
            SwitchPreloader.getInstance().preload(modules, keys);
        }
    }

    /**
     * 4.5.11灰度表
     */
    private String[] preloadVersion4511() {
        // Each table method builds a new array from its literal on every call. preload calls each
        // method exactly once, so nothing here caches or shares the arrays.
        String[] ss = {
                "f_lightapp_new_other_app_share",
                "f_lightapp_mini_share_im_new_api",
                "f_lightapp_nav_show_mini_info",
                "f_lightapp_mini_info_page_share_btn",
                "f_lightapp_mini_new_api_file_4511",
                "f_lightapp_new_api_video_4511",
                "f_lightapp_e_app_sticky_enable",
                "f_lightapp_enable_migrate_prebuilt_hpm",
                "f_lightapp_uc_core_appllo_url_enable",
                "f_lightapp_enable_init_weex_launch_lightapp",
                "f_lightapp_enable_init_wml",
                "f_lightapp_miniapp_info_icon_load"
        };
        return ss;
    }

    /**
     * 4.5.15灰度表
     */
    private String[] preloadVersion4515() {
        // Entries are passed through verbatim. This class neither trims, deduplicates nor
        // validates them before batching.
        String[] ss = {
                "f_lightapp_disable_uc_core_degrade",
                "f_lightapp_app_error_enable_new_interface",
                "f_lightapp_app_enable_fetch_error_view",
                "f_lightapp_enable_inject_detector_js",
                "f_lightapp_new_api_keyboard_4511x",
                "f_lightapp_weex_env_dingtalk",
                "f_lightapp_disable_weex_error_reporter",
                "f_lightapp_use_uc_provider_inject_js",
                "f_lightapp_enable_anroid_p_use_uc_core",
                "f_lightapp_disable_weex_register_keyboard_event",
                "f_lightapp_overrideurl_loading_icbu_login",
                "f_lightapp_enable_delay_auto_scan",
                "f_lightapp_enable_multi_progress_degrade_from_m",
                "f_lightapp_enable_multi_progress_degrade_all",
                "f_lightapp_mini_enable_finish_exit_activity",
                "f_lightapp_weex_enable_set_user_track"
        };
        return ss;
    }

    /**
     * 4.5.18灰度表
     */
    private String[] preloadVersion4518() {
        // Ten keys, all prefixed hybrid_. The prefix is part of the key string, and nothing here
        // adds or strips it.
        String[] ss = {
                "hybrid_share_get_top_activity",
                "hybrid_the_one_new_instance_active",
                "hybrid_new_anim_full_active",
                "hybrid_disable_update_miniapp_biztype",
                "hybrid_the_one_package_prepare_active",
                "hybrid_set_option_menu_function_not_show_system_menu",
                "hybrid_debug_instruction_active",
                "hybrid_wpk_config",
                "hybrid_enable_statistics_when_gray",
                "hybrid_e_app_new_api_record"
        };
        return ss;
    }

    /**
     * 4.5.21灰度表
     */
    private String[] preloadVersion4521() {
        // Includes hybrid_enable_h5_threadpool_provider, which the 4.6.3 table lists again, so
        // that key reaches SwitchPreloader in two separate batches.
        String[] ss = {
                "hybrid_enable_check_alive_status",
                "hybrid_enable_replace_corpid_holder",
                "hybrid_enable_rocket_lwp_degraded",
                "hybrid_nuva_bridge_check_permission_hint",
                "hybrid_e_app_record_show_permission_hint",
                "hybrid_enable_click_close_keep_alive_v2",
                "hybrid_dd_web_only_https",
                "hybrid_enable_set_uc_cache_page",
                "hybrid_dd_confirm_not_cancelable",
                "hybrid_enable_handle_url_before_open_web_page",
                "hybrid_new_dispatch_event_fix_share",
                "hybrid_web_referer_change",
                "hybrid_e_app_new_api_audio",
                "hybrid_e_app_new_api_open_app",
                "hybrid_enable_mini_anim",
                "hybrid_enable_h5_threadpool_provider",
                "hybrid_enable_miniapp_alert_system_may_error"
        };
        return ss;
    }

    /**
     * 4.6.3灰度表
     */
    private String[] preloadVersion463() {
        // Two entries. The second repeats a 4.5.21 key, so this batch adds only one key not
        // already submitted earlier in preload.
        String[] ss = {
                "hybrid_disable_update_all_eapp_open_type",
                "hybrid_enable_h5_threadpool_provider"
        };
        return ss;
    }

    /**
     * 4.6.5灰度表
     */
    private String[] preloadVersion465() {
        // Four keys, sent as a batch of four alongside four matching module entries.
        String[] ss = {
                "hybrid_global_package_prepare_notify",
                "hybrid_nuvajspibridge_main_handler",
                "hybrid_weex_page_package_loading",
                "hybrid_enable_show_feedback"
        };
        return ss;
    }

    /**
     * 4.6.8灰度表
     */
    private String[] preloadVersion468() {
        // Twenty-five keys. hybrid_enable_singletask_activity here is listed again in the 4.6.17
        // table.
        String[] ss = {
                "hybrid_e_app_oa_enable_v2",
                "hybrid_e_app_new_api_record_reco",
                "hybrid_global_package_handler_enable",
                "hybrid_global_package_launch_hot_update",
                "hybrid_global_package_rpc_info_update",
                "hybrid_e_app_webview_urlchange_back",
                "hybrid_page_detach_exit_enable",
                "hybrid_enable_get_navbardelegate",
                "hybrid_mini_app_nav_back_btn_fix",
                "hybrid_confirm_dialog_show_third_btn",
                "hybrid_disable_runtime_cache",
                "hybrid_enable_close_embeded_view_render",
                "hybrid_enable_inject_js_all_by_uc",
                "hybrid_mini_app_first_focus_disable",
                "hybrid_mini_app_dd_combined_enable",
                "hybrid_e_app_new_api_open_data",
                "hybrid_e_app_new_component_camera",
                "hybrid_e_app_new_component_map",
                "hybrid_enable_gray_uc_core",
                "hybrid_start_mini_loading_by_dingtalk_context",
                "hybrid_enable_singletask_activity",
                "hybrid_show_loading_tips_and_announce",
                "hybrid_webview_backbutton_bugfix",
                "hybrid_weex_check_tb_ffmpeg",
                "hybrid_enable_page_restart"
        };
        return ss;
    }

    /**
     * 4.6.10灰度表
     */
    private String[] preloadVersion4610() {
        // Ten keys, submitted after the 4.6.8 batch and before the 4.6.13 batch.
        String[] ss = {
                "hybrid_white_list_new",
                "hybrid_local_package_prepare_notify",
                "hybrid_enable_report_dingtalk_bridge_api",
                "hybrid_h5_input_file_choose_video",
                "hybrid_enable_refresh_oa_by_event",
                "hybrid_h5_only_lightapp_multiple_task",
                "hybrid_embed_webview_override_url_loading",
                "hybrid_enable_main_task_keepalive_false",
                "hybrid_enable_h5_chosen_new",
                "hybrid_use_new_dispatch_method"
        };
        return ss;
    }

    /**
     * v4.6.13 灰度表
     */
    private String[] preloadVersion4613() {
        // hybrid_disable_runtime_cache_v2 is a different string from the 4.6.8
        // hybrid_disable_runtime_cache, so both keys are preloaded independently.
        String[] ss = {
                "hybrid_disable_runtime_cache_v2",
                "hybrid_miniapp_oa_check_ucready",
                "hybrid_weex_miniapp_statistics",
                "hybrid_use_new_hpm_config",
                "hybrid_weex_force_vertical_screen",
                "hybrid_new_launch_path_status_update_enable",
                "hybrid_e_app_new_api_security",
                "hybrid_refresh_oa_oatab_visible"
        };
        return ss;
    }

    /**
     * v4.6.17 灰度表
     */
    private String[] preloadVersion4617() {
        // The hybrid_enable_singletask_activity entry repeats the 4.6.8 key, so it is sent to
        // SwitchPreloader a second time in this batch.
        String[] ss = {
                "hybrid_fix_webview_exit",
                "hybrid_jsapi_new_action_sheet",
                "hybrid_enable_mini_package_rpc_custom_timeout",
                "hybrid_sessions_lock_for_js_api_call",
                "hybrid_enable_singletask_activity",
                "hybrid_refresh_oa_oatab_removeallviews",
                "hybrid_refresh_oa_oatab_forcerebuild"
        };
        return ss;
    }

    /**
     * v4.6.18 灰度表
     */
    private String[] preloadVersion4618() {
        // The trailing comma after the last entry is allowed in Java array initialisers and adds
        // no empty element, so this table holds exactly twenty keys.
        String[] ss = {
                "hybrid_enable_set_maplocation_null",
                "hybrid_enable_show_eapp_retrieve_tips",
                "hybrid_weex_add_dd_module",
                "hybrid_oafragment_refresh_by_error",
                "hybrid_enable_verify_policy_so_length",
                "hybrid_enable_optimize_rocket_corpid",
                "hybrid_e_app_snapshot",
                "hybrid_e_app_snapshot_app_connection",
                "hybrid_e_app_snapshot_app_ding",
                "hybrid_e_app_snapshot_app_work_tab",
                "hybrid_enable_page_keep_alive",
                "hybrid_enable_merge_app_config",
                "feature_e_app_weex_im_invoke_get_auth_code",
                "hybrid_enable_eapp_package_push_recompense",
                "hybrid_enable_micro_eapp_package_push_recompense",
                "hybrid_enable_limit_request_jsapi_invoke",
                "hybrid_enable_hot_update_download_status_check",
                "hybrid_enable_modify_eapp_rpc_thread_timeout",
                "hybrid_enable_handle_tango_weex_fallback",
                "hybrid_disable_exception_oa_run_fail",
        };
        return ss;
    }

    /**
     * v4.6.22 灰度表
     */
    private String[] preloadVersion4622() {
        // Eighteen keys. The gray_uc_core family continues here with _v2 and in the 4.6.22.X table
        // with _v3, and each is a distinct key.
        String[] ss = {
                "hybrid_enable_embed_web_view_mini_app_id_query",
                "hybrid_enable_handle_plugin_life_cycle_change",
                "hybrid_enable_ignore_init_fail_callback_for_page_destroyed",
                "hybrid_disable_package_status_check",
                "hybrid_enable_show_sticky_after_parse_scheme",
                "hybrid_enable_handle_task_when_activity_finish",
                "hybrid_e_app_upload_file_content_type",
                "hybrid_enable_invisible_close_view",
                "hybrid_enable_new_method_for_jsapi_domain_whitelist",
                "hybrid_enable_degrade_download_page",
                "hybrid_enable_handle_null_inputstream",
                "hybrid_enable_the_one_container_handle_navigation",
                "hybrid_enable_use_webview_url_for_jsapi_config",
                "hybrid_enable_weex_find_page_from_session",
                "hybrid_enable_gray_uc_core_v2",
                "hybrid_enable_jsapi_time_picker_cancel_callback",
                "hybrid_enable_tango_scheme_transfer_to_the_one",
                "hybrid_enable_class_group_page_keep_alive_0603"
        };
        return ss;
    }

    /**
     * v4.6.22.X 灰度表
     */
    private String[] preloadVersion4622X() {
        // Six keys, submitted immediately after the 4.6.22 batch.
        String[] ss = {
                "hybrid_enable_e_app_share_alias",
                "hybrid_enable_gray_uc_core_v3",
                "hybrid_pick_conversation_new_corp_id",
                "hybrid_enable_session_tab_bar",
                "hybrid_disable_eapp_oa_loadurl_by_hw",
                "hybrid_enable_new_jsapi_toast"
        };
        return ss;
    }

    /**
     * v4.6.28.X 灰度表
     */
    private String[] preloadVersion4628X() {
        // hybrid_mini_app_snapshot_default here and mini_app_snapshot_default_v2 in the next table
        // are different strings, so each is loaded on its own.
        String[] ss = {
                "hybrid_enable_e_app_title_bar_more_drop_down_menu_show_shadow",
                "hybrid_enable_weex_request_utdid",
                "hybrid_enable_compat_tango_immersive_status_bar",
                "hybrid_enable_dynamic_tango_app_id_mapping",
                "hybrid_enable_handle_default_weex_fallback",
                "hybrid_mini_app_snapshot_default"
        };
        return ss;
    }

    /**
     * Seven keys. Unlike most tables, five of them carry no hybrid_ prefix and are stored exactly
     * as written.
     */
    private String[] preloadVersion4630X() {
        String[] ss = {
                "hybrid_webview_longclick_pic_menu_1",
                "hybrid_plugin_audio_1",
                "e_app_snapshot_app_ding_v2",
                "e_app_snapshot_app_connection_v2",
                "e_app_snapshot_app_work_tab_v2",
                "e_app_snapshot_app_app_center_v2",
                "mini_app_snapshot_default_v2"
        };
        return ss;
    }

    /**
     * v4.6.33.X 灰度表
     */
    private String[] preloadVersion4633X() {
        // Two keys, one of which carries no hybrid_ prefix.
        String[] ss = {
                "hybrid_enable_windmill_allow_host_dingtalk",
                "ignore_too_fast_launch_mini_app"
        };
        return ss;
    }

    /**
     * v4.6.35.X 灰度表
     */
    private String[] preloadVersion4635X() {
        // Five keys, batched into a single preload call.
        String[] ss = {
                "hybrid_enable_new_jsapi_internal",
                "hybrid_enable_new_jsapi_screenshot",
                "hybrid_enable_page_remove_when_weex_downgrade",
                "hybrid_enable_snapshot_dom_save_trace",
                "hybrid_enable_update_keep_alive_instance_context"
        };
        return ss;
    }

    /**
     * v4.6.39.X 灰度表
     */
    private String[] preloadVersion4639X() {
        // Eight keys. Three of them carry no hybrid_ prefix and are passed exactly as written.
        String[] ss = {
                "hybrid_enable_ordered_thread_jsapi_dispath",
                "enable_dynamic_tango_sub_package",
                "enable_dynamic_sub_package_keep_alive",
                "hybrid_enable_web_view_rimet_input_delegate",
                "hybrid_enable_dd_weex_exception_handle",
                "hybrid_enable_oa_support_org_mini_app",
                "check_sw_controller_status",
                "hybrid_enable_ykt_open_mini_app"
        };
        return ss;
    }

    /**
     * Eleven keys. As in the 4.6.18 table, the trailing comma adds no element, and every entry is
     * passed on with its exact spelling.
     */
    private String[] preloadVersion470X() {
        String[] ss = {
                "hybrid_enable_common_weex_fallback",
                "hybrid_enable_470X_mini_widget_snapshot",
                "hybrid_enable_double_check_package",
                "hybrid_enable_vconsole_session_move",
                "hybrid_enable_470x_dd_web_2_weex_component",
                "hybird_enable_page_conversation_hook",
                "hybrid_enable_470X_weex_bridge_new_dispatch",
                "hybrid_enable_470X_gray_instruction_active",
                "hybrid_enable_470X_preset_mini_widget_voting",
                "hybrid_enable_470X_preset_mini_widget_rich_text",
                "hybrid_enable_470X_mini_widget_size_alarm",
        };
        return ss;
    }

    /**
     * Ten keys submitted as their own batch. preload sends it after the 4.6.35.X table and before
     * the 4.6.39.X table, and batch order is the only ordering this class imposes.
     */
    private String[] preloadVersionAriver() {
        String[] ss = {
                "enable_ariver_container",
                "enable_ariver_1212_default_group",
                "enable_ariver_1212_one_percent",
                "enable_ariver_1212_five_percent",
                "enable_ariver_1212_ten_percent",
                "enable_ariver_1212_twenty_percent",
                "enable_ariver_1212_fifty_percent",
                "enable_ariver_1212_hundred_percent",
                "enable_ariver_1212_framework_init",
                "enable_ariver_worker_pre_load"
        };
        return ss;
    }
}
