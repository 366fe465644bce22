/*
 * Stand-in for the maker's network channel SDK (anetwork.channel.degrade): the connector that the
 * SDK degrades to plain HTTP with. Here it always sends through the JDK's HttpURLConnection,
 * retrying a failed connection as often as the request asks; where nothing answers the response
 * carries the error (status -1 with the exception's message).
 */
package anetwork.channel.degrade;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anet.channel.request.BodyEntry;
import anetwork.channel.ConnectionRequest;
import anetwork.channel.ConnectionResponse;
import anetwork.channel.HttpConnector;

public class DegradableNetwork implements HttpConnector {

    private static final int ERROR_NO_ANSWER = -1;

    public DegradableNetwork(Context context) {
    }

    @Override
    public ConnectionResponse send(ConnectionRequest request, Object context) {
        IOException last = null;
        int attempts = Math.max(1, request.getRetryTimes() + 1);
        for (int i = 0; i < attempts; i++) {
            try {
                return sendOnce(request);
            } catch (IOException e) {
                last = e;
            }
        }
        return new ConnectionResponse(ERROR_NO_ANSWER, String.valueOf(last), null, null);
    }

    private static ConnectionResponse sendOnce(ConnectionRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setRequestMethod(request.getMethod());
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            conn.setConnectTimeout(Math.max(0, request.getConnectTimeout()));
            conn.setReadTimeout(Math.max(0, request.getReadTimeout()));
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            BodyEntry body = request.getBodyEntry();
            if (body != null) {
                if (body.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", body.getContentType());
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    headers.put(field.getKey(), field.getValue());
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new ConnectionResponse(code, conn.getResponseMessage(), headers, readAll(in));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
