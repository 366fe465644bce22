/*
 * The source of an Observable created with Observable.create: subscribe runs once per
 * subscription and produces the values through the app's Emitter, which hands them on to
 * RxJava's emitter of that subscription.
 */
package taurus;

import io.reactivex.ObservableEmitter;

public interface ObservableOnSubscribe<T> extends io.reactivex.ObservableOnSubscribe<T> {

    void subscribe(Emitter<T> emitter) throws Exception;

    @Override
    default void subscribe(final ObservableEmitter<T> emitter) throws Exception {
        subscribe(emitter instanceof Emitter ? (Emitter<T>) emitter : ForwardingEmitter.of(emitter));
    }
}
