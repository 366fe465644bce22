/*
 * The app's Emitter over an RxJava ObservableEmitter: of(emitter) gives RxJava's own emitter the
 * app's Emitter type, passing every call on to it; ObservableOnSubscribe wraps RxJava's emitter
 * through it.
 */
package taurus;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public interface ForwardingEmitter<T> extends Emitter<T> {

    static <T> ForwardingEmitter<T> of(final ObservableEmitter<T> emitter) {
        return new ForwardingEmitter<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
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
            public ObservableEmitter<T> serialize() {
                return emitter.serialize();
            }

            @Override
            public boolean tryOnError(Throwable t) {
                return emitter.tryOnError(t);
            }
        };
    }
}
