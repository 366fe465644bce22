/*
 * Defines the log tag and the remote config key names used by the document switch readers.
 */
package taurus

/**
 * 远程开关 key 定义
 *
 */
object DocSwitchKeys {

    const val TAG: String = "CDocumentSwitch"

    /**
     * 是否开启在线编辑
     */
    const val isOnlineEditEnabledKey: String = "is_online_edit_enabled"

    /**
     * 在线预览编辑开关
     */
    const val isOnlinePreviewEditEnabledKey: String = "is_online_preview_edit_enabled"
}
