/*
 * Told when a voice recording task has run past its time limit (TimeoutRunnable calls it).
 */
package taurus;

public interface TimeoutListener {
    void onTimeout();
}
