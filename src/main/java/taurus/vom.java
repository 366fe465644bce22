/*
 * The source of a single value (voi.a(source)), under the app's short name: an RxJava
 * SingleOnSubscribe that hands its value to the app's emitter (vok); RxJava's own emitter is passed
 * on under that name.
 */
package taurus;

import io.reactivex.SingleEmitter;

public interface vom<T> extends io.reactivex.SingleOnSubscribe<T> {

    void subscribe(vok<T> emitter) throws Exception;

    @Override
    default void subscribe(SingleEmitter<T> emitter) throws Exception {
        subscribe(vok.of(emitter));
    }
}
