/*
 * Told by UserEventManager when the shown user rows should be redrawn: on resume, on a user event
 * and on each time tick of a running load.
 */
package taurus;

public interface UserEventListener {

    void onResumeRefresh();

    void onEventRefresh();

    void onTimeTick(long timeCost);
}
