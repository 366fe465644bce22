/*
 * Answers the light-app runtime's feature, config and gray-release switch queries from
 * ConfigService, with hard-coded overrides for certain keys. When the service is missing or the
 * key is null, boolean queries fall back to their defaults. String queries then fall back to the
 * given default, or to an empty string.
 */
package taurus

import android.text.TextUtils
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.runtime.SwitchManagerPlugin
import com.alibaba.taurus.config.ConfigService

class SwitchManagerImpl : ModuleProxyBuilder, SwitchManagerPlugin {
    private val appName = "TaurusLightApp"
    private val switchManagerName = "TaurusSwitchManager"
    override fun build(): Any {
        return asPlugin()
    }

    override fun isFeatureOpen(key: String?): Boolean {
        // These two keys are forced off before config is consulted. Every other key defaults to
        // on, including a null key.
        if ("ra_6320x_scheme_jump_allow_android" == key) {
            return false;
        }
        if ("ra_0616_enable_load_so_library_android" == key) {
            return false;
        }
        val configService = ServiceLocator.getService(ConfigService::class.java)
        return if (configService != null && key != null) {
            configService.getBooleanValue(key, true)
        } else {
            true
        }
    }

    override fun getConfigStr(key: String?, defaultValue: String?): String {
        val configService = ServiceLocator.getService(ConfigService::class.java)
        return if (configService != null && key != null) {
            configService.getStringConfig(key, defaultValue)
        } else {
            // A null default with no service or key yields "".
            defaultValue ?: ""
        }
    }

    override fun isGrayOpen(key: String?): Boolean {
        val configService = ServiceLocator.getService(ConfigService::class.java)
        // A config string of "true" or "false" wins outright. An empty or any other value falls
        // through to the hard-coded list, where listed keys are on and all others off. For
        // example, ga_6545x_plugin_isolate_android with config "false" returns false, while with
        // "yes" it returns true.
        if (configService != null && key != null && !TextUtils.isEmpty(configService.getStringConfig(key, ""))) {
            val string = configService.getStringConfig(key, "")
            if ("true" == string) {
                return true
            } else if ("false" == string) {
                return false
            }
        }
        if ("ga_6335x_plugin_widget_android" == key) {
            return true
        }
        if ("ga_6545x_plugin_isolate_android" == key) {
            return true
        }
        if ("ga_6545x_preset_offline_res_android" == key) {
            return true
        }
        if ("ga_6545x_isolate_permission_android" == key) {
            return true
        }
        if ("ga_6019x_new_jsapi_request_android" == key) {
            return true
        }
        if ("ga_6550x_rpc_call_thread_android" == key) {
            return true
        }
        if ("ga_6555x_h5_camera_permission_android" == key) {
            return true
        }
        return false
    }

    /**
     * Unlike the single-argument overload, this one reads a boolean value and uses the caller's
     * default.
     */
    override fun isGrayOpen(key: String?, defaultValue: Boolean): Boolean {
        val configService = ServiceLocator.getService(ConfigService::class.java)
        return if (configService != null && key != null) {
            configService.getBooleanValue(key, defaultValue)
        } else {
            defaultValue
        }
    }

    fun asPlugin(): SwitchManagerPlugin {
        return this
    }
}
