/*
 * Dims a view to half opacity 3000 ms after start(). stop, cancel and reset all restore full
 * opacity at once.
 */
package taurus

import android.view.View

class ViewFadeHelper(private val view: View) {
    // dims the view to half opacity
    private val hideRunnable = Runnable {
        view.alpha = 0.5f
    }

    fun start() {
        MainThreadHandler.get().postDelayed(hideRunnable, 3000L)
    }

    fun stop() {
        restore()
    }

    fun cancel() {
        restore()
    }

    fun reset() {
        restore()
    }

    private fun restore() {
        // Removing the pending runnable stops a delayed dim from firing after the view has already
        // been restored.
        MainThreadHandler.get().removeCallbacks(hideRunnable)
        view.alpha = 1F
    }
}
