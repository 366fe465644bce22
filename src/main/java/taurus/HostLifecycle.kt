/*
 * The name the title pages use for ExitLifecycle when they start and stop their widgets.
 */
package taurus

typealias HostLifecycle = ExitLifecycle
