/*
 * Background job that loads plugin keys through PluginKeyManager when run.
 */
package taurus

internal object InitTask : Runnable {

    override fun run() {
        PluginKeyManager.getInstance().loadPluginKeys()
    }
}
