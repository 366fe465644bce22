/*
 * Progress and outcome of one XCDN download: start, progress (percent), success, or failure with
 * the engine's error code.
 */
package com.alibaba.doraemon.impl.p2p;

public interface CdnP2PListener {

    void onStart();

    void onDownloadSuccess();

    void onDownloadError(int errorCode);

    void onProgress(int progress);
}
