/*
 * Progress and outcome of an image download (ImageDownloader): onProgress with the byte counts,
 * onSuccess with the path of the saved image, onError with an error code and message; each call
 * also carries the download's state (ImageDownloader.STATE_*).
 */
package taurus;

public interface ImageDownloadListener {

    void onProgress(int state, long totalSize, long bytesCompleted);

    void onSuccess(int state, String path);

    void onError(int state, int errorCode, String errorMsg);
}
