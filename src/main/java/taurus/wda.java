/*
 * A stream that is also fed by hand, under the app's short name: an RxJava BehaviorSubject. wda.O()
 * makes one; onNext, onError and onComplete feed it, and each new subscriber first gets the latest
 * value, then what follows.
 */
package taurus;

import io.reactivex.subjects.BehaviorSubject;

public class wda<T> extends vnz<T> {

    private final BehaviorSubject<T> subject;

    private wda(BehaviorSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> wda<T> O() {
        return new wda<>(BehaviorSubject.<T>create());
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    public void onError(Throwable error) {
        subject.onError(error);
    }

    public void onComplete() {
        subject.onComplete();
    }
}
