/*
 * An RxJava Observer for callers that only care about some of the events: every event is
 * accepted, and an error that the subclass does not handle is logged.
 */
package taurus;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "BaseObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "stream failed", e);
    }

    @Override
    public void onComplete() {
    }
}
