/*
 * Passes each result unchanged to the ApiCallback2 given at construction. Which overload runs is
 * chosen at compile time from the argument's static type, and the class is open for subclassing.
 */
package taurus

/**
 * 结果通知器类
 *
 * 负责将处理结果通知给ApiCallback2回调接口
 *
 * @property listener ApiCallback2回调接口，用于接收结果通知
 */
open class ResultNotifier(private val listener: ApiCallback2) {
    /**
     * 分发ApiResponse3类型的结果
     * @param result 要分发的结果
     */
    fun dispatchResult(result: ApiResponse3) {
        listener.onResult(result)
    }

    /**
     * 分发MapResult类型的结果
     * @param result 要分发的结果
     */
    fun dispatchResult(result: MapResult) {
        listener.onResult(result)
    }

    /**
     * 分发TypedResult类型的结果
     * @param result 要分发的结果
     */
    fun dispatchResult(result: TypedResult) {
        listener.onResult(result)
    }
}
