/*
 * An observer of a stream (vnz.subscribe), under the app's short name: an RxJava Observer that is
 * handed its subscription as the app's vox.
 */
package taurus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public interface vog<T> extends Observer<T> {

    void onSubscribe(vox d);

    @Override
    default void onSubscribe(Disposable d) {
        onSubscribe(vnz.wrap(d));
    }
}
