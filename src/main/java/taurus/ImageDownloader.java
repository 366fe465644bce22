/*
 * Downloads an image to a folder under a given name, through the app's download manager
 * (DownloadManager2), and reports to an ImageDownloadListener: progress (the percentage as bytes
 * of 100), the saved path, or the error.
 */
package taurus;

public class ImageDownloader {

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private static final ImageDownloader INSTANCE = new ImageDownloader();

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    public void downloadNamed(String url, String dir, String fileName, final ImageDownloadListener listener) {
        DownloadManager2.getInstance().downloadNamed(url, dir, fileName, new DownloadListener2() {
            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    listener.onProgress(STATE_DOWNLOADING, 100, progress);
                }
            }

            @Override
            public void onFinish(String path) {
                if (listener != null) {
                    listener.onSuccess(STATE_SUCCESS, path);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(STATE_FAILED, errorCode, errorMessage);
                }
            }
        });
    }
}
