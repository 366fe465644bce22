/*
 * Callbacks a history version load reports: start, a result or error, and finish.
 */
package taurus

import com.alibaba.taurus.disk.core.model.HistoryVersionResponse

interface HistoryVersionCallback {
    fun onStart()

    fun onSuccess(response: HistoryVersionResponse)

    fun onError(e: Throwable)

    fun onFinish()
}
