/*
 * Single-method contract for registering a ConfigListener.
 */
package taurus

interface ListenerRegistrar {
    fun registerListener(configListener: ConfigListener)
}
