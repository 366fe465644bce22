/*
 * Passes native submit callbacks on to the assignable submitHandler and reports the handler's
 * verdict back to the native layer. Each onSubmit builds a ReceiptCallback holding the handle, the
 * detective id and the receipt id. accept or reject logs the message, then calls
 * HolmesJni.holmesReceiptDetectingSubmit with true or false for that receipt.
 */
package taurus

import com.alibaba.dingtalk.holmes.OnSubmitCallback
import com.alibaba.dingtalk.holmes.jni.HolmesJni
import com.alibaba.dingtalk.holmesinterface.HolmesContext
import com.alibaba.dingtalk.holmesinterface.ISubmitHandler

internal class HolmesSubmitCallback : OnSubmitCallback {

    override fun onSubmit(
        handle: Long,
        detectiveId: Long,
        type: Int,
        content: String?,
        contentSize: Long,
        finish: Boolean,
        holmesContext: HolmesContext?,
        forceSubmit: Boolean,
        receiptId: Int
    ) {
        // When no handler is set, the submission is dropped and no receipt is ever sent back.
        var handler = submitHandler ?: return
        handler?.onSubmit(
            type,
            content,
            contentSize,
            finish,
            holmesContext,
            forceSubmit,
            ReceiptCallback(handle, detectiveId, receiptId)
        )
    }

    private class ReceiptCallback(
        private val jniWorker: Long,
        private val inspectorHandle: Long,
        private val receiptId: Int
    ) : ReceiptHandler {

        override fun accept(msg: String) {
            HolmesLogger.warn(msg)
            val jni = HolmesJni
            jni.holmesReceiptDetectingSubmit(jniWorker, inspectorHandle, receiptId, true)
        }

        override fun reject(msg: String) {
            HolmesLogger.error(msg)
            val jni: HolmesJni = HolmesJni
            jni.holmesReceiptDetectingSubmit(jniWorker, inspectorHandle, receiptId, false)
        }
    }

    /**
     * Read on every onSubmit, so a newly assigned handler applies to later submissions.
     */
    var submitHandler: ISubmitHandler? = null
}
