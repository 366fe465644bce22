/*
 * Holds string constants that name remote switches and configuration keys for the runtime, so
 * every caller reading a setting uses one spelling of its key. The class has no state and no
 * behaviour: every member is a public static final String. The values must stay exactly as
 * written, because they are the keys the settings are stored under, and renaming a constant is
 * harmless while editing its value is not. Some keys carry a version-like prefix such as 6325x or
 * 7115x, others are short names. The constants whose names start with LEMON_SETTING sit next to
 * LEMON_SETTING_MODULE_HYBRID, the module name defined for that settings store.
 * FEATURE_ENABLE_ROCKET_LWP_DEGRADED has the same value as a key that RuntimeFeatureManager
 * preloads in its 4.5.21 list.
 */
package com.alibaba.lightapp.runtime.feature;

/**
 * 框架需要用到的开关
 */
public class RuntimeConfigSwitchKeys {
    // UC 容器远程配置
    @Deprecated
    public static final String UC_REMOTE_CONFIG = "6022x_uc_remote_config_android";
    // UC 容器远程配置
    public static final String UC_REMOTE_CONFIG_6325X = "6325x_uc_remote_config_android";
    // 控制 WPK 是否启用 v4
    public static final String LEMON_SETTIG_KEY_WPK_ENABLE_V4 = "wpk_enable_v4";
    // 启用 UC 视频全屏
    public static final String LEMON_SETTING_KEY_UC_ENABLE_VIDEO_FULL_SCREEN = "uc_enable_video_full_screen";
    // UC 是否启用快照
    public static final String LEMON_SETTING_KEY_UC_ENABLE_USE_SNAPSHOT = "uc_enable_use_snapshot";
    // 开启小程序加载使用 Lottie
    public static final String LEMON_SETTING_KEY_MINIAPP_USE_LOTTIE_LOADING = "miniapp_use_lottie_loading";
    // 是否开启 miniapp 离开前确认弹层
    public static final String LEMON_SETTING_KEY_MINIAPP_ENABLE_LEAVE_CONFIRM = "miniapp_enable_leave_confirm";
    // 是否禁用小程序白屏时展示错误弹窗
    public static final String LEMON_SETTING_KEY_MINIAPP_DISABLE_BLANK_PAGE_SHOW_ERROR_DIALOG = "miniapp_disable_blank_page_show_error_dialog";
    /*
     * 定义 lemon_setting 的 module 名字
     */
    public static final String LEMON_SETTING_MODULE_HYBRID = "hybrid";
    /*
     * 考勤预加载时是否判断前台应用
     */
    public static final String LEMON_SETTING_KEY_ATTEND_PRELOAD_ENABLE_JUDGE_FOREGROUND_APP = "attend_preload_enable_judge_foreground_app_android";
    /*
     * 支持使用uc核心提供的在webview的某一时期注入js能力
     */
    public static final String LEMON_SETTING_USE_UC_PROVIDER_INJECT_JS_V1 = "use_uc_provider_inject_js_v1";
    /*
     * weex 页面是否使用包加载模式
     */
    public static final String CONFIG_KEY_WEEX_PAGE_PACKAGE_LOADING = "weex_page_package_loading";

    // 是否停止使用 lwp 渲染 lightapp
    public static final String FEATURE_ENABLE_ROCKET_LWP_DEGRADED = "hybrid_enable_rocket_lwp_degraded";

    ///////////////////////// UT /////////////////////////
    // h5 onPageStart 是否使用UT4aplus2
    public static final String LEMON_SETTING_KEY_H5_USE_UT4PLUS_V2 = "h5_use_ut4aplus_v2";

    ///////////////////////// 容器 /////////////////////////
    // 小程序实例是否跟随重定向
    public static final String LEMON_SETTING_KEY_MINIAPP_INSTANCE_FOLLOW_REDIRECTS = "miniapp_instance_follow_redirects";
    // 域名替换配置
    public static final String H5_DOMAIN_ENABLE_REPLACE = "7115_url_replace_domain_cfg_android";
    // Rimet打开webview文件代理创建转发
    public static final String LEMON_SETTING_KEY_MINIAPP_RIMET_WEBVIEW_FILE_DELEGATE_CREATE_FORWARD = "miniapp_rimet_webview_file_delegate_create_forward";
    // 小程序URL中的钉钉域名替换
    public static final String LEMON_SETTING_KEY_MINIAPP_URL_DD_ENABLE_REPLACE = "miniapp_url_dd_enable_replace";
    // 给小程序 container webview 加上 contains 方法
    public static final String LEMON_SETTING_KEY_MINIAPP_WEBCONFIG_ENABLE_CONTAINS = "miniapp_webconfig_enable_contains";

    // scheme json 配置
    public static final String CONFIG_SCHEME_JSON_1 = "7115x_scheme_json_config_1_android";
    /**
     * The second and third scheme JSON keys follow the first with only the trailing index changed.
     * Each is an independent constant, so a further part needs a new constant in the same pattern.
     */
    public static final String CONFIG_SCHEME_JSON_2 = "7115x_scheme_json_config_2_android";
    /**
     * Third part of the scheme JSON configuration, kept as a key of its own like the other two.
     */
    public static final String CONFIG_SCHEME_JSON_3 = "7115x_scheme_json_config_3_android";

    ///////////////////////// 小程序组件 /////////////////////////
    // 是否使用 MiniWidget 异步执行 Snapshot
    public static final String LEMON_SETTING_KEY_MINI_WIDGET_ASYNC_SNAPSHOT = "467x_mini_widget_async_snapshot";
    // 是否在 MiniWidget JS 中 enableSnapshot 调用时进行限制
    public static final String LEMON_SETTING_KEY_MINI_WIDGET_ENABLE_SNAPSHOT_CHECK = "476x_mini_widget_enable_snapshot_check";
    // MiniWidget 是否进行复用
    public static final String LEMON_SETTIG_KEY_MINIWIDGET_ENABLE_REUSE = "miniwidget_enable_reuse";

    /**
     *  显示 MiniWidget error 数据更新的界面逻辑是否开启
     */
    public static final String LEMON_SETTIG_KEY_MINIWIDGET_ENABLE_SHOW_ERROR_WHILE_INVALIDATE_DATA = "miniwidget_enable_show_error_while_invalidate_data";
    // 给 MiniWidget 添加是否检测 widget name 的开关
    public static final String LEMON_SETTIG_KEY_MINIWIDGET_ENABLE_CHECK_WIDGET_NAME = "miniwidget_enable_check_widget_name";
    // 小程序是否使用权限组
    public static final String LEMON_SETTIG_KEY_MINIAPP_USE_PERMISSION_GROUP_V1 = "miniapp_use_permission_group_v1";

    // UC 核心 so 动态下载 url 配置
    public static final String UC_CORE_DYNAMIC_SO_URL_32_BIT = "7115x_core_so_url_32_android";
    /**
     * The 64-bit counterpart of UC_CORE_DYNAMIC_SO_URL_32_BIT. The two keys differ only in the 32
     * or 64 part of the name and share the 7115x prefix, giving one URL setting per word size.
     */
    public static final String UC_CORE_DYNAMIC_SO_URL_64_BIT = "7115x_core_so_url_64_android";
}
