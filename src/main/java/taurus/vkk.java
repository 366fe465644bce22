/*
 * A callback taking one value of a stream, under the app's short name: an RxJava Consumer.
 */
package taurus;

public interface vkk<T> extends io.reactivex.functions.Consumer<T> {
}
