/*
 * Loads the bytes of an lwp:// resource over the long link (LWP): the URL, with its parameters as
 * query, is asked with the given headers, and an OK reply's payload is handed to the callback as a
 * stream; any other status is reported with its code. cancel drops a reply that comes later.
 * Large and small downloads go the same way, since the link has one channel for both here.
 */
package com.alibaba.doraemon.impl.request.load;

import android.net.Uri;

import com.alibaba.doraemon.request.RequestDataCallback;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class LWPDataFetcher {

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final RequestDataCallback callback;
    private volatile boolean cancelled;

    public LWPDataFetcher(String url, boolean hugeDownload, Map<String, String> headers,
                          Map<String, String> params, RequestDataCallback callback) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.callback = callback;
    }

    /** The tag names the load in performance logs, which this build does not keep. */
    public void setPerfTag(String perfTag) {
    }

    public void load() {
        cancelled = false;
        String target = url;
        if (params != null && !params.isEmpty() && url != null) {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            target = uri.build().toString();
        }
        Request.Builder builder = Request.request(target);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        LWP.ask(builder.build(), new Reply<Response>() {
            @Override
            public void on(Response response) {
                if (cancelled || callback == null) {
                    return;
                }
                if (response != null && response.status() == Constants.Status.OK) {
                    byte[] payload = response.payload() == null ? new byte[0] : response.payload();
                    callback.onLoadProgress(payload.length, payload.length);
                    callback.onLoadSuccess(new ByteArrayInputStream(payload));
                } else {
                    int code = response == null ? Constants.Status.UNKNOWN.code : response.code();
                    callback.onLoadFailed(String.valueOf(code), "lwp load failed: " + url);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public void cleanUp() {
        cancelled = true;
    }
}
