/*
 * Downloads one file over HTTP(S) on its own thread into a directory under a given name: the
 * bytes go to a temporary file first, which is renamed once complete (and, when an md5 is given,
 * only if it matches). The listener hears, on the download thread, the start, the total length,
 * the progress, then the finish (directory and file name), the cancel or an error.
 */
package com.alibaba.android.dingtalkbase.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import taurus.HmacUtil;

public class FileDownloaderTask {

    public static final int ERROR_BAD_ARGUMENT = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_IO = 3;
    public static final int ERROR_MD5_MISMATCH = 4;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final DownloadListener mListener;
    private volatile boolean mCancelled;
    private Thread mThread;

    public FileDownloaderTask(DownloadListener listener) {
        mListener = listener;
    }

    /**
     * Starts the download; md5 (hex, may be null) is checked against the finished file, and
     * headers (may be null) are sent with the request.
     */
    public synchronized void download(final String url, final String dir, final String fileName,
                                      final String md5, final Map<String, String> headers) {
        mCancelled = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(url, dir, fileName, md5, headers);
            }
        }, "FileDownloaderTask");
        mThread.start();
    }

    public synchronized void cancel() {
        mCancelled = true;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    private void runDownload(String url, String dir, String fileName, String md5, Map<String, String> headers) {
        DownloadListener listener = mListener;
        if (listener != null) {
            listener.onTaskStart();
        }
        if (url == null || url.isEmpty() || dir == null || fileName == null || fileName.isEmpty()) {
            fail(new DownloaderError(ERROR_BAD_ARGUMENT, 0, "bad url, directory or file name"));
            return;
        }
        File directory = new File(dir);
        File target = new File(directory, fileName);
        File temp = new File(directory, fileName + ".tmp");
        HttpURLConnection connection = null;
        try {
            if (!directory.exists() && !directory.mkdirs()) {
                fail(new DownloaderError(ERROR_IO, 0, "cannot create " + dir));
                return;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                fail(new DownloaderError(ERROR_HTTP, status, "http status " + status));
                return;
            }
            long total = connection.getContentLengthLong();
            if (listener != null) {
                listener.onDownloadBegin(total, connection.getContentType());
            }
            MessageDigest digest = md5 != null ? MessageDigest.getInstance("MD5") : null;
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (mCancelled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    if (digest != null) {
                        digest.update(buffer, 0, read);
                    }
                    done += read;
                    if (listener != null) {
                        listener.onDownloading(total > 0 ? (int) (done * 100 / total) : 0, done);
                    }
                }
            }
            if (mCancelled) {
                temp.delete();
                if (listener != null) {
                    listener.onDownloadCancel();
                }
                return;
            }
            if (digest != null && !md5.equalsIgnoreCase(HmacUtil.toHex(digest.digest()).toString())) {
                temp.delete();
                fail(new DownloaderError(ERROR_MD5_MISMATCH, 0, "md5 mismatch"));
                return;
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                fail(new DownloaderError(ERROR_IO, 0, "cannot move to " + target.getPath()));
                return;
            }
            if (listener != null) {
                listener.onDownloadFinished(directory.getPath(), fileName);
            }
        } catch (Exception e) {
            temp.delete();
            if (mCancelled) {
                if (listener != null) {
                    listener.onDownloadCancel();
                }
            } else {
                fail(new DownloaderError(e instanceof IOException ? ERROR_IO : ERROR_HTTP, 0, String.valueOf(e.getMessage())));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(DownloaderError error) {
        if (mListener != null) {
            mListener.onDownloadError(error);
        }
    }

    public interface DownloadListener {
        void onTaskStart();

        void onDownloadBegin(long totalLength, String fileType);

        void onDownloading(int progress, long downloadedLength);

        void onDownloadFinished(String fileDir, String fileName);

        void onDownloadCancel();

        void onDownloadError(DownloaderError error);
    }

    /**
     * Why a download failed: the task's error code, an assisting code (the HTTP status for HTTP
     * errors) and a message.
     */
    public static class DownloaderError {
        public final int errorCode;
        public final int assistantErrorCode;
        public final String errorMessage;

        public DownloaderError(int errorCode, int assistantErrorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.assistantErrorCode = assistantErrorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getAssistantErrorCode() {
            return assistantErrorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
