/*
 * The disk pages' JS API service that DiskActivator registers with the web container: it serves
 * the names of its method handlers and hands each call to the handler that supports it. When the
 * disk pages close (PageEvents), the disk's local data is cleaned up, running uploads are
 * cancelled and the pages' pending choices are answered with an error.
 */
package taurus

class DiskJsApiHandler : JsApiHandler {

    private val uploadMethodHandler = UploadMethodHandler()

    private val completeOperationHandler = CompleteOperationHandler()

    private val methodHandlers: List<JsMethodHandler> = listOf(
        UploadLimitHandler(),
        ShareToImHandler(),
        PreviewMethodHandler(),
        uploadMethodHandler,
        completeOperationHandler
    )

    init {
        PageEvents.addListener(DiskDirectories.cleanupCallback)
        PageEvents.addListener(uploadMethodHandler.pageListener)
        PageEvents.addListener(completeOperationHandler.getPageListener())
    }

    override fun getApiNameList(): List<String> = methodHandlers.flatMap { it.methodNames() }

    override fun process(api: String, request: ApiRequest2, callback: JsApiCallback2): Boolean {
        val handler = methodHandlers.firstOrNull { it.isSupported(api) } ?: return false
        handler.handle(api, request, callback)
        return true
    }
}
