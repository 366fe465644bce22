/*
 * A callback that ignores both success and error, for calls whose result is not used.
 */
package taurus;

public class DefaultCallback<T> extends ResponseCallback4<T> {
    @Override
    public void onError(ErrorInfo error) {

    }

    @Override
    public void onSuccess(T result) {

    }
}
