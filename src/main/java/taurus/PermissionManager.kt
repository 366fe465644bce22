/*
 * Keeps a table of permission definitions taken from extension contexts and decides whether a
 * bundle may use a permission. checkUsePermission first requires the bundle to declare the
 * permission. When the isFeatureC setting is on, isGranted also requires a stored grant for
 * prefixed, privacy-level permissions. Grants are written through BundlePermissionStore with the
 * LEVEL_DANGER value. The companion also answers the user's visibility permissions for
 * UserSettingsAdapter.
 */
package taurus

import com.alibaba.taurus.user.interfaze.model.UserPermissionType
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

open class PermissionManager {
    private val permissionItems = HashMap<String, PermissionItem>()

    fun registerPermissions(bundleContexts: Collection<ExtensionContext>) {
        for (bundle in bundleContexts) {
            val permissionItems = bundle.pluginList
            if (permissionItems != null) {
                for (item in permissionItems) {
                    // The first registration of a permission name wins; later contexts cannot
                    // replace its definition.
                    if (!this.permissionItems.containsKey(item.permission)) {
                        this.permissionItems[item.permission] = item
                    }
                }
            }
        }
    }

    fun isDingtalkPermission(permission: String): Boolean {
        return permission.startsWith("dingtalk.")
    }

    fun isPrivacyPermission(permission: String?): Boolean {
        if (!permission.isNullOrEmpty()) {
            val item = permissionItems[permission]
            if (item != null && item.level == GROUP_PRIVACY) {
                return true
            }
        }
        return false
    }

    /**
     * A null or empty id or permission returns true without any check. A bundle that is not an
     * ExtensionContext returns false.
     */
    fun checkUsePermission(id: String?, permission: String?): Boolean {
        if (!id.isNullOrEmpty()) {
            if (!permission.isNullOrEmpty()) {
                val bundle = BundleManager.instance.getOrCreateBundle(id)
                if (bundle is ExtensionContext) {
                    if (!bundle.hasPermission(permission)) {
                        DdLogUtils.logDebug("$id not declare use-permission $permission")
                        return false
                    }
                    // isGranted repeats this setting check, so calling it directly also allows
                    // everything when the setting is off.
                    if (GlobalSettings2.instance.featureC) {
                        return isGranted(id, permission)
                    }
                    return true
                }
                return false
            }
        }
        return true
    }

    fun isGranted(bundleId: String, permission: String): Boolean {
        if (!GlobalSettings2.instance.featureC) {
            return true
        }
        // Only permissions that have the prefix and are registered with level "privacy" need a
        // stored grant. An unregistered prefixed permission, for example, returns true.
        if (!isDingtalkPermission(permission)) {
            return true
        }
        if (!isPrivacyPermission(permission)) {
            return true
        }
        // A missing stored value defaults to 0 (LEVEL_NONE), which does not equal LEVEL_DANGER and
        // so denies access.
        val value = BundlePermissionStore.getPermissionValue(bundleId, permission, 0)
        return value == LEVEL_DANGER
    }

    fun grantPermission(bundleId: String, permission: String) {
        BundlePermissionStore.setPermissionValue(bundleId, permission, LEVEL_DANGER)
    }

    fun grantPermissions(bundleId: String, permission: List<String>) {
        BundlePermissionStore.setPermissionValues(bundleId, permission, LEVEL_DANGER)
    }

    companion object {
        const val LEVEL_NONE: Int = 0
        /**
         * 1 shl 0 is 1, the value stored when a permission is granted.
         */
        const val LEVEL_DANGER: Int = 1 shl 0
        const val GROUP_PRIVACY: String = "privacy"
        const val GROUP_DANGER: String = "danger"

        @JvmStatic
        val instance: PermissionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PermissionManager() }

        /**
         * The user's visibility permissions (UserDisplaySettings): the service that hands out the
         * permission codes has no RPC in the tree, so loading reports that through onError and
         * keeps nothing, there is no loaded record to reset, and each record is the one that
         * MeetingPermissionChecker uses when no settings service answers: granted, with a blank
         * tip.
         */
        @JvmStatic
        fun loadPermissions(callback: ResultCallback<List<PermissionRecord?>?>?) {
            callback?.onError(ErrorInfo("", "user permission service not available"))
        }

        @JvmStatic
        fun getPermissionRecord(permissionType: UserPermissionType): PermissionRecord? {
            return PermissionRecord(permissionCode(permissionType), true, " ")
        }

        @JvmStatic
        fun resetPermission(permissionType: UserPermissionType) {
        }

        private fun permissionCode(permissionType: UserPermissionType): String {
            return when (permissionType) {
                UserPermissionType.PERMISSION_CREATE_GROUP -> "CREATE_GROUP_CHAT"
            }
        }
    }
}
