/*
 * The source of a stream (vnz.a(source)), under the app's short name: an RxJava
 * ObservableOnSubscribe, which hands its values to the emitter.
 */
package taurus;

public interface voc<T> extends io.reactivex.ObservableOnSubscribe<T> {
}
