/*
 * RxJava's Single under the app's short name, with the operators the video SDK's files call by their
 * short names: i (map), d (doOnDispose), a(BiConsumer) (doOnEvent), a(Scheduler) (observeOn), c
 * (cache), b (subscribe with one callback for the value or the error, giving the subscription as
 * the app's vox; or, given a vpk, flatMap into the voo it returns); voi.a(value) is a Single of
 * that value and voi.a(error) one that fails with it; voi.a(source) is a Single of what the
 * source (vom) hands its emitter, b(Scheduler) subscribes on that scheduler (subscribeOn), and
 * a(onSuccess, onError) subscribes with a callback for each.
 */
package taurus;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

public final class voi<T> extends Single<T> implements voo<T> {

    private final Single<T> source;

    private voi(Single<T> source) {
        this.source = source;
    }

    public static <T> voi<T> of(Single<T> source) {
        return source instanceof voi ? (voi<T>) source : new voi<>(source);
    }

    public static <T> voi<T> a(T item) {
        return new voi<>(Single.just(item));
    }

    public static <T> voi<T> a(Throwable error) {
        return new voi<>(Single.<T>error(error));
    }

    public static <T> voi<T> a(vom<T> source) {
        return new voi<>(Single.create(source));
    }

    public voi<T> b(Scheduler scheduler) {
        return new voi<>(source.subscribeOn(scheduler));
    }

    public vox a(vpj<? super T> onSuccess, vpj<? super Throwable> onError) {
        return vnz.wrap(source.subscribe(onSuccess, onError));
    }

    public <R> voi<R> i(Function<? super T, ? extends R> mapper) {
        return new voi<>(source.map(mapper));
    }

    public voi<T> d(Action onDispose) {
        return new voi<>(source.doOnDispose(onDispose));
    }

    public voi<T> a(BiConsumer<? super T, ? super Throwable> onEvent) {
        return new voi<>(source.doOnEvent(onEvent));
    }

    public voi<T> a(Scheduler scheduler) {
        return new voi<>(source.observeOn(scheduler));
    }

    public vox b(BiConsumer<? super T, ? super Throwable> onCallback) {
        return vnz.wrap(source.subscribe(onCallback));
    }

    public <R> voi<R> b(vpk<? super T, ? extends voo<? extends R>> mapper) {
        return new voi<>(source.flatMap(mapper));
    }

    public voi<T> c() {
        return new voi<>(source.cache());
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
