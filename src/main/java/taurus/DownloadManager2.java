/*
 * Single shared entry point that owns one OkHttpClient and starts a new FileDownloader2 for each
 * request. All downloads therefore share its connection pool and timeouts.
 */
package taurus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadManager2 {

    private static volatile DownloadManager2 instance;
    private OkHttpClient client;


    private DownloadManager2() {
        if (client == null) {
            // callTimeout spans the whole call, including reading the body. A download that takes
            // longer than 120 seconds therefore fails and is reported as an I/O error.
            client = new OkHttpClient.Builder()
                    .callTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Double-checked locking creates the instance once, on first use.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    public void download(String url, String saveDir, DownloadListener2 listener) {
        new FileDownloader2(listener, url, saveDir, client).start();
    }

    public void downloadNamed(String url,  String saveDir, String fileName, DownloadListener2 listener) {
        new FileDownloader2(listener, url, saveDir, fileName, client).start();
    }
}
