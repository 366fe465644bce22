/*
 * Stand-in for the maker's WindVane web container: the network stack that carries requests for
 * the UC kernel. Each request is sent with HttpURLConnection to its URL; its status, headers and
 * data go to the request's EventHandler, and a request nothing answers ends in error(), never in
 * a made-up response.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliNetworkAdapter {

    public static final int ERROR_IO = -2;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final Context mContext;
    protected final int mNetworkEngine;

    public AliNetworkAdapter(Context context) {
        this(context, 0);
    }

    public AliNetworkAdapter(Context context, int networkEngEnabled) {
        mContext = context;
        mNetworkEngine = networkEngEnabled;
    }

    public IRequest formatRequest(EventHandler handler, String url, String method, boolean sync, Map<String, String> docodeMap,
                                  Map<String, String> headers, Map<String, String> params, Map<String, byte[]> content,
                                  long timeout, int reqType, int contentEncode) {
        AliRequestAdapter request = new AliRequestAdapter(handler, url, method, headers, content, timeout);
        if (handler != null) {
            handler.setRequest(request);
            handler.setResourceType(reqType);
        }
        return request;
    }

    public boolean requestURL(EventHandler handler, String url, String method, boolean sync, Map<String, String> docodeMap,
                              Map<String, String> headers, Map<String, String> params, Map<String, byte[]> content,
                              long timeout, int reqType, int contentEncode) {
        return sendRequest(formatRequest(handler, url, method, sync, docodeMap, headers, params, content, timeout, reqType, contentEncode));
    }

    public boolean sendRequest(IRequest request) {
        if (!(request instanceof AliRequestAdapter)) {
            return false;
        }
        AliRequestAdapter adapter = (AliRequestAdapter) request;
        EventHandler handler = adapter.getEventHandler();
        if (handler != null && handler.isSynchronous()) {
            perform(adapter);
        } else {
            EXECUTOR.execute(() -> perform(adapter));
        }
        return true;
    }

    private void perform(AliRequestAdapter request) {
        EventHandler handler = request.getEventHandler();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            int timeout = request.timeout > 0 ? (int) request.timeout : 15000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.uploadData != null && !request.uploadData.isEmpty()) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    for (byte[] part : request.uploadData.values()) {
                        out.write(part);
                    }
                }
            }
            int status = connection.getResponseCode();
            if (handler == null) {
                return;
            }
            handler.status(status, 0, 0, connection.getResponseMessage());
            handler.headers(connection.getHeaderFields());
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream body = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = body.read(buffer)) > 0) {
                        handler.data(java.util.Arrays.copyOf(buffer, n), n);
                    }
                }
            }
            handler.endData();
        } catch (Exception e) {
            if (handler != null) {
                handler.error(ERROR_IO, String.valueOf(e.getMessage()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
