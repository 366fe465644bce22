/*
 * The conference SDK's file download (models, sounds): it runs the app's downloader
 * (dingtalkbase.tools.FileDownloaderTask) and reports in the SDK's terms: the start and end of the
 * task, the begin with the size and expected md5, progress with the current speed, and the finish
 * with the full file path.
 */
package com.alibaba.android.mozisdk.conf.virtualbg.util;

import android.os.SystemClock;

import java.io.File;
import java.util.Map;

public class FileDownloaderTask {

    private final DownloadListener mListener;
    private com.alibaba.android.dingtalkbase.tools.FileDownloaderTask mTask;

    public FileDownloaderTask(DownloadListener listener) {
        mListener = listener;
    }

    public synchronized void download(String url, String dir, String fileName, final String md5,
                                      Map<String, String> headers) {
        final long startTime = SystemClock.elapsedRealtime();
        mTask = new com.alibaba.android.dingtalkbase.tools.FileDownloaderTask(
                new com.alibaba.android.dingtalkbase.tools.FileDownloaderTask.DownloadListener() {
                    @Override
                    public void onTaskStart() {
                        if (mListener != null) {
                            mListener.onTaskStart();
                        }
                    }

                    @Override
                    public void onDownloadBegin(long totalLength, String fileType) {
                        if (mListener != null) {
                            mListener.onDownloadBegin(totalLength, md5);
                        }
                    }

                    @Override
                    public void onDownloading(int progress, long downloadedLength) {
                        if (mListener != null) {
                            long elapsedMs = Math.max(1, SystemClock.elapsedRealtime() - startTime);
                            mListener.onDownloadProgress(progress, downloadedLength * 1000 / elapsedMs);
                        }
                    }

                    @Override
                    public void onDownloadFinished(String fileDir, String fileName) {
                        if (mListener != null) {
                            mListener.onDownloadFinished(new File(fileDir, fileName).getPath(), md5);
                            mListener.onTaskEnd();
                        }
                    }

                    @Override
                    public void onDownloadCancel() {
                        if (mListener != null) {
                            mListener.onTaskEnd();
                        }
                    }

                    @Override
                    public void onDownloadError(com.alibaba.android.dingtalkbase.tools.FileDownloaderTask.DownloaderError error) {
                        if (mListener != null) {
                            mListener.onDownloadError(new DownloaderError(error.errorCode, error.assistantErrorCode, error.errorMessage));
                            mListener.onTaskEnd();
                        }
                    }
                });
        mTask.download(url, dir, fileName, md5, headers);
    }

    public synchronized void cancel() {
        if (mTask != null) {
            mTask.cancel();
        }
    }

    public interface DownloadListener {
        void onTaskStart();

        void onTaskEnd();

        void onDownloadBegin(long fileSize, String fileMd5);

        void onDownloadProgress(int progress, long speed);

        void onDownloadFinished(String filePath, String fileMd5);

        void onDownloadError(DownloaderError error);
    }

    public static class DownloaderError extends com.alibaba.android.dingtalkbase.tools.FileDownloaderTask.DownloaderError {
        public DownloaderError(int errorCode, int assistantErrorCode, String errorMessage) {
            super(errorCode, assistantErrorCode, errorMessage);
        }
    }
}
