/*
 * A log tag plus a set of action-name strings.
 */
package taurus;

/**
 * 常量定义
 *
 * 集中管理所有常量
 */
public class CloudDocConstants {

    // API 常量
    public static final String TAG = "CloudDocuments";

    // ==================== 操作常量 ====================
    public static final String PREVIEW_ACTION = "cspace_preview";
    public static final String QUIT_EDIT_ACTION = "cspace_quit_edit";
    public static final String QUERY_PROGRESS_ACTION = "cspace_query_progress";
    public static final String PREVIEW_DATA_ACTION = "cspace_preview_data";
    public static final String GET_DISK_FILE_INFO_ACTION = "cspace_get_disk_file_info";
    public static final String DOWNLOAD_FILE_ACTION = "cspace_download_file";
    public static final String DECRYPT_FILE_ACTION = "cspace_decrypt_file";
    /**
     * Each action value is cspace_ plus its constant name, lower-cased, without _ACTION; this
     * value is the one exception, with an extra _time at the end.
     */
    public static final String FIRST_PREVIEW_COST_ACTION = "cspace_first_preview_cost_time";
}
