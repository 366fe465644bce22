package taurus

/**
 * 结果回调接口
 */
interface ResultCallback7<T> {

    /**
     * 请求成功
     */
    fun onSuccess(result: T)

    /**
     * 请求异常
     */
    fun onException(code: String?, reason: String?)
}
