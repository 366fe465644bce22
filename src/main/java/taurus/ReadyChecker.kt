/*
 * Declares a single isReady query that reports whether something is ready.
 */
package taurus

interface ReadyChecker {
    fun isReady(): Boolean
}
