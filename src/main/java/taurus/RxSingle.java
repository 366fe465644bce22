/*
 * RxJava's Single under the app's name: fromCallable runs the callable once per subscriber and
 * emits its result (or its exception as the error); create runs the source (SingleOnSubscribe) once
 * per subscriber and emits what it hands its emitter; the other operators are Single's own.
 */
package taurus;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

public final class RxSingle<T> extends Single<T> {

    private final Single<T> source;

    private RxSingle(Single<T> source) {
        this.source = source;
    }

    public static <T> RxSingle<T> fromCallable(Callable<? extends T> callable) {
        return new RxSingle<>(Single.<T>fromCallable(callable));
    }

    public static <T> RxSingle<T> create(SingleOnSubscribe<T> source) {
        return new RxSingle<>(Single.create(source));
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
