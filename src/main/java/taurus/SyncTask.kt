/*
 * Runs one sync push in a fixed order: run tells listeners the push has started, then either acks
 * empty data at once or hands the model to process, and finish tells listeners it has ended.
 * finish is reached by whichever comes first: the merged ack's before-callback (on success or
 * failure) or a 30-second timeout posted to the main looper. The finished flag, checked under the
 * object's lock, makes finish act only once, after which all listeners are dropped.
 */
package taurus

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.selrovel.idl.client.push.ReceiverMessageHandler
import com.alibaba.wukong.idl.sync.models.SyncPushModel
import java.util.concurrent.CopyOnWriteArrayList

abstract class SyncTask(
        protected val pushModel: SyncPushModel?,
        protected val ackCallback: ReceiverMessageHandler.a_2?) {
    private val mListeners = CopyOnWriteArrayList<SyncListener>()
    private val timeoutHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // This is the timeout path: the delayed message posted by run ends the task if no ack
            // arrived first.
            if (msg.what == TYPE_NONE) finish()
        }
    }

    private var finished: Boolean = false

    private fun notifyStart() {
        for (listener in mListeners) {
            listener.onSyncStart(pushModel)
        }
    }

    private fun notifyFinish() {
        for (listener in mListeners) {
            listener.onSyncFinish(pushModel)
        }
    }

    fun addListener(listener: SyncListener) {
        mListeners.addIfAbsent(listener)
    }

    fun run() {
        val ack = SyncMergeAck(ackCallback)
        ack.addBeforeCallback(object : SyncMergeAck.BeforeAckCallback {
            override fun onBeforeAckSuccess(): Boolean {
                finish()
                return true
            }

            override fun onBeforeAckFailed() {
                finish()
            }

        })

        // The timeout is posted before notifyStart, so the 30 seconds also cover listener work and
        // process.
        timeoutHandler.sendEmptyMessageDelayed(TYPE_NONE, TIMEOUT_MILLIS)
        notifyStart()
        val data = pushModel?.syncPushPackage?.data
        if (data == null || data.isEmpty()) {
            ack.onAckReceived(null)
        } else {
            process(pushModel, ack)
        }
    }

    @Synchronized
    fun finish() {
        // Later calls, such as an ack arriving after the timeout, return here, so listeners hear
        // onSyncFinish only once.
        if (finished) return

        timeoutHandler.removeMessages(TYPE_NONE)

        notifyFinish()

        finished = true

        mListeners.clear()
    }

    abstract fun process(model: SyncPushModel?, ack: SyncMergeAck)

    companion object {
        private const val TYPE_NONE = 0

        private const val TIMEOUT_MILLIS = 30000L
    }
}
