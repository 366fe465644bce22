/*
 * Adapts a Callback3 to ActionCallback, and both paths go through ThreadUtils2.callOnMain. Success
 * passes the result through unchanged, while failure passes a CallResult built from the error code
 * and message.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.OwtError;

public class CallbackAdapters {

    public static <T> ActionCallback<T> toActionCallback(final Callback3<T> callback) {
        return new ActionCallback<T>() {
            @Override
            public void onSuccess(T result) {
                ThreadUtils2.callOnMain(callback, result);
            }

            @Override
            public void onFailure(OwtError owtError) {
                ThreadUtils2.callOnMain(callback, CallResult.of(owtError.errorCode, owtError.errorMessage));
            }
        };
    }
}
