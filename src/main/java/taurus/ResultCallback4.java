/*
 * A callback whose methods all have empty bodies, including the start and finish hooks, so
 * subclasses override only the events they need.
 */
package taurus;

public class ResultCallback4<T> extends ResponseCallback4<T> {

    @Override
    public void onError(ErrorInfo info) {
    }

    @Override
    public void onSuccess(T result) {

    }

    public void onStart(NetworkResult<T> result) {

    }

    public void onFinish(NetworkResult<T> result) {

    }
}
