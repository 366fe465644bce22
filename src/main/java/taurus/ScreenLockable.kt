/*
 * Reports whether the implementer currently considers the screen locked.
 */
package taurus

interface ScreenLockable {
    fun isLocked(): Boolean
}
