/*
 * Told about image loads: download progress, errors, each step of the processing (processCode 3
 * is a finished pre-download) and memory running short.
 */
package com.alibaba.doraemon.image;

import android.view.View;

public interface ImageEventListener {

    int PROCESS_LOADED = 1;
    int PROCESS_FROM_CACHE = 2;
    int PROCESS_PREDOWNLOADED = 3;

    void onDownloadProgressListener(View view, int progress, String url);

    void onError(int errorCode, String errorMsg, String url, View view);

    void onImageProcessListener(int processCode, View imageView, String url, long duration);

    default void onMemoryOverflow(long used, long max, String[] urls) {
    }
}
