/*
 * Recognizes a SecurityException whose message mentions "Package android does not belong to" and
 * which is raised in ConnectivityManager.getNetworkCapabilities. It only acts when its config
 * switch is on. Matching is left to the shared FixException's isMatch. The fix step only logs the
 * error and does not end the app.
 */
package taurus

import com.alibaba.taurus.crashbandage.CrashBandageInitializer
import com.alibaba.taurus.crashbandage.FixException

class ConnectivitySecurityFixer : CrashBandageInitializer.CrashFixer {

    override fun canFix(type: String?, message: String?, stack: List<StackTraceElement>?): Boolean {
        if (!AppConfigSwitches.isConnectivitySecurityFixEnabled()) {
            return false
        }
        return sharedFix.isMatch(type, message, stack)
    }

    /**
     * Handling is just this log entry. Nothing is rethrown or killed.
     */
    override fun fix() {
        UserActivityLogger.getInstance()
            .logError(TAG, "Fix ConnectivitySecurityException.")
    }

    companion object {
        private const val TAG = "ConnectivitySecurityExceptionFixer"

        /**
         * Built on the first read and cached in the field, so buildFix runs only once.
         */
        private var fixException: FixException? = null
            get() = field ?: buildFix().also { field = it }

        /**
         * The getter is synchronized, which keeps concurrent first reads from building two
         * instances. The `!!` cannot fail, because the getter above never returns null.
         */
        @JvmStatic
        @get:Synchronized
        val sharedFix: FixException
            get() = fixException!!

        @JvmStatic
        private fun buildFix(): FixException {
            val fix = FixException()
            fix.type = "java.lang.SecurityException"
            fix.message = "Package android does not belong to"
            val frames = ArrayList<String>(1)
            frames.add("android.net.ConnectivityManager.getNetworkCapabilities")
            fix.stackFrameList = frames
            return fix
        }
    }
}
