/*
 * The source of a single-value stream (RxSingle.create), under the app's short name: an RxJava
 * SingleOnSubscribe that hands its one value or error to the emitter.
 */
package taurus;

public interface SingleOnSubscribe<T> extends io.reactivex.SingleOnSubscribe<T> {
}
