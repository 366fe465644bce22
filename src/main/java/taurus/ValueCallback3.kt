package taurus

/**
 * 值回调接口
 */
interface ValueCallback3<T> {

    /**
     * 回调结果
     */
    fun onResult(result: T)
}
