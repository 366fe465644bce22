package taurus

/**
 * JS获取接口
 */
interface JsFetcher {

    /**
     * 获取指定服务的 JS 内容
     *
     * @param serviceId 服务 ID
     * @param callback  回调
     */
    fun fetchJs(serviceId: String, callback: ValueCallback3<String>)
}
