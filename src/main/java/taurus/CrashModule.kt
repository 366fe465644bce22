/*
 * Log module that collects crash files and claims paths as its own.
 */
package taurus

interface CrashModule : LogModule {
    fun matchModule(targetPath: String?): String?

    fun collectCrashFiles(callback: CrashFileCallback)

    fun markHandled(targetPath: String?)
}
