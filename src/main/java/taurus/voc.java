/*
 * The source of a stream (vnz.a(source)), under the app's short name: an RxJava
 * ObservableOnSubscribe that hands its values to the app's emitter (vob); RxJava's own emitter is
 * passed on under that name.
 */
package taurus;

import io.reactivex.ObservableEmitter;

public interface voc<T> extends io.reactivex.ObservableOnSubscribe<T> {

    void subscribe(vob<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe(vob.of(emitter));
    }
}
