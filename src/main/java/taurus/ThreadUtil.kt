/*
 * Reports whether the caller runs on the main thread. Threads without a Looper get false.
 */
package taurus

import android.os.Looper

object ThreadUtil {

    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
