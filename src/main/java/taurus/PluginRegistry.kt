/*
 * Keeps lists of plugin instances keyed by class, in registration order. Duplicates are allowed,
 * and every method synchronizes on the object. getPlugins returns the stored list itself, so
 * callers must not modify it; ExternalIntentHandler copies it before sorting.
 */
package taurus

/**
 * 插件注册表
 */
object PluginRegistry {
    private val pluginMap: HashMap<Class<Any>, MutableList<Any>> = hashMapOf()

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> register(key: Class<T>, o: T) {
        val check = key as Class<Any>
        val plugins = pluginMap[check] ?: arrayListOf()
        plugins.add(o as Any)
        pluginMap[check] = plugins
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> unregister(key: Class<T>, o: T) {
        val check = key as Class<Any>
        val plugins = pluginMap[check] ?: arrayListOf()
        // Removes only the first equal entry and leaves the list, even when empty, in the map.
        plugins.remove(o as Any)
        pluginMap[check] = plugins
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getPlugins(key: Class<T>): List<T> {
        return (pluginMap[key as Class<Any>] ?: arrayListOf()) as List<T>
    }
}
