/*
 * Answers permission checks for a single bundle id by delegating to the shared PermissionManager's
 * checkUsePermission.
 */
package taurus

import com.alibaba.android.dingtalk.extension.service.PermissionHandler

class BundlePermissionHandler(private val bundleId: String) : PermissionHandler {
    override fun checkPermission(permission: String?): Boolean {
        return PermissionManager.instance.checkUsePermission(bundleId, permission)
    }
}
