/*
 * Two-argument-free callbacks, one for being shown and one for being hidden.
 */
package taurus;

public interface LifecycleCallback {
    void onShow();
    void onHide();
}
