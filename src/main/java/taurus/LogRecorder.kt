/*
 * Records conference debug lines in the meeting log: each line goes through DDLog to the Logger
 * the host registered, which keeps it with the meeting's logs (android.util.Log when none is set).
 */
package taurus

import com.alibaba.android.mozisdk.utils.DDLog

object LogRecorder {

    fun record(tag: String?, msg: String) {
        DDLog.i(tag, msg)
    }
}
