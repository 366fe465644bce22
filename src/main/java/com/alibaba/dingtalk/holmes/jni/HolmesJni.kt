/*
 * JNI entry of the Holmes native tracer: the app answers the tracer's submissions through it
 * (HolmesSubmitCallback tells it whether a receipt's submission was taken). The tracer's library
 * is loaded the first time the object is used; its submissions, and so the answers, come only
 * while the library is loaded.
 */
package com.alibaba.dingtalk.holmes.jni

import android.util.Log

object HolmesJni {

    init {
        try {
            System.loadLibrary("holmes")
        } catch (t: Throwable) {
            Log.w("jni.holmes", "loadLibrary holmes failed: " + t.message)
        }
    }

    /** Tells the tracer's worker whether the inspector's submission with this receipt was taken. */
    external fun holmesReceiptDetectingSubmit(jniWorker: Long, inspectorHandle: Long, receiptId: Int, accepted: Boolean)
}
