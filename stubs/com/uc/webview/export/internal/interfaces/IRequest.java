/*
 * Stand-in for the UC WebView SDK's IRequest (the maker's browser kernel): a request that a
 * third-party network stack carries for the kernel.
 */
package com.uc.webview.export.internal.interfaces;

public interface IRequest {

    String getUrl();
}
