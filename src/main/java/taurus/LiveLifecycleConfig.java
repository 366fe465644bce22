/*
 * Options of the lifecycle observer the live module creates for a page
 * (LiveInterface.createLifecycleListener); the fallback module does not read them.
 */
package taurus;

public class LiveLifecycleConfig {
}
