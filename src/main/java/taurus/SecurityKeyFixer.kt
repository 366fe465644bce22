/*
 * Matches the empty-key crash described in the class comment, but only while its config switch is
 * enabled. The match is delegated to one lazily built FixException. When the fixer is applied, it
 * shows a toast naming the app. Five seconds later it kills the app's processes, ending with its
 * own.
 */
package taurus

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R
import com.alibaba.taurus.crashbandage.CrashBandageInitializer
import com.alibaba.taurus.crashbandage.FixException
import kotlin.system.exitProcess

/**
 * 加密密钥异常
 * type:java.lang.IllegalArgumentException
 * message:Empty key
 * stackFrameList:
 * - javax.crypto.spec.SecretKeySpec.<init>
 */
class SecurityKeyFixer : CrashBandageInitializer.CrashFixer {

    /**
     * A disabled switch makes the fixer decline every crash, whatever its type, message or stack.
     */
    override fun canFix(exceptionType: String?, message: String?, stacks: List<StackTraceElement>?): Boolean {
        if (!AppConfigSwitches.isSecurityKeyEmptyFixEnabled()) {
            return false
        }
        return sharedFix.isMatch(exceptionType, message, stacks)
    }

    /**
     * The toast text is the security_key_exception_tips resource, with the app name substituted
     * into its format placeholder.
     */
    override fun fix() {
        ToastUtil.show(
            AppContext.getApplication(),
            String.format(
                AppContext.getApplication().getString(R.string.security_key_exception_tips),
                AppUtils2.getAppName(AppContext.getApplication()),
            ),
        )
        // Waits 5000 ms on the main thread handler so the toast can be read before the app is
        // ended.
        MainThreadHandler.getHandler().postDelayed(
            {
                this.killAllProcesses()
            },
            5000,
        )
    }

    /**
     * Skips its own pid in the loop so the current process is killed last. exitProcess(0) is then
     * called in case the process is still running.
     */
    private fun killAllProcesses() {
        val am = AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in am.runningAppProcesses) {
            if (info.pid == Process.myPid()) {
                continue
            }
            Process.killProcess(info.pid)
        }
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    companion object {
        /**
         * Built on the first access by buildFix and then kept in the field for later calls.
         */
        private var fixException: FixException? = null
            get() = field ?: buildFix().also { field = it }

        /**
         * The synchronized getter makes the lazy build happen once even with concurrent callers.
         * The `!!` never throws, because the property getter above always fills the field.
         */
        @JvmStatic
        @get:Synchronized
        val sharedFix: FixException
            get() = fixException!!

        @JvmStatic
        private fun buildFix(): FixException {
            val fix = FixException()
            fix.type = "java.lang.IllegalArgumentException"
            fix.message = "Empty key"
            val frames = ArrayList<String>(1)
            frames.add("javax.crypto.spec.SecretKeySpec.<init>")
            fix.stackFrameList = frames
            return fix
        }
    }
}
