/*
 * Wraps a Callback3 and forwards both outcomes to it on the main thread through ThreadUtils2,
 * dropping them while disabled is set.
 */
package taurus;

public class SafeCallback implements Callback3 {
    private Callback3 callback;
    private boolean disabled;

    public SafeCallback(Callback3 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess3(Object result) {
        if (disabled) {
            return;
        }
        ThreadUtils2.callOnMain(callback, result);
    }

    @Override
    public void onFailure(CallResult failure) {
        if (disabled) {
            return;
        }
        // The cast selects the failure overload of callOnMain.
        ThreadUtils2.callOnMain((Callback3<?>) callback, failure);
    }
}
