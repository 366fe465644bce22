/*
 * Two-outcome callback: a typed success value or a CallResult failure.
 */
package taurus;

public interface Callback3<T> {

    void onSuccess3(T result);

    void onFailure(CallResult failure);
}
