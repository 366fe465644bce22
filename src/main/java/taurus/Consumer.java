/*
 * A callback taking one value, for the app's RxJava streams (success and error handlers of
 * subscribe, the global error handler): it is an RxJava Consumer.
 */
package taurus;

public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
