/*
 * Stand-in for the conference media engine's (OWT) callback type, which no registry serves: the
 * outcome of an asynchronous operation, a result on success or an OwtError on failure.
 */
package owt.base;

public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(OwtError error);
}
