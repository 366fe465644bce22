/*
 * Progress and outcome of a cloud-space download: onProgress(type, total, done) with type 1 while
 * downloading and 2 while decrypting, onSuccess with the local path, onError with code and reason.
 */
package taurus;

public interface FileDownloadListener {
    void onProgress(int type, long totalSize, long transferredSize);

    void onSuccess(String localPath);

    void onError(String code, String reason);
}
