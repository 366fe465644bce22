/*
 * Progress and outcome of a file download: onProgress with the percentage, onFinish with the path
 * of the saved file, onError with an error code and message.
 */
package taurus;

public interface DownloadListener2 {

    default void onProgress(int progress) {
    }

    void onFinish(String path);

    void onError(int errorCode, String errorMessage);
}
