/*
 * Stand-in for the Nebula-X PackageDownloader (outside mini-app container SDK): downloads a package over HTTP to
 * the request's file path on a background thread and reports prepare, progress, finish or failure.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackageDownloader {
    private static final PackageDownloader INSTANCE = new PackageDownloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static PackageDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final PackageDownloadRequest request, final PackageDownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(request, callback);
            }
        });
    }

    private void fetch(PackageDownloadRequest request, PackageDownloadCallback callback) {
        String url = request.getDownloadUrl();
        callback.onPrepare(url);
        HttpURLConnection connection = null;
        File dest = new File(request.getFilePath());
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed(url, code, "http " + code);
                return;
            }
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        callback.onProgress(url, (int) (done * 100 / total));
                    }
                }
            }
            callback.onFinish(url);
        } catch (IOException | RuntimeException e) {
            dest.delete();
            callback.onFailed(url, -1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
