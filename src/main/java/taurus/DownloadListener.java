/*
 * Listener of one DownloadManager download: progress in percent, the path of the finished file
 * (onSuccess, or onComplete as some callers name it) or the failure with its code and message.
 * Callers override the name they use for success; the other forwards to it.
 */
package taurus;

public interface DownloadListener {

    default void onProgress(int progress) {
    }

    default void onSuccess(String filePath) {
        onComplete(filePath);
    }

    default void onComplete(String filePath) {
        onSuccess(filePath);
    }

    void onFailure(int code, String message);
}
