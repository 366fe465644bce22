/*
 * Stand-in for the UC WebView SDK's EventHandler (the maker's browser kernel): receives the
 * progress of one request carried by a third-party network stack.
 */
package com.uc.webview.export.internal.interfaces;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.util.List;
import java.util.Map;

public interface EventHandler {

    void status(int statusCode, int arg1, int arg2, String description);

    void headers(Object obj);

    void headers(Map<String, List<String>> map);

    void data(byte[] bytes, int length);

    void endData();

    void certificate(SslCertificate sslCertificate);

    void error(int errorCode, String description);

    boolean handleSslErrorRequest(SslError sslError);

    void setRequest(IRequest request);

    boolean isSynchronous();

    int getNetworkEngin();

    void setNetworkEngin(int type);

    int getResourceType();

    void setResourceType(int type);
}
