/*
 * Base for data items that need start and stop hooks on top of DisplayModeResolver.
 */
package taurus

abstract class AbstractDataItem: DisplayModeResolver {

    abstract fun onStart()

    abstract fun onStop()
}
