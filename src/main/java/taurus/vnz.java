/*
 * A stream of values under the app's short names, handed on to RxJava's Observable:
 * a(item) emits one item, a(source) emits what the source (voc) hands its emitter, a(period, unit)
 * counts 0, 1, 2 ... every period, e(items) emits the items of a collection; c(scheduler)
 * subscribes on a scheduler and a(scheduler) delivers on one; v(f) maps the items, p(f) maps each
 * to a stream and merges them (flatMap), a(f) does the same one stream after the other
 * (concatMap); j(onNext), b(onNext, onError) and b(onNext, onError, onComplete) subscribe and
 * return the subscription (vox); subscribe(observer) hands every event to an observer (vog). A
 * stream is itself a source (voe) that others can map to.
 */
package taurus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class vnz<T> implements voe<T> {
    private final Observable<T> observable;

    public vnz(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> vnz<T> a(T item) {
        return new vnz<>(Observable.just(item));
    }

    public static <T> vnz<T> a(voc<T> source) {
        return new vnz<>(Observable.create(source));
    }

    public static vnz<Long> a(long period, TimeUnit unit) {
        return new vnz<>(Observable.interval(period, unit));
    }

    public static <T> vnz<T> e(Iterable<? extends T> items) {
        return new vnz<>(Observable.<T>fromIterable(items));
    }

    public vnz<T> a(Scheduler scheduler) {
        return new vnz<>(observable.observeOn(scheduler));
    }

    public vnz<T> c(Scheduler scheduler) {
        return new vnz<>(observable.subscribeOn(scheduler));
    }

    public <R> vnz<R> v(Function<? super T, ? extends R> mapper) {
        return new vnz<>(observable.map(mapper));
    }

    public <R> vnz<R> p(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new vnz<>(observable.flatMap(mapper));
    }

    public <R> vnz<R> a(vpk<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new vnz<>(observable.concatMap(mapper));
    }

    public vox j(vpj<? super T> onNext) {
        return wrap(observable.subscribe(onNext));
    }

    public vox b(vpj<? super T> onNext, vpj<? super Throwable> onError) {
        return wrap(observable.subscribe(onNext, onError));
    }

    public vox b(vpj<? super T> onNext, vpj<? super Throwable> onError, Action onComplete) {
        return wrap(observable.subscribe(onNext, onError, onComplete));
    }

    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }

    static vox wrap(Disposable disposable) {
        return new vox() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
