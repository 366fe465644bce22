/*
 * Reports whether the megability scheduler is enabled: the module must be loadable, and its
 * userMegaScheduler config, which defaults to true, must equal the string true exactly.
 */
package taurus

object MegaScheduler {
    private const val MODULE_NAME = "megability"

    // true when the megability module is present at runtime
    private val scheduler = lazy() {
        // The probe runs once, and a missing class is remembered as false.
        try {
            AbilityConfig.getInstance()
            true
        } catch (e: NoClassDefFoundError) {
            false
        }
    }

    @JvmStatic
    private fun init() {
    }

    private fun isSupported() = scheduler.value

    @JvmStatic
    fun isMegaSchedulerEnabled(): Boolean {

        if (!isSupported() ) {
            return false
        }
        val switchStr = AbilityConfig.getInstance()
            .getConfig(MODULE_NAME, "userMegaScheduler", "true")
        val isEnabled = "true" == switchStr
        return isEnabled;
    }

}
