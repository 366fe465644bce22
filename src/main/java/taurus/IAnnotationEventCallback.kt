/*
 * Hears the annotation editor's events as AnnotationManager hands them on, always on the main
 * thread: the result codes of its operations and of clearing (with the cleared content type), a
 * result message, the canvas size, the zoom, the enabled and opaque states and the scale progress.
 */
package taurus

interface IAnnotationEventCallback {

    fun onSuccess(code: Int)

    fun onFailure(code: Int)

    fun onClear(code: Int, clearType: Int)

    fun onMessage(code: Int, message: String?)

    fun onPair(width: Int, height: Int)

    fun onScale(scale: Float, transX: Int, transY: Int)

    fun onEnabled(enabled: Boolean)

    fun onDisabled(opaque: Boolean)

    fun onProgress(progress: Float)
}
