/*
 * A source of one result built from the object it is made for (data): loadResult builds the
 * result and hands it to the callback, with more telling whether further results follow.
 */
package taurus;

public abstract class BaseProvider<T> {
    protected final T data;

    public BaseProvider(T data) {
        this.data = data;
    }

    public abstract void loadResult(ResultCallback callback);

    public interface ResultCallback<R> {
        void onResult(boolean more, R result);
    }
}
