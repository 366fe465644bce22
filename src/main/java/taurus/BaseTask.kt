/*
 * Base for units of work that run through a single execute call.
 */
package taurus

abstract class BaseTask {
    abstract fun execute()
}
