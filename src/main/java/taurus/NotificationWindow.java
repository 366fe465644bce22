/*
 * An in-app notification window as the ding notification manager and its cache see it: the id of
 * the server window it shows, and a way to take it off the screen.
 */
package taurus;

public interface NotificationWindow {
    String getWindowId();

    void dismiss();
}
