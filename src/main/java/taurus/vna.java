/*
 * A deferred job of the video-editing SDK (kept under its short name, which the SDK's files
 * import): an RxJava Completable; a(action) runs the action on each subscription.
 */
package taurus;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

public final class vna extends Completable {

    private final Completable source;

    private vna(Completable source) {
        this.source = source;
    }

    public static vna a(Runnable action) {
        return new vna(Completable.fromRunnable(action));
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }
}
