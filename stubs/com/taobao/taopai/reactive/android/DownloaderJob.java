/*
 * Download job of the video SDK (outside code, written from its callers): create(url, file) is a
 * Single that, once subscribed, fetches the URL on an I/O thread into the file (its folder made as
 * needed) and emits that file; an HTTP answer other than 2xx or a failed transfer is its error.
 */
package com.taobao.taopai.reactive.android;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import taurus.FileCopier;

public final class DownloaderJob {

    private static final int TIMEOUT_MS = 30000;

    private DownloaderJob() {
    }

    public static Single<File> create(String url, File file) {
        return Single.fromCallable(() -> download(url, file)).subscribeOn(Schedulers.io());
    }

    private static File download(String url, File file) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
            }
            FileCopier.copy(connection.getInputStream(), file);
            return file;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
