/*
 * Completion callback of the conference SDK calls: onSuccess with the result, or onFailure with
 * the CallResult that says why. Implementations that name the failure onException receive it there.
 */
package taurus;

public interface Callback<T> {
    void onSuccess(T result);

    default void onFailure(CallResult result) {
        onException(result);
    }

    default void onException(CallResult result) {
    }
}
