/*
 * Fans out oral evaluation results to registered listeners on the UI thread. OralDataHandler
 * passes each received result to dispatchResult, which ignores null and posts a runnable. The
 * runnable walks the copy-on-write list over a snapshot, so listeners can be added or removed
 * during delivery without breaking the loop.
 */
package taurus

import com.alibaba.android.dingtalkbase.oral.model.OralEvaluationResult
import com.alibaba.wukong.CallbackUtils
import java.util.concurrent.CopyOnWriteArrayList

object OralEvaluationDispatcher {
    private val listeners = CopyOnWriteArrayList<OralTranslateListener>()

    fun addListener(listener: OralTranslateListener?) {
        // The contains check stops a listener from being registered twice, so it is called once
        // per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: OralTranslateListener?) {
        listeners.remove(listener)
    }

    fun dispatchResult(result: OralEvaluationResult?) {
        if (result == null) return

        val runnable = DispatchRunnable(result)
        CallbackUtils.runOnUiThread(runnable)
    }

    private class DispatchRunnable(private val result: OralEvaluationResult) : Runnable {
        override fun run() {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next() as OralTranslateListener
                listener.onTranslate(result)
            }
        }
    }
}
