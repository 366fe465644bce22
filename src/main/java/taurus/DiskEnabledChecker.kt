/*
 * Reports the disk feature ready only when its disable flag reads false.
 */
package taurus

class DiskEnabledChecker : ReadyChecker {
    override fun isReady(): Boolean {
        return !ConfigResolver.getBoolean(TaurusSwitches.Keys.disable_disk, true)
    }
}
