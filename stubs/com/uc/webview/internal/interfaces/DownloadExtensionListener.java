/*
 * Stand-in for the UC WebView SDK's DownloadExtensionListener (the maker's browser kernel): a
 * download listener with the kernel's extended callback. Android's WebView reports downloads
 * through onDownloadStart only.
 */
package com.uc.webview.internal.interfaces;

import com.uc.webview.export.DownloadListener;

import java.util.ArrayList;

public interface DownloadExtensionListener extends DownloadListener {

    void onDownloadStartEx(String url, String userAgent, String contentDisposition, String mimetype, String extra,
                           long length, boolean flag, boolean otherFlag, String extraName, String extraValue,
                           ArrayList<String> extraList);
}
