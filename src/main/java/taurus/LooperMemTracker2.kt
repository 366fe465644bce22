/*
 * Runs the registered Callable tasks on a background HandlerThread, refreshing MemInfoSource
 * before each round. While the app is in the foreground, it repeats every configured interval.
 * start creates the thread and handler and stores config once, and post, remove, schedule and stop
 * all depend on that. Lifecycle callbacks stop polling in the background and resume it 5000 ms
 * after the app returns to the foreground.
 */
package taurus

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.APPStateListener
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

object LooperMemTracker2 : APPStateListener, Callable<Unit> {

    private const val TAG = "LooperMemTracker"

    private const val THREAD_NAME = "DD-Memory-Monitor"

    /**
     * Changed through AddTaskRunnable and RemoveTaskRunnable on the monitor thread, so edits land
     * between polling rounds instead of during the loop in pollOnce.
     */
    internal val tasks: MutableList<Callable<Unit>> = ArrayList()
    private var pollIntervalMs: Long = 15000

    private val started = AtomicBoolean(false)
    private lateinit var thread: HandlerThread
    private lateinit var handler: Handler

    lateinit var config: MemMonitorConfig

    // lifecycle
    private lateinit var lifecycleMonitor: LifecycleMonitor

    // true while no polling is scheduled
    @Volatile
    private var running = true


    override fun call() {
        pollOnce()
    }

    fun post(callable: Callable<Unit>) {
        handler.post(AddTaskRunnable(callable))
    }

    fun remove(callable: Callable<Unit>) {
        handler.post(RemoveTaskRunnable(callable))
    }

    fun pollOnce() {
        MemInfoSource.refresh()
        for (callable in tasks) {
            callable.call()
        }
    }

    fun start(config: MemMonitorConfig) {
        // Any call after the first returns at once, so a second config is ignored.
        if (!started.compareAndSet(false, true)) {
            return
        }
        thread = HandlerThread("DD-Memory-Monitor", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        handler = Handler(thread.looper)

        this.config = config
        pollIntervalMs = config.intervalMs

        // lifecycle
        lifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
        lifecycleMonitor.registerAppStateListener(this)

        // The first poll runs 5000 ms after start.
        schedule(true, false, 5000)
    }

    /**
     * Reposts itself after each round. When stop has set running to true, it returns instead,
     * which ends the chain.
     */
    private val pollingRunnable: Runnable = object : Runnable {
        override fun run() {
            pollOnce()
            if (running) {
                return
            }
            // Drops any other queued copy so that only one future poll stays pending.
            handler.removeCallbacks(this)
            handler.postDelayed(this, pollIntervalMs)
        }
    }

    fun schedule(lifecycleMode: Boolean = true, toFirst: Boolean = false, delay: Long = 0) {
        // Does nothing while a poll chain is pending, so repeated foreground events do not stack
        // extra polls.
        if (!running) {
            return
        }

        // Clears pending polls so the new post replaces them instead of adding a second chain.
        if (lifecycleMode) {
            handler.removeCallbacks(pollingRunnable)
        }

        if (toFirst) {
            handler.postAtFrontOfQueue(pollingRunnable)
        } else {
            handler.postDelayed(pollingRunnable, delay)
        }
        running = false
    }

    /**
     * The round in progress finishes, and the check on running then stops the repost.
     */
    fun stop() {
        running = true
        handler.removeCallbacks(pollingRunnable)
    }

    override fun onEnterBackground() {
        MemLogger.trace(TAG, "onEnterBackground and stopLooper")
        stop()
    }

    override fun onEnterForeground() {
        MemLogger.trace(TAG, "onEnterForeground and startLooper")
        schedule(true, false, 5000)
    }
}
