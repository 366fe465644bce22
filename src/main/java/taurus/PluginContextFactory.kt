/*
 * Declares how plugin instances are created by ID through an asynchronous result callback and how
 * all of them are disposed. A nested listener receives errors per plugin ID.
 */
package taurus

/**
 * 插件上下文构建工厂接口
 */
interface PluginContextFactory {

    /**
     * 创建插件上下文
     *
     * @param pluginId 插件 ID
     * @param callback 实例创建结果回调
     */
    fun createPluginContext(pluginId: String, callback: ResultCallback7<PluginInstance>)

    /**
     * 释放所有资源
     */
    fun dispose()

    /**
     * 错误监听器
     */
    interface ErrorListener {
        fun onError(pluginId: String?, code: String?, reason: String?)
    }
}
