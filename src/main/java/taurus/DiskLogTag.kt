/*
 * Holds one shared log tag string for the disk code.
 */
package taurus

object DiskLogTag {
    const val TAG = "TaurusDisk"
}
