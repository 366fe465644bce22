/*
 * Feature descriptor: unavailable by default, with a label supplied by subclasses.
 */
package taurus

abstract class ConfFeature {
    open fun isAvailable(): Boolean = false

    abstract fun getLabel(): String?
}
