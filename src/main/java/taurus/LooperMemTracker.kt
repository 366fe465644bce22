/*
 * Runs memory checks periodically on a dedicated background HandlerThread while the app is in the
 * foreground. start creates the thread, stores the config and registers for app state changes.
 * checkRunnable then calls runChecks, which refreshes MemorySource and invokes every registered
 * callback, and it reposts itself after each interval until stop sets idle. Entering the
 * background stops the loop, and returning to the foreground schedules it again after five
 * seconds.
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

/**
 * @Desc 定时内存检查，前台时运行，进入后台时停止
 */
internal object LooperMemTracker : APPStateListener, Callable<Unit> {

    private const val TAG = "LooperMemTracker"
    private const val THREAD_NAME = "DD-Memory-Monitor"

    /**
     * 默认检查周期
     */
    private var intervalMs = 15000L

    private var handler: Handler? = null

    /**
     * Changes made through addCallback and removeCallback are posted to the handler thread, the
     * same thread on which checkRunnable iterates this list.
     */
    private val callbacks: MutableList<Callable<Unit>> = ArrayList<Callable<Unit>>()

    var config: MemConfig = MemConfig.Builder().build()
        get() {
            return field
        }

    private val initialized = AtomicBoolean(false)

    private var started: Boolean = false

    private var lifecycleMonitor: LifecycleMonitor? = null

    /**
     * 为true时检查未在调度中
     */
    @Volatile
    private var idle: Boolean = true

    override fun call() {
        runChecks()
    }

    fun addCallback(callable: Callable<Unit>){
        // Before start, handler is null, so the callback is silently dropped.
        handler?.post(AddCallbackTask(callable))
    }

    fun removeCallback(callable: Callable<Unit>){
        handler?.post(RemoveCallbackTask(callable))
    }

    fun runChecks() {
        MemorySource.update()
        // The first run only updates MemorySource and flips started, so callbacks first run on the
        // second check.
        if (!started) {
            started = !started
            return
        }
        for (callable in callbacks) {
            callable.call()
        }
    }

    fun start(config: MemConfig) {
        // Only the first call sets up; later calls return at once and their config is ignored.
        if (!initialized.compareAndSet(false, true)) {
            return
        }

        val handlerThread = HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        handler = Handler(handlerThread.looper)

        this@LooperMemTracker.config = config
        intervalMs = this@LooperMemTracker.config.checkIntervalMs

        lifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
        lifecycleMonitor?.registerAppStateListener(this)

        //延后5秒执行首次内存监测
        schedule(delayMs = 5_000)
    }

    fun schedule(removePending: Boolean = true, atFront: Boolean = false, delayMs: Long = 0L) {
        // While idle is false, further schedule calls do nothing, so a loop already in flight is
        // never duplicated.
        if (!idle) {
            return
        }
        if (removePending) {
            handler?.removeCallbacks(checkRunnable)
        }
        if (atFront) {
            handler?.postAtFrontOfQueue(checkRunnable)
        } else {
            handler?.postDelayed(checkRunnable, delayMs)
        }
        idle = false
    }

    fun stop() {
        idle = true
        handler?.removeCallbacks(checkRunnable)
    }

    override fun onEnterBackground() {
        TaurusLogger.log(TAG, "onEnterBackground and stopLooper")
        stop()
    }

    override fun onEnterForeground() {
        TaurusLogger.log(TAG, "onEnterForeground and startLooper")
        schedule(delayMs = 5_000)
    }

    private val checkRunnable = object : Runnable {
        override fun run() {
            runChecks()
            // Checking idle after runChecks lets stop end the loop even when it is called while a
            // check is running, because removeCallbacks cannot cancel the repost below.
            if (idle) {
                return
            }
            handler?.removeCallbacks(this)
            handler?.postDelayed(this, intervalMs)
        }
    }

    private class AddCallbackTask(val callable: Callable<Unit>) : Runnable {
        override fun run() {
            callbacks.add(callable)
        }
    }

    private class RemoveCallbackTask(val callable: Callable<Unit>) : Runnable {
        override fun run() {
            // Walking backwards keeps removeAt from shifting entries not yet visited, and every
            // duplicate is removed.
            for (i in callbacks.size - 1 downTo 0) {
                if (callbacks[i] == callable) {
                    callbacks.removeAt(i)
                }
            }
        }
    }
}
