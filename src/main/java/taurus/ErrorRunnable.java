/*
 * Carries an ActionCallback and an OwtError so they can be delivered later, when run hands them to
 * P2PClient.access$17100; both are fixed at creation and not inspected here.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.OwtError;

final class ErrorRunnable implements Runnable {
    private final ActionCallback callback;
    private final OwtError error;

    private ErrorRunnable(ActionCallback callback, OwtError error) {
        this.callback = callback;
        this.error = error;
    }

    public static Runnable create(ActionCallback callback, OwtError error) {
        return new ErrorRunnable(callback, error);
    }

    @Override
    public void run() {
        P2PClient.access$17100(this.callback, this.error);
    }
}
