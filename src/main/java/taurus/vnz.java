/*
 * A stream of values under the app's short names, handed on to RxJava's Observable:
 * a(item) emits one item, a(source) emits what the source (voc) hands its emitter, a(period, unit)
 * counts 0, 1, 2 ... every period; c(scheduler) subscribes on a scheduler and a(scheduler) delivers
 * on one; v(f) maps the items, p(f) maps each to a stream and merges them (flatMap); j(onNext) and
 * b(onNext, onError) subscribe and return the subscription (vox); subscribe(observer) hands every
 * event to an observer (vog).
 */
package taurus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class vnz<T> {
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

    public vnz<T> a(Scheduler scheduler) {
        return new vnz<>(observable.observeOn(scheduler));
    }

    public vnz<T> c(Scheduler scheduler) {
        return new vnz<>(observable.subscribeOn(scheduler));
    }

    public <R> vnz<R> v(Function<? super T, ? extends R> mapper) {
        return new vnz<>(observable.map(mapper));
    }

    public <R> vnz<R> p(Function<? super T, vnz<R>> mapper) {
        return new vnz<>(observable.flatMap(item -> mapper.apply(item).observable));
    }

    public vox j(vpj<? super T> onNext) {
        return wrap(observable.subscribe(onNext));
    }

    public vox b(vpj<? super T> onNext, vpj<? super Throwable> onError) {
        return wrap(observable.subscribe(onNext, onError));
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
