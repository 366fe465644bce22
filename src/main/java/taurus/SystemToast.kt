/*
 * Shows toasts by delegating both text and resource ids to ActivityUtils.
 */
package taurus

internal class SystemToast : ToastSink{
    override fun showText(msg: String) {
        ActivityUtils.showText(msg)
    }

    override fun showResource(resId: Int) {
        ActivityUtils.showResource(resId)
    }
}
