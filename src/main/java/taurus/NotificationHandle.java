/*
 * Handle of a window shown by NotificationPresenter; dismiss takes that window off the screen
 * (the reason code says why: 1 cleared by the app, 2 closed by the user). Later calls do nothing.
 */
package taurus;

public interface NotificationHandle {
    void dismiss(int reason);
}
