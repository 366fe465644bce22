/*
 * Stand-in for the conference media engine's (OWT) IPC callback, which no registry serves.
 */
package owt.base.ipc;

public interface Callback {
    void onSuccess(Object result);

    void onFail(int code, String message);
}
