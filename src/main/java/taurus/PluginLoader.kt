package taurus

/**
 * 插件加载器接口
 */
interface PluginLoader {

    /**
     * 加载插件
     *
     * @param pluginId 插件 ID
     * @param consumer 插件实例消费者
     * @param callback 错误回调
     */
    fun loadPlugin(pluginId: String, consumer: ResultConsumer<JsPlugin>, callback: ErrorCallback)

    /**
     * 加载 API 插件
     *
     * @param pluginId 插件 ID
     * @param consumer API 插件实例消费者
     * @param callback 错误回调
     */
    fun loadApiPlugin(pluginId: String, consumer: ResultConsumer<PluginApi>, callback: ErrorCallback)
}
