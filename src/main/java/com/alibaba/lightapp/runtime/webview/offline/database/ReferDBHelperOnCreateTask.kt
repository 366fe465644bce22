/*
 * Run in the background when the refer table is created: installs the trigger that keeps the
 * table to the newest MAX_ROWS rows (ReferDBHelper.trigger).
 */
package com.alibaba.lightapp.runtime.webview.offline.database

internal class ReferDBHelperOnCreateTask(private val helper: ReferDBHelper) : Runnable {

    override fun run() {
        helper.trigger(MAX_ROWS)
    }

    companion object {
        /** Refer records kept; older ones are trimmed on insert. */
        const val MAX_ROWS = 1000
    }
}
