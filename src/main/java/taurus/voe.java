/*
 * A source of a stream's values (vnz is one), under the app's short name: an RxJava
 * ObservableSource, so one stream can be mapped to others and merged.
 */
package taurus;

public interface voe<T> extends io.reactivex.ObservableSource<T> {
}
