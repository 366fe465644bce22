/*
 * Runs a block only in Doraemon debug mode and discards its result.
 */
package taurus

import com.alibaba.doraemon.Doraemon

fun runDebugOnly(block: () -> Int) {
    val DEBUG_BUILD = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG
    if (!DEBUG_BUILD) {
        return
    }

    block()
}
