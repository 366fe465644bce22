/*
 * The disk pages' JS API service that DiskActivator registers with the web container: it serves
 * the names of its method handlers and hands each call to the handler that supports it. The
 * disk's local data is cleaned up when the disk pages close (PageEvents).
 */
package taurus

class DiskJsApiHandler : JsApiHandler {

    private val methodHandlers: List<JsMethodHandler> = listOf(
        UploadLimitHandler(),
        ShareToImHandler(),
        PreviewMethodHandler(),
        UploadMethodHandler(),
        CompleteOperationHandler()
    )

    init {
        PageEvents.addListener(DiskDirectories.cleanupCallback)
    }

    override fun getApiNameList(): List<String> = methodHandlers.flatMap { it.methodNames() }

    override fun process(api: String, request: ApiRequest2, callback: JsApiCallback2): Boolean {
        val handler = methodHandlers.firstOrNull { it.isSupported(api) } ?: return false
        handler.handle(api, request, callback)
        return true
    }
}
