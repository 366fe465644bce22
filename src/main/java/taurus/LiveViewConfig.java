/*
 * Options of a live view created in a page (LiveInterface.createLiveView); the live module reads
 * them, the fallback module does not.
 */
package taurus;

public class LiveViewConfig {
}
