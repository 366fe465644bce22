/*
 * A function from one value of a stream (vnz) to another, under the app's short name: an RxJava
 * Function.
 */
package taurus;

public interface vpk<T, R> extends io.reactivex.functions.Function<T, R> {
}
