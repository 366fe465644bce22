/*
 * Callback that receives the module, key and new string value when a config changes.
 */
package taurus

interface ConfigChangeListener {
    fun onChanged(module: String, key: String, value: String)

}
