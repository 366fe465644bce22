/*
 * Answer of an asynchronous load: onSuccess with the result, or onError with what went wrong
 * (ExternalShareInfoHelper.loadVideoCover hands back a video cover path or an error text).
 */
package taurus;

public interface ResultCallback2<T, E> {
    void onSuccess(T result);

    void onError(E error);
}
