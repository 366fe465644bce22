/*
 * Receives what an observable source produces (the emitter handed to an ObservableOnSubscribe):
 * values through onNext, then onComplete or onError; tryOnError reports an error only while the
 * subscriber still listens and tells whether it was delivered. It is RxJava's ObservableEmitter
 * under the app's name.
 */
package taurus;

import io.reactivex.ObservableEmitter;

public interface Emitter<T> extends ObservableEmitter<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();

    boolean tryOnError(Throwable error);
}
