/*
 * Takes what a Holmes detective submits (its type, the content and its size, whether it is the last
 * part, the tracer's context, whether the submission is forced) and gives its verdict through the
 * receipt: accept or reject. HolmesSubmitCallback hands each native submission to the handler that
 * is set on it.
 */
package com.alibaba.dingtalk.holmesinterface

import taurus.ReceiptHandler

interface ISubmitHandler {

    fun onSubmit(
        type: Int,
        content: String?,
        contentSize: Long,
        finish: Boolean,
        holmesContext: HolmesContext?,
        forceSubmit: Boolean,
        receipt: ReceiptHandler
    )
}
