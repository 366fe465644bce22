/*
 * Hears the events of a meeting's screen annotation (AnnotationManager2.addEventListener).
 * DefaultCallback2 answers each with an empty body; a change of the undo state is optional and
 * ignored unless a listener overrides it.
 */
package taurus

interface AnnotationEventListener {

    fun onRangeChanged(from: Int, to: Int)

    fun onLabelChanged(id: Int?, label: String?)

    fun onVisibilityChanged(visibility: Boolean)

    fun onFlagChanged(flag: Boolean)

    fun onPairChanged(visibility: Int?, prevVisibility: Int?)

    fun onCountChanged(index: Int?)

    fun onProgress(progress: Float)

    fun onProgressDetail(progress: Float, state: Int, finished: Int)

    fun onIndexChanged(index: Int?)

    fun onUndoStateChanged(canUndo: Boolean) {}
}
