/*
 * A subscription to a stream (vnz) that can be cancelled, under the app's short name: an RxJava
 * Disposable.
 */
package taurus;

public interface vox extends io.reactivex.disposables.Disposable {
}
