/*
 * Answers config lookups from the tenant_config group of the ConfigService found through
 * ServiceLocator. When no such service is registered, or the service returns null, the caller's
 * default is used. getBoolean first diverts two specific keys to local feature switches. getLong
 * reuses getString, passing the default as text.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService

class TenantConfigProvider : ConfigProviderBase {
    
    override fun getString(key: String, defaultValue: String): String {
        var configService: ConfigService? = null
        val service = ServiceLocator.get(ConfigService::class.java)
        if (service is ConfigService) {
            configService = service as ConfigService
        }
        
        var value: String? = null
        if (configService != null) {
            value = configService.getStringForKey("tenant_config", key, defaultValue)
        }
        
        return value ?: defaultValue
    }
    
    override fun getBoolean(key: String, default: Boolean): Boolean {
        // These two keys never reach ConfigService and ignore the passed default.
        if (TextUtils.equals(key, "taopai_sdk_upgrade_for_shooting_v3_enable")) {
            return FeatureSwitch.isTaopaiUpgradeEnabled()
        }
        
        if (TextUtils.equals(key, "enable_upload_im_msg_monitor")) {
            return ImMonitor.isUploadMonitorEnabled()
        }
        
        var configService: ConfigService? = null
        val service = ServiceLocator.get(ConfigService::class.java)
        if (service is ConfigService) {
            configService = service as ConfigService
        }
        
        if (configService != null) {
            return configService.getBooleanConfig("tenant_config", key, default)
        }
        
        return default
    }
    
    override fun getLong(key: String, default: Long): Long {
        // Example: a default of 30 is sent as "30"; if parseLong returns null for the stored text,
        // 30 is returned.
        val longValue = StringUtils.parseLong(getString(key, default.toString()))
        return if (longValue == null) default else longValue
    }
}
