package taurus

/**
 * 行为回调接口
 */
interface ActionCallback2 {

    /**
     * 行为允许
     */
    fun onPermit()

    /**
     * 行为拒绝
     */
    fun onDeny()

    /**
     * 发生错误
     */
    fun onError(code: String, reason: String)
}
