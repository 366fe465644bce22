/*
 * Contract for scan-result interceptors. matchesPath decides whether a result is taken, and
 * handleResult then processes it with the callback and controller.
 */
package taurus

interface ScanInterceptor {

    fun getOrder(): Int

    val priority: Int

    val name: String

    /**
     * 计算要不要处理这个结果
     */
    fun matchesPath(result: String): Boolean

    /**
     * 处理结果
     */
    fun handleResult(result: String, callback: ScanCallback2, controller: ScanController)

}
