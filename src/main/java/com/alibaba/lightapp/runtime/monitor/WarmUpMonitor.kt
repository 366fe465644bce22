/*
 * Statistics of the pre-loaded (warmed up) web page: the memory marks taken while a warmed page
 * is built, opened and closed, the outcome of each warm-up attempt, the keep-alive time and memory
 * when a warmed page is disposed, and the activity a web page was last opened from. Marks are kept
 * until the next dispose commits them.
 */
package com.alibaba.lightapp.runtime.monitor

import android.content.Context
import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz

object WarmUpMonitor {
    private var beforeWarmUpMemMb = 0
    private var openDocAckMemMb = 0
    private var beforeCloseWinMemMb = 0
    private var closeWinAckMemMb = 0

    fun setBeforeWarmUpMemMb(mb: Int) {
        beforeWarmUpMemMb = mb
    }

    fun setOpenDocAckMemMb(mb: Int) {
        openDocAckMemMb = mb
    }

    fun setBeforeCloseWinMemMb(mb: Int) {
        beforeCloseWinMemMb = mb
    }

    fun setCloseWinAckMemMb(mb: Int) {
        closeWinAckMemMb = mb
    }

    /**
     * One warm-up attempt and how it ended ("success", "reuse", "low mem", ...).
     */
    fun commitWarmUpStatus(biz: WarmupWebBiz?, status: String?, invokeName: String?) {
        RuntimeStatistics.commit("WarmUpStatus", "biz", biz?.toString(), "status", status,
            "invokeName", invokeName, "beforeWarmUpMemMb", beforeWarmUpMemMb)
    }

    /**
     * A warmed page is disposed: why, how long it was kept alive, the heap and the app's memory
     * at that time, and the memory marks taken while it was used.
     */
    fun commitDispose(biz: WarmupWebBiz?, reason: String?, duration: Number, javaMaxKb: Number,
                      javaAvailKb: Number, pssKb: Number) {
        RuntimeStatistics.commit("WarmUpDispose", "biz", biz?.toString(), "reason", reason,
            "duration", duration, "javaMaxKb", javaMaxKb, "javaAvailKb", javaAvailKb, "pssKb", pssKb,
            "beforeWarmUpMemMb", beforeWarmUpMemMb, "openDocAckMemMb", openDocAckMemMb,
            "beforeCloseWinMemMb", beforeCloseWinMemMb, "closeWinAckMemMb", closeWinAckMemMb)
        beforeWarmUpMemMb = 0
        openDocAckMemMb = 0
        beforeCloseWinMemMb = 0
        closeWinAckMemMb = 0
    }

    /**
     * The activity a web page is opened from, with the url it opens.
     */
    fun commitLastActivity(ctx: Context?, url: String?) {
        RuntimeStatistics.commit("WarmUpLastActivity", "activity", ctx?.javaClass?.name, "url", url)
    }
}
