/*
 * Hands an error caught inside an Observable's subscribe to its emitter, so the subscriber's
 * onError receives it; an emitter that was already disposed drops it instead of throwing.
 */
package taurus;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;

public class RxErrorHandler {

    public static void handleError(ObservableEmitter<?> emitter, Throwable error) {
        if (emitter != null) {
            emitter.tryOnError(error);
        }
    }

    public static void handleError(Emitter<?> emitter, Throwable error) {
        if (emitter != null) {
            emitter.onError(error);
        }
    }

    public static void emitError(ObservableEmitter<?> emitter, Throwable error) {
        handleError(emitter, error);
    }

    public static void handle(ObservableEmitter<?> emitter, Throwable error) {
        handleError(emitter, error);
    }
}
