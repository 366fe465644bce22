/*
 * Called by the Holmes native tracer when a detective submits what it collected: the worker handle,
 * the detective, the kind and content of the submission, whether it is the last part, its context,
 * whether it is forced, and the receipt id to answer it with (HolmesJni.holmesReceiptDetectingSubmit).
 */
package com.alibaba.dingtalk.holmes

import com.alibaba.dingtalk.holmesinterface.HolmesContext

interface OnSubmitCallback {

    fun onSubmit(
        handle: Long,
        detectiveId: Long,
        type: Int,
        content: String?,
        contentSize: Long,
        finish: Boolean,
        holmesContext: HolmesContext?,
        forceSubmit: Boolean,
        receiptId: Int
    )
}
