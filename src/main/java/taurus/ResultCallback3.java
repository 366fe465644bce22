/*
 * Receives the result of a mini-app or contact-picker request; failures are reported by the
 * callers' own means (a LoadCallback adds onException).
 */
package taurus;

public interface ResultCallback3<T> {

    void onSuccess(T result);
}
