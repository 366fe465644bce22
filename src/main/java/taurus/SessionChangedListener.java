/*
 * Listener for changes of the user's live sessions, registered with the live module
 * (LiveInterface.registerSessionChangedListener).
 */
package taurus;

public interface SessionChangedListener {
}
