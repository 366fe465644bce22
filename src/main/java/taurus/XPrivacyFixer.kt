/*
 * Matches the RuntimeException with the "XPrivacy" message raised through the two XposedBridge
 * frames listed in the class comment. It only acts while the Xposed security switch is on.
 * Matching goes through a single FixException that is built lazily and shared. When applied, the
 * fixer shows the same virtual-runtime toast that VirtualAppChecker uses. Five seconds later it
 * kills every app process, its own last.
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
 * XPrivacy 安全
 * type:java.lang.RuntimeException
 * message:XPrivacy
 * stackFrameList:
 * - de.robv.android.xposed.XposedBridge.invokeOriginalMethodNative
 * - de.robv.android.xposed.XposedBridge.handleHookedMethod
 */
class XPrivacyFixer : CrashBandageInitializer.CrashFixer {

    /**
     * When the switch is off, this returns false before the shared FixException is ever built.
     */
    override fun canFix(exceptionType: String?, message: String?, stacks: List<StackTraceElement>?): Boolean {
        if (!AppConfigSwitches.isXposedSecurityFixEnabled()) {
            return false
        }
        return sharedFix.isMatch(exceptionType, message, stacks)
    }

    /**
     * The run_in_virtual_app_runtime string is formatted with the app name from AppUtils.
     */
    override fun fix() {
        ToastUtil.show(
            AppContext.getApplication(),
            String.format(
                AppContext.getApplication().getString(R.string.run_in_virtual_app_runtime),
                AppUtils2.getAppName(AppContext.getApplication()),
            ),
        )
        // The kill is posted rather than run here, so fix returns at once and the toast gets five
        // seconds on screen.
        MainThreadHandler.getHandler().postDelayed(
            {
                this.killAllProcesses()
            },
            5000,
        )
    }

    /**
     * Kills every pid that runningAppProcesses reports except its own, then its own.
     * exitProcess(0) follows for the case where the process is still alive.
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
         * Filled by buildFix the first time it is read. The same instance is returned afterwards.
         */
        private var fixException: FixException? = null
            get() = field ?: buildFix().also { field = it }

        /**
         * Synchronized so that only one FixException is created. The `!!` is only a type
         * assertion, since the getter above never yields null.
         */
        @JvmStatic
        @get:Synchronized
        val sharedFix: FixException
            get() = fixException!!

        @JvmStatic
        private fun buildFix(): FixException {
            val fix = FixException()
            fix.type = "java.lang.RuntimeException"
            fix.message = "XPrivacy"
            val frames = ArrayList<String>(1)
            frames.add("de.robv.android.xposed.XposedBridge.invokeOriginalMethodNative")
            frames.add("de.robv.android.xposed.XposedBridge.handleHookedMethod")
            fix.stackFrameList = frames
            return fix
        }
    }
}
