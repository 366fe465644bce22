/*
 * Reads on/off switches of the network and feature environment from the app config ("app_config"
 * namespace, through FeatureConfig): a switch is on only when its value is "true", and the given
 * default applies when the config service or the key is missing. isGrayDisabled tells that the
 * features still in gray release are switched off for this user ("gray_disabled").
 */
package taurus

object NetworkEnv2 {

    @JvmStatic
    fun isEnabled(key: String, defaultValue: Boolean): Boolean = FeatureConfig.getBoolean(key, defaultValue)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = FeatureConfig.getBoolean(key, defaultValue)

    @JvmStatic
    fun isGrayDisabled(): Boolean = FeatureConfig.getBoolean("gray_disabled", false)
}
