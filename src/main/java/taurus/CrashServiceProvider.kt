/*
 * Holds the crash modules for the process in a single instance, initialises them with a Context,
 * and hands the remaining modules to a new CrashUploadManager. Modules must be added before init,
 * because init walks the list once and removes each one whose isEnabled is false. A module whose
 * init throws is logged but stays in the list.
 */
package taurus

import android.content.Context

class CrashServiceProvider {
    private val crashServices: MutableList<CrashModule> = ArrayList()

    /**
     * A null context only logs and leaves the list untouched. For a non-null context the final
     * warning is logged even when the list is empty.
     */
    fun init(context: Context?) {
        if (context == null) {
            CrashLogger.verbose(TAG, "CrashServiceProvider not init")
            return
        }
        if (crashServices.isNotEmpty()) {
            initServices(context, crashServices)
        } else {
            CrashLogger.verbose(TAG, "crashServiceList is empty!!")
        }
        CrashLogger.warn(TAG, "CrashServiceProvider init over!")
    }

    private fun initServices(context: Context, crashServices: MutableList<CrashModule>) {
        // An explicit iterator lets disabled modules be removed during the walk without a
        // ConcurrentModificationException.
        val iterator = crashServices.iterator()
        while (iterator.hasNext()) {
            val crashService = iterator.next()
            try {
                if (crashService.isEnabled) {
                    crashService.init5(context)
                } else {
                    iterator.remove()
                    CrashLogger.warn(TAG, crashService.javaClass.simpleName + "_enable:false")
                }
            } catch (e: Exception) {
                CrashLogger.infoWithThrowable(TAG, crashService.javaClass.simpleName + " occur crash", e)
            }
        }
    }

    fun addCrashService(crashService: CrashModule) {
        crashServices.add(crashService)
    }

    fun startCrashCollection() {
        if (crashServices.isNotEmpty()) {
            val crashCollectService = CrashUploadManager()
            crashCollectService.start(crashServices)
        }
    }

    /**
     * The JVM initialises the holder class lazily, so the instance is created on first access.
     */
    private object InstanceHolder {
        val instance: CrashServiceProvider = CrashServiceProvider()
    }

    companion object {
        const val TAG = "CrashServiceProvider"

        @JvmStatic
        val instance: CrashServiceProvider
            get() = InstanceHolder.instance
    }
}
