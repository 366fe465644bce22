package taurus

/**
 * 获取插件 JS 内容的提供者 */
interface PluginJsProvider {

    /**
     * 获取插件 JS 内容
     *
     * @param pluginId 插件 ID
     * @param callback 回调
     */
    fun getPluginJs(pluginId: String, callback: ValueCallback3<String>)
}
