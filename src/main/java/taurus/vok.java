/*
 * The emitter a single-value source (vom) hands its value or error to, under the app's short name:
 * an RxJava SingleEmitter. of(emitter) gives RxJava's own emitter this name, passing every call on
 * to it.
 */
package taurus;

import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public interface vok<T> extends SingleEmitter<T> {

    static <T> vok<T> of(final SingleEmitter<T> emitter) {
        if (emitter instanceof vok) {
            return (vok<T>) emitter;
        }
        return new vok<T>() {
            @Override
            public void onSuccess(T value) {
                emitter.onSuccess(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void setDisposable(Disposable d) {
                emitter.setDisposable(d);
            }

            @Override
            public void setCancellable(Cancellable c) {
                emitter.setCancellable(c);
            }

            @Override
            public boolean isDisposed() {
                return emitter.isDisposed();
            }

            @Override
            public boolean tryOnError(Throwable error) {
                return emitter.tryOnError(error);
            }
        };
    }
}
