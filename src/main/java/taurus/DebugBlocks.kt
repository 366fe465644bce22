/*
 * Runs the block only in debug running mode and discards its result.
 */
package taurus

import com.alibaba.doraemon.Doraemon

inline fun runIfDebug(crossinline block : () -> Int) {
    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
        block()
    }
}
