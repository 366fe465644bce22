/*
 * Groups callback interfaces that all share one shape: onSuccess with a typed result, and
 * onFailure with a sub-code, a sub-message and a Throwable. BaseCallback is an empty marker that
 * every one of them extends, so code can hold any of them under one type.
 */
package taurus;

public class ConfCallbacks {

    public interface BaseCallback {
    }

    /**
     * The interfaces differ only by name; an implementer must provide both onSuccess and
     * onFailure, since neither has a default body.
     */
    public interface ValueCallback2<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }

    public interface ObjectCallback<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }

    public interface ItemCallback<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }

    public interface StateCallback<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }

    public interface ResultCallback<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }

    public interface DataCallback<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }

    public interface ErrorCallback<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }

    public interface QueryCallback<T> extends BaseCallback {
        public void onSuccess(final T result);

        public void onFailure(final String subCode, final String subMessage, final Throwable error);
    }
}
