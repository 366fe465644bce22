package taurus

import com.alibaba.fastjson.JSONArray

/**
 * JS插件接口
 */
interface JsPlugin {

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
    fun callApi(apiName: String, args: JSONArray, callback: ResultCallback7<Any>)

    /**
     * 启动插件
     */
    fun start()

    /**
     * 停止插件
     */
    fun stop()

    /**
     * 设置错误回调
     *
     * @param callback 错误回调
     */
    fun setErrorCallback(callback: ErrorCallback)
}
