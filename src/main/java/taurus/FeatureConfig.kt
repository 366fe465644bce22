/*
 * Reads feature switches and tunables as strings from the app_config group of ConfigService, found
 * through ServiceLocator2. Each value is converted to the requested type, with the caller's
 * default as fallback. Some switches go through NetworkEnv2.isEnabled instead. Two reply-forward
 * switches keep their first result in private fields, so later config changes are not seen by
 * those properties.
 */
package taurus

import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.taurus.config.ConfigService

object FeatureConfig {
    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long {
        val config = ServiceLocator2.getService(ConfigService::class.java)
        if (config != null) {
            // The default is passed as a string too, so an absent key parses back to the same
            // default. A non-numeric value such as "5s" also yields the default.
            val value = config.getStringForKey("app_config", key, defaultValue.toString())
            if (value != null) {
                return value.toLongOrNull() ?: defaultValue
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val config = ServiceLocator2.getService(ConfigService::class.java)
        if (config != null) {
            val value = config.getStringForKey("app_config", key, defaultValue.toString())
            if (value != null) {
                // toBoolean accepts only "true", ignoring case, so a configured "1" or "yes" reads
                // as false even when the default is true.
                return value.toBoolean()
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        val config = ServiceLocator2.getService(ConfigService::class.java)
        if (config != null) {
            return config.getStringForKey("app_config", key, defaultValue) ?: defaultValue
        }
        return defaultValue
    }

    fun getLwpRpcTimeout(): Long {
        // The default works out to 60 * 5 * 1000 = 300000.
        return getLong("lwp_rpc_timeout", 60L * 5 * 1000)
    }

    val isAppendPortToHost: Boolean
        get() =// 默认开启
            getBoolean("enable_append_port_to_host", true)

    /**
     * 判断机器人管理操作是否仅限管理员
     */
    fun isRobotManagementOnlyAdmin(): Boolean {
        // When the robot operation display is turned off, the check is skipped and false is
        // returned. Otherwise the only_admin_can_manage_robot switch decides, defaulting to true.
        val robotOper = IMInterface.getInterfaceImpl().needDisplayRobotOperation()
        if (robotOper == false) return false
        // 功能开关关闭 表现不做鉴权
        val key = getBoolean("only_admin_can_manage_robot", true)
        return key
    }

    val isFirstScreenConvOptEnabled: Boolean
        get() = getBoolean("enable_first_screen_conv_opt", true)

    val isBackupRequestAndEnabled: Boolean
        get() = getBoolean(
            "enable_use_backup_request_and",
            true
        )

    val isHttpBackupRequestAndEnabled: Boolean
        get() = NetworkEnv2.isEnabled(
            "enable_use_http_backup_request_and",
            AppContext2.defaultFeatureValue()
        )

    @JvmStatic
    val isLaunchOptimizeEnabled: Boolean
        get() = getBoolean(
            "enable_launch_optimize",
            AppContext2.defaultFeatureValue()
        )

    val isGovPermissionEnabled: Boolean
        get() = NetworkEnv2.isEnabled(
            "enable_gov_permission",
            true
        )

    private var replyMsgForwardCache: Boolean? = null

    val isReplyMsgForwardSupported: Boolean
        get() {
            // The first read stores its result, and later reads return the cached value without
            // asking NetworkEnv2 again. The fallback handed to NetworkEnv2 comes from
            // ConfigResolver, with a default of false.
            if (replyMsgForwardCache == null) {
                replyMsgForwardCache = NetworkEnv2.isEnabled(
                    "im_is_reply_msg_support_forward",
                    ConfigResolver.getBoolean(
                        StringResources2.StringIds.im_is_reply_msg_support_forward,
                        false
                    )
                )
            }
            return replyMsgForwardCache ?: false
        }

    val isFixConvNoVoiceEntryEnabled: Boolean
        get() = NetworkEnv2.isEnabled("enable_fix_conv_no_voice_entry", true)

    private var replySupportForwardCache: Boolean? = null

    val isReplySupportForward: Boolean
        get() {
            // This is cached the same way as isReplyMsgForwardSupported, but its ConfigResolver
            // fallback defaults to true.
            if (replySupportForwardCache == null) {
                replySupportForwardCache = NetworkEnv2.isEnabled(
                    "im_is_reply_support_forward",
                    ConfigResolver.getBoolean(
                        StringResources2.StringIds.im_is_reply_support_forward,
                        true
                    )
                )
            }
            return replySupportForwardCache ?: false
        }

    val isMergeDetailHideMultimedia: Boolean
        get() {
            return NetworkEnv2.isEnabled(
                "im_merge_detail_reply_msg_hide_multimedia",
                false
            )
        }

    val isAtUserSearchDisabled: Boolean
        get() = // 禁止特性开关 默认false
            NetworkEnv2.isEnabled("disable_im_message_search_by_at_user", false)
}
