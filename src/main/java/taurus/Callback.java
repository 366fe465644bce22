/*
 * Completion callback of the conference SDK calls: onSuccess with the result, or onFailure with
 * the CallResult that says why. Implementations that name the failure onException receive it there.
 * It is also a Callback3 (onSuccess3 hands the result on to onSuccess), so it goes to the engine's calls.
 */
package taurus;

public interface Callback<T> extends Callback3<T> {
    void onSuccess(T result);

    @Override
    default void onSuccess3(T result) {
        onSuccess(result);
    }

    @Override
    default void onFailure(CallResult result) {
        onException(result);
    }

    default void onException(CallResult result) {
    }
}
