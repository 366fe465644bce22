/*
 * Holds the process-wide ToastSink; initToast installs the first one given, though toast itself
 * stays publicly assignable.
 */
package taurus

import java.util.concurrent.atomic.AtomicBoolean

object ToastRegistry {
    private var initialized = AtomicBoolean(false)
    /**
     * Null until initToast runs or a value is assigned directly.
     */
    var toast: ToastSink? = null

    // Only the first registration takes effect
    fun initToast(toastSink: ToastSink) {
        if (initialized.get()) return
        initialized.set(true)
        this.toast = toastSink
    }
}
