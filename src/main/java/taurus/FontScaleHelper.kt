/*
 * Copies the user's saved font scale from the UserDisplaySettings service into the context's
 * resource configuration.
 */
package taurus

import android.content.Context
import android.content.res.Configuration

object FontScaleHelper {
    @JvmStatic
    fun applyFontScale(context: Context) {
        val settings: UserDisplaySettings? = ServiceLocator2.getService(UserDisplaySettings::class.java)
        // If no settings service is found, the configuration is left untouched.
        if (settings != null) {
            val config: Configuration = context.resources.configuration
            // Only pushes an update when the scale differs, which avoids calling
            // updateConfiguration needlessly.
            if (config.fontScale != settings.fontSettings.fontScaleSize) { // font的设置保存在config里
                config.fontScale = settings.fontSettings.fontScaleSize
                context.resources.updateConfiguration(config, context.resources.displayMetrics)
            }
        }
    }
}
