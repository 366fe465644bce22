/*
 * Re-declares both ResultCallback methods as abstract, so subclasses must implement onSuccess and
 * onError; it adds no behaviour of its own.
 */
package taurus;

/**
 * Class used to callback data to listener.
 */
public abstract class ResponseCallback4<T> implements ResultCallback<T> {
    @Override
    public abstract void onError(ErrorInfo error);

    @Override
    public abstract void onSuccess(T result);
}
