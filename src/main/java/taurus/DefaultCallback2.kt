/*
 * Implements every AnnotationEventListener callback with an empty body, so a subclass overrides
 * only the events it needs. The class is open so that subclasses can do this.
 */
package taurus

open class DefaultCallback2 : AnnotationEventListener {
    override fun onRangeChanged(from: Int, to: Int) {}

    override fun onLabelChanged(id: Int?, label: String?) {}

    override fun onVisibilityChanged(visibility: Boolean) {}

    override fun onFlagChanged(flag: Boolean) {}

    override fun onPairChanged(visibility: Int?, prevVisibility: Int?) {}

    override fun onCountChanged(index: Int?) {}

    override fun onProgress(progress: Float) {}

    override fun onProgressDetail(progress: Float, state: Int, finished: Int) {}

    override fun onIndexChanged(index: Int?) {}
}
