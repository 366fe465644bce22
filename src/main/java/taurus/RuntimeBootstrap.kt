/*
 * Starts the runtime's memory monitoring for the application: on the given handler it hooks
 * MemStatusMonitor into LooperMemTracker's periodic checks and starts the tracker with the default
 * MemConfig, so memory levels and their listeners (e.g. WarmUpWebManager) are kept up to date.
 */
package taurus

import android.app.Application
import android.os.Handler

class RuntimeBootstrap {

    private var application: Application? = null
    private var handler: Handler? = null

    fun setApplication(application: Application): RuntimeBootstrap {
        this.application = application
        return this
    }

    fun setHandler(handler: Handler): RuntimeBootstrap {
        this.handler = handler
        return this
    }

    /** Does nothing without an application; runs at once when no handler was given. */
    fun start() {
        if (application == null) {
            return
        }
        val task = Runnable {
            LooperMemTracker.addCallback(MemStatusMonitor)
            LooperMemTracker.start(MemConfig.Builder().build())
        }
        val h = handler
        if (h == null) task.run() else h.post(task)
    }
}
