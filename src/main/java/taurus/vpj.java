/*
 * A callback taking one value of a stream (vnz), under the app's short name: an RxJava Consumer.
 */
package taurus;

public interface vpj<T> extends io.reactivex.functions.Consumer<T> {
}
