/*
 * A group of subscriptions (vox) cancelled together, under the app's short name: an RxJava
 * CompositeDisposable. a(d) adds one, a() cancels every one added so far and keeps the group usable;
 * dispose() cancels them and any added later.
 */
package taurus;

import io.reactivex.disposables.CompositeDisposable;

public class vow {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean a(vox disposable) {
        return disposables.add(disposable);
    }

    public void a() {
        disposables.clear();
    }

    /** Cancels every subscription, and any added later. */
    public void dispose() {
        disposables.dispose();
    }

    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
