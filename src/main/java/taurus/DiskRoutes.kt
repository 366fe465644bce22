/*
 * Route paths and extra keys for disk pages; DiskRouteImpl.init opens HISTORY_VERSION_PAGE with
 * DENTRY_ID_KEY.
 */
package taurus

object DiskRoutes {
    // 下载弹层
    const val DOWNLOAD_DIALOG_PAGE = "/disk/download_dialog.html";

    // 历史版本页面
    const val HISTORY_VERSION_PAGE = "/disk/history_version.html";

    // 用于指定传递Key, SPACE_ID string
    const val SPACE_ID_KEY = "SPACE_ID"

    // 用于指定传递Key， DENTRY_ID string
    const val DENTRY_ID_KEY = "DENTRY_ID"
}
