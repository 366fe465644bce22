/*
 * Reports whether the context held by Doraemon passes ActivityUtils.isAvailable.
 */
package taurus

import com.alibaba.doraemon.Doraemon

class DoraemonChecker {
    companion object {
        @JvmStatic
        fun isAvailable(): Boolean {
            val context = Doraemon.getContext()
            return ActivityUtils.isAvailable(context)
        }
    }
}
