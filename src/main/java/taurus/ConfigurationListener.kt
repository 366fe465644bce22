/*
 * A single callback takes the new Android Configuration, for types that react to configuration
 * changes.
 */
package taurus

import android.content.res.Configuration

/**
 * 表示能够感知配置变更的能力
 */
interface ConfigurationListener {

    fun onConfigurationChanged(config: Configuration)
}
