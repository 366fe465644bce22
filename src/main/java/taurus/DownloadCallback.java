/*
 * Hears one media download: the result (the file path), an error code and message, and the bytes
 * read so far out of the total.
 */
package taurus;

public interface DownloadCallback<T> {

    void onSuccess(T result);

    void onException(String code, String msg);

    void onProgress(long read, long total);
}
