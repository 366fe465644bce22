/*
 * An RxJava Observer of the app's Ding and upload flows (onSubscribe, onNext, onError,
 * onComplete), under the name these flows use.
 */
package taurus;

import io.reactivex.Observer;

public interface DingObserver<T> extends Observer<T> {
}
