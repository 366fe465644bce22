/*
 * Wraps an ActionCallback in a Runnable whose run passes it to ConferenceClient.access$17900; the
 * callback is fixed at creation, and the wrapper holds no other state.
 */
package taurus;

import owt.base.ActionCallback;

final class ActionCallbackRunnable implements Runnable {
    private final ActionCallback callback;

    private ActionCallbackRunnable(ActionCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(ActionCallback callback) {
        return new ActionCallbackRunnable(callback);
    }

    @Override
    public void run() {
        ConferenceClient.access$17900(this.callback);
    }
}
