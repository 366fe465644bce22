/*
 * Result callback of the interactive-card store, fetcher and RPC: the loaded result, or the
 * failure's code and reason.
 */
package taurus;

public interface CardInfoCallback<T> {
    void onSuccess(T result);

    void onFail(String code, String reason);
}
