package taurus

/**
 * 错误回调接口
 */
interface ErrorCallback {

    /**
     * 发生错误
     *
     * @param code   错误码
     * @param reason 错误原因
     */
    fun onError(code: String, reason: String)
}
