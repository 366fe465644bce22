/*
 * Downloads a file over HTTP(S) to a local path on a background thread and reports progress and
 * the result to a DownloadListener on the main thread. A failed download leaves no partial file:
 * code -1 for a bad argument or I/O error, otherwise the HTTP status code.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Downloads url into the folder dir under fileName. */
    public void download(String url, String dir, String fileName, DownloadListener listener) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            fail(listener, -1, "invalid path");
            return;
        }
        download(url, new File(dir, fileName).getAbsolutePath(), listener);
    }

    /** Downloads url to the file localPath, creating its folder. */
    public void download(final String url, final String localPath, final DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            fail(listener, -1, "invalid url or path");
            return;
        }
        executor.execute(() -> run(url, new File(localPath), listener));
    }

    private void run(String url, File target, DownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                fail(listener, status, "http status " + status);
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                }
            }
            final String path = target.getAbsolutePath();
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onSuccess(path);
                }
            });
        } catch (Exception e) {
            target.delete();
            fail(listener, -1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(final DownloadListener listener, final int code, final String message) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFailure(code, message);
            }
        });
    }
}
