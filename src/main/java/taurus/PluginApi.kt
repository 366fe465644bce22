package taurus

import com.alibaba.fastjson.JSONObject

/**
 * 带参数 API 的插件接口
 */
interface PluginApi : JsPlugin {

    /**
     * 调用带参数的 API
     *
     * @param apiName  API 名称
     * @param params   参数对象
     * @param callback 结果回调
     */
    fun callApiWithParams(apiName: String, params: JSONObject, callback: ResultCallback7<Any>)

    /**
     * 调用无参数的 API
     *
     * @param apiName  API 名称
     * @param callback 结果回调
     */
    fun callApiNoParams(apiName: String, callback: ResultCallback7<Any>)
}
