/*
 * Completion callback of a search load: the result, or the API error that stopped it.
 */
package taurus;

public interface Callback2<T> {
    void onSuccess(T result);

    void onError(ErrorInfo error);
}
