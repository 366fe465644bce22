package taurus

import com.alibaba.fastjson.JSONArray

/**
 * 插件运行时实例接口
 */
interface PluginInstance {

    /**
     * 获取插件 ID
     */
    fun getPluginId(): String?

    /**
     * 调用 API
     *
     * @param apiName  API 名称
     * @param args     参数列表
     * @param callback 结果回调
     */
    fun callApi(apiName: String, args: JSONArray?, callback: ResultCallback7<Any>?)

    /**
     * 释放资源
     */
    fun dispose()
}
