/*
 * The gesture (pattern) lock of the app, looked up through ServiceLocator2: whether a gesture
 * password is set and switched on, checks of the gesture (with the lock screen, or silently), the
 * on/off switch, and reset, which clears the gesture when the user must sign in again.
 */
package taurus;

public interface GestureLockService {

    boolean hasPassword();

    boolean isEnabled();

    void enable();

    void disable();

    void verifyGesture(GestureCallback callback);

    void verifyGestureSilently(boolean showLockScreen, GestureCallback callback);

    void reset();
}
