/*
 * Defines the string keys of the cloud space feature switches and never reads them itself. Each
 * key is a compile-time constant, so its value is copied into every class that uses it, and
 * callers must be recompiled after a change. The string, not the constant name, is the key.
 * Renaming a constant is harmless, but editing a value makes callers look up a different switch.
 * Suffixes such as _android, _v3, _v4 and _v6 are part of the key text and must stay in the value.
 */
package taurus;

/**
 * Has only static constants and no instance state.
 */
public class CSpaceFeatureKeys {

    /**
     * Like most keys here, the value is the constant name in lower case.
     */
    public static final String PREVIEW_IMAGE_WITH_NO_MIDDLE_PAGE = "preview_image_with_no_middle_page";

    public static final String LOCAL_PREVIEW_ENABLE = "local_preview_enable";

    public static final String CREATE_DOC_FOR_PLUS_ENABLE_ANDROID = "create_doc_for_plus_enable_android";

    /**
     * This short key has no _enable suffix, unlike its neighbours.
     */
    public static final String CSPACE = "cspace";

    public static final String UPLOAD_OVERRIDE_ENABLE = "upload_override_enable";

    /**
     * The value follows the name despite the unusual spacing before the equals sign.
     */
    public static final String UPLOAD_CHECK_SPACE_SIZE_ENABLE= "upload_check_space_size_enable";

    /**
     * 开关打开后，当前该份文档在任意端编辑金山文档时，都不允许下载。直接跳转点文档在线编辑
     */
    public static final String HYBRID_EDIT_ENABLE_V4 = "hybrid_edit_enable_v4";

    /**
     * 控制 Word 在线编辑入口
     */
    public static final String ONLINE_EDIT_WORD_ENABLE_V4 = "online_edit_word_enable_v4";

    /**
     * 控制在线编辑excel入口
     */
    public static final String ONLINE_EDIT_EXCEL_ENABLE_V4 = "online_edit_excel_enable_v4";

    /**
     * 控制在线编辑ppt入口
     */
    public static final String ONLINE_EDIT_PPT_ENABLE_V4 = "online_edit_ppt_enable_v4";

    /**
     * 开关开启，单人编辑，多人编辑，均可编辑，若关闭。则单人编辑，多人编辑，均不可编辑
     */
    public static final String LOCAL_EDIT_ENABLE_V4 = "local_edit_enable_v4";

    /**
     * 开关开启，单人编辑，多人编辑，均可编辑，若开启，其余端，单人编辑化，多人编辑只读
     */
    public static final String LOCAL_EDIT_WRITE_ENABLE_ANDROID_V3 = "local_edit_write_enable_android_v3";

    /**
     * This key and the two that follow carry the _android platform suffix inside their values.
     */
    public static final String BATCH_OPERATE_UPLOADING_FILE_ENABLE_ANDROID = "batch_operate_uploading_file_enable_android";

    public static final String SEND_FOLDER_ENABLE_ANDROID = "send_folder_enable_android";

    /**
     * 个人用户显示云盘
     */
    public static final String SHOW_MY_FILE_FOR_PERSONAL_USER = "show_my_file_for_personal_user";

    public static final String FILE_BUBBLE_NEW_STYLE_ENABLE_ANDROID = "file_bubble_new_style_enable_android";

    /**
     * 支持文件通过OSS SDK上传到OSS
     */
    public static final String FILE_OSS_UPLOAD_ENABLE_ANDROID = "file_oss_upload_enable_android";

    /**
     * 支持文件通过OSS SDK从OSS下载
     */
    public static final String FILE_OSS_DOWNLOAD_ENABLE_ANDROID_V6 = "file_oss_download_enable_android_v6";

    /**
     * 支持文件上传下载针对各种情况的参数配置(重试,overtime)
     */
    public static final String FILE_UPLOAD_DOWNLOAD_PARAMS_ANDROID = "file_upload_download_prams_android";

    /**
     * 群云盘优化
     */
    public static final String GROUP_SPACE_OPTIMIZE_ENABLE_ANDROID = "group_space_optimize_enable_android";

    /**
     * 云盘视频播放新逻辑
     */
    public static final String VIDEO_PLAYER_ANDROID = "video_player_android";

    /**
     * 云盘入口重构
     */
    public static final String NEW_ENTRY_ANDROID = "new_entry_android";

    /**
     * 控制WPS在线编辑权限
     */
    public static final String ONLINE_EDIT_LIMIT_FREE = "online_edit_limit_free";

    /**
     * 自定义 上传 & 下载取消 逻辑
     */
    public static final String DOWNLOAD_TASK_CUSTOM_CANCEL = "download_task_custom_cancel";

    /**
     * 按格式创建基于模版 WPS 文件开关
     */
    public static final String CREATE_WPS_BY_MODELS_ENABLE = "create_wps_by_models_enable";

    /**
     * trace level info 关闭开关
     */
    public static final String TRACE_LEVEL_INFO_DISABLE = "trace_level_info_disable";

    /**
     * 下载任务移到后台执行
     */
    public static final String DOWNLOAD_IN_BACKGROUND_ENABLE = "download_in_background_enable";

    /**
     * This key has no platform or version suffix, so a single value serves every caller.
     */
    public static final String ONLINE_EDIT_OVERSEAS_ENABLE = "online_edit_overseas_enable";
    /**
     * 预览前是否需要通知端执行openFileDetailPage
     */
    public static final String PREVIEW_REMOTE_ACTION_ENABLE = "preview_remote_action_enable";
}
