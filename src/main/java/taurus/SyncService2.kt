/*
 * Runs sync pushes one at a time. submit wraps each model in a ConcurrentSyncTask and puts it in a
 * waiting queue of at most 10, and scheduleNext starts a task only when the one-slot running queue
 * is empty. The service listens to every task it creates and forwards start and finish events to
 * its own listeners, such as SyncIdManager. When a task finishes, its slot is freed and the next
 * waiting task starts, so tasks run in submit order.
 */
package taurus

import com.alibaba.wukong.idl.sync.models.SyncPushModel
import com.selrovel.idl.client.push.ReceiverMessageHandler
import taurus.AckHelper.ackFailed
import taurus.TraceUploader.closeTraceSession as endTraceSession
import taurus.TraceUploader.logTrace
import taurus.TraceUploader.startTraceSession
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

object SyncService2 : SyncListener {
    private const val TAG = "ConcurrentSyncService"

    private const val MAX_WAITING = 10
    private const val MAX_RUNNING = 1

    private val listeners = CopyOnWriteArrayList<SyncListener>()
    private val waitingTasks = LinkedBlockingQueue<ConcurrentSyncTask>(MAX_WAITING)
    private val runningTasks = LinkedBlockingQueue<ConcurrentSyncTask>(MAX_RUNNING)

    @Synchronized
    private fun scheduleNext() {
        val trace = startTraceSession(TAG, "base")
        try {
            if (!runningTasks.isEmpty()) {
                trace.logInfo("[SYNC] sync task is running, remain=${waitingTasks.size}")
                return
            }

            val task = waitingTasks.poll()
            if (task == null) {
                trace.logInfo("[SYNC] sync task queue is empty")
                return
            }
            if (runningTasks.offer(task)) {
                // run executes on the caller's thread while this object's lock is held, so the
                // task's start callbacks run before scheduleNext returns.
                task.run()
            } else {
                trace.logError("[SYNC] sync task add to run fail")
            }
        } finally {
            endTraceSession(trace)
        }
    }

    @Synchronized
    fun clear() {
        // Drops waiting and running tasks without finishing them or acking their callbacks.
        waitingTasks.clear()
        runningTasks.clear()
    }

    override fun onSyncStart(pushModel: SyncPushModel?) {
        logTrace(TAG, "[SYNC] sync task start", "base")
        for (listener in listeners) {
            listener.onSyncStart(pushModel)
        }
    }

    @Synchronized
    fun submit(model: SyncPushModel?, callback: ReceiverMessageHandler.a_2?) {
        val trace = startTraceSession(TAG, "base")
        try {
            if (model == null) {
                trace.logError("[SYNC] SyncPushModel null")
                ackFailed(callback, "model is null")
                return
            }
            trace.logInfo("waiting.size=${waitingTasks.size}, running.size=${runningTasks.size}")
            val task = ConcurrentSyncTask(model, callback).apply { addListener(this@SyncService2) }
            // When 10 tasks are already waiting, the push is logged and its callback is acked as
            // failed here.
            if (waitingTasks.offer(task)) {
                scheduleNext()
            } else {
                trace.logError("[SYNC] sync task is busy")
                ackFailed(callback, "sync task is busy")
            }
        } finally {
            endTraceSession(trace)
        }
    }

    fun addListener(listener: SyncListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    override fun onSyncFinish(pushModel: SyncPushModel?) {
        logTrace(TAG, "[SYNC] sync task finish", "base")
        for (listener in listeners) {
            listener.onSyncFinish(pushModel)
        }
        // Frees the single running slot so that scheduleNext can start the next waiting task.
        runningTasks.poll()
        scheduleNext()
    }
}
