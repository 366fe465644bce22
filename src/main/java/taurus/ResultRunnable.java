/*
 * Carries an ActionCallback and an arbitrary result object, fixed at creation, so that run later
 * passes both unchanged to P2PClient.access$17200.
 */
package taurus;

import owt.base.ActionCallback;

final class ResultRunnable implements Runnable {
    private final ActionCallback callback;
    private final Object result;

    private ResultRunnable(ActionCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    public static Runnable create(ActionCallback callback, Object result) {
        return new ResultRunnable(callback, result);
    }

    @Override
    public void run() {
        P2PClient.access$17200(this.callback, this.result);
    }
}
