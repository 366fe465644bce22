/*
 * Downloads a URL into dir/fileName for the patch code and reports through DownloadCallback, each
 * download under its own id. The transfer itself is DownloadManager2's (one shared OkHttp client);
 * this class numbers the downloads. DownloadListener2 reports a percentage, so progress arrives
 * as (percent, 100) rather than as bytes.
 */
package taurus;

import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    private final AtomicInteger nextId = new AtomicInteger(1);

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** Starts the download and returns its id, the one the callback receives. */
    public int download(String url, String dir, String fileName, final DownloadCallback callback) {
        final int id = nextId.getAndIncrement();
        DownloadManager2.getInstance().downloadNamed(url, dir, fileName, new DownloadListener2() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onDownloadProgress(id, progress, 100);
                }
            }

            @Override
            public void onFinish(String path) {
                if (callback != null) {
                    callback.onDownloadSuccess(id, path);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onDownloadFailed(id, errorCode, errorMessage);
                }
            }
        });
        return id;
    }

    public interface DownloadCallback {
        void onDownloadSuccess(int downloadUniqueId, String filePath);

        void onDownloadFailed(int downloadUniqueId, int errorCode, String msg);

        void onDownloadProgress(int downloadUniqueId, long alreadyDownloadBytes, long totalBytes);
    }
}
