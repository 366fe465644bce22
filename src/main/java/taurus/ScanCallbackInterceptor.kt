/*
 * Scan-result interceptor written with one handle step: PathInterceptor subclasses say which kind
 * of target they open (type) and handle the url with the callback; handleResult forwards to handle.
 */
package taurus

interface ScanCallbackInterceptor : ScanInterceptor {

    val type: String

    override val priority: Int
        get() = getOrder()

    override val name: String
        get() = javaClass.name

    fun handle(url: String, callback: ScanCallback2)

    override fun handleResult(result: String, callback: ScanCallback2, controller: ScanController) {
        handle(result, callback)
    }
}
