/*
 * Stand-in for the UC WebView SDK's DownloadListener (the maker's browser kernel): told when the
 * page starts a download.
 */
package com.uc.webview.export;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
