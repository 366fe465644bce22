/*
 * Generic upload callback: the final result, an error code with reason, or progress.
 */
package taurus;

public interface UploadCallback2<T> {
    void onSuccess(T data);
    void onException(int code, String reason);
    void onProgress(long curr, long total, int percent);
}
