/*
 * The REQUEST artifact over OkHttp. start rewrites the URL, answers from the cache client when
 * the request is cacheable and the body is cached (or fails a cache-only request that is not),
 * and otherwise sends a GET (parameters in the query) or a POST (the body, or the parameters as a
 * form) with the headers, the retry policy's timeout and retry count. The response goes to the
 * receiver on OkHttp's thread, successful bodies are written to the cache client, and statistics
 * listeners hear the status and duration. Requests in a named group are paused, resumed and
 * cancelled together; a paused request starts when it is resumed.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.os.SystemClock;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.MemoryCacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestCancelListener;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.RequestStatisticsListener;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import taurus.HttpClientHolder;

public class RequestImpl implements Request {

    public static final String ARTIFACT = "REQUEST";

    private static final OkHttpClient sClient = HttpClientHolder.getInstance().getOkHttpClient();
    private static final Map<String, Set<RequestImpl>> sGroups = new ConcurrentHashMap<String, Set<RequestImpl>>();

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<Integer, Object> tags = new ConcurrentHashMap<Integer, Object>();
    private final List<RequestStatisticsListener> statisticsListeners = new CopyOnWriteArrayList<RequestStatisticsListener>();

    private volatile ResponseReceiver receiver;
    private volatile String url;
    private volatile String sentUrl;
    private volatile String notifyAuthUrl;
    private volatile byte[] body;
    private volatile int method = METHOD_GET;
    private volatile RetryPolicy retryPolicy;
    private volatile boolean cacheable;
    private volatile boolean readCacheOnly;
    private volatile String cacheKey;
    private volatile CacheClient cacheClient;
    private volatile Priority priority = Priority.NORMAL;
    private volatile UrlRewriter urlRewriter;
    private volatile boolean hugeDownload;
    private volatile String perfTag;
    private volatile RequestCancelListener cancelListener;
    private volatile String groupId;

    private volatile boolean canceled;
    private volatile boolean finished;
    private volatile boolean paused;
    private volatile boolean startPending;
    private volatile Call call;

    @Override
    public void start() {
        if (canceled || finished) {
            return;
        }
        if (paused) {
            startPending = true;
            return;
        }
        String target = url;
        if (target == null) {
            sendResponse(SimpleResponse.failure(0, "no url"));
            return;
        }
        if (urlRewriter != null) {
            String rewritten = urlRewriter.rewriteProtocol(target);
            if (rewritten != null) {
                target = rewritten;
            }
            rewritten = urlRewriter.rewriteUrl(target);
            if (rewritten != null) {
                target = rewritten;
            }
        }
        sentUrl = target;
        ResponseReceiver r = receiver;
        if (r != null) {
            r.onRequestStarted(this);
        }
        if (cacheable && cacheClient != null) {
            byte[] cached = cacheClient.read(getCacheKey());
            if (cached != null) {
                sendResponse(SimpleResponse.success(200, Collections.<String, String>emptyMap(), cached));
                return;
            }
        }
        if (readCacheOnly) {
            sendResponse(SimpleResponse.failure(0, "not in cache"));
            return;
        }
        send(target, retryPolicy == null ? 0 : Math.max(0, retryPolicy.getRetryCount()));
    }

    private void send(final String target, final int retriesLeft) {
        okhttp3.Request httpRequest;
        try {
            httpRequest = buildHttpRequest(target);
        } catch (IllegalArgumentException e) {
            sendResponse(SimpleResponse.failure(0, "bad url: " + target));
            return;
        }
        OkHttpClient client = sClient;
        if (retryPolicy != null && retryPolicy.getCurrentTimeout() > 0) {
            client = sClient.newBuilder()
                    .callTimeout(retryPolicy.getCurrentTimeout(), TimeUnit.MILLISECONDS).build();
        }
        final long startTime = SystemClock.elapsedRealtime();
        call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (canceled) {
                    return;
                }
                if (retriesLeft > 0) {
                    send(target, retriesLeft - 1);
                    return;
                }
                reportStatistics(0, startTime);
                UrlRewriter rewriter = urlRewriter;
                if (e instanceof InterruptedIOException && rewriter != null) {
                    rewriter.requestTimeout(target, e.getMessage());
                }
                sendResponse(SimpleResponse.failure(0, e.getMessage()));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) throws IOException {
                Map<String, String> responseHeaders = new HashMap<String, String>();
                for (String name : response.headers().names()) {
                    responseHeaders.put(name, response.header(name));
                }
                int code = response.code();
                reportStatistics(code, startTime);
                if (hugeDownload && response.isSuccessful() && response.body() != null) {
                    sendResponse(new SimpleResponse(true, code, responseHeaders, null,
                            response.body().byteStream(), response.body().contentLength(), null));
                    if (canceled) {
                        response.close();
                    }
                    return;
                }
                byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
                response.close();
                if (response.isSuccessful()) {
                    if (cacheable && cacheClient != null) {
                        cacheClient.write(getCacheKey(), data);
                    }
                    sendResponse(SimpleResponse.success(code, responseHeaders, data));
                } else {
                    sendResponse(new SimpleResponse(false, code, responseHeaders, data, null, data.length,
                            response.message()));
                }
            }
        });
    }

    private okhttp3.Request buildHttpRequest(String target) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (method == METHOD_POST) {
            RequestBody requestBody;
            if (body != null) {
                String type = headers.get("Content-Type");
                requestBody = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), body);
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                requestBody = form.build();
            }
            builder.url(target).post(requestBody);
        } else {
            Uri.Builder uri = Uri.parse(target).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    uri.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(uri.build().toString()).get();
        }
        return builder.build();
    }

    private void reportStatistics(int code, long startTime) {
        long duration = SystemClock.elapsedRealtime() - startTime;
        for (RequestStatisticsListener listener : statisticsListeners) {
            listener.onRequestStatistics(this, code, duration);
        }
    }

    @Override
    public void sendResponse(Response response) {
        if (canceled) {
            return;
        }
        finished = true;
        leaveGroup();
        ResponseReceiver r = receiver;
        if (r != null) {
            r.onRequestFinsh(this, response);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (canceled || finished) {
            return false;
        }
        canceled = true;
        Call running = call;
        if (running != null && mayInterruptIfRunning) {
            running.cancel();
        }
        leaveGroup();
        RequestCancelListener listener = cancelListener;
        if (listener != null) {
            listener.onRequestCanceled(this);
        }
        return true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isDead() {
        return canceled || finished;
    }

    @Override
    public Request setResponseReceiver(ResponseReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    @Override
    public Request setRequestUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public Request setNotifyAuthUrl(String url) {
        this.notifyAuthUrl = url;
        return this;
    }

    @Override
    public String getNotifyAuthUrl() {
        return notifyAuthUrl;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public String getSequenceRequestUrl() {
        return sentUrl != null ? sentUrl : url;
    }

    @Override
    public Request setRequestParam(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    @Override
    public Request setRequestParams(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    @Override
    public Request setRequestHeaders(Map<String, String> values) {
        if (values != null) {
            headers.putAll(values);
        }
        return this;
    }

    @Override
    public Request setRequestBody(byte[] body) {
        this.body = body;
        return this;
    }

    @Override
    public Request setRequestPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    @Override
    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public Request setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    @Override
    public String getCacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    @Override
    public Request setReadCacheOnly(boolean readCacheOnly) {
        this.readCacheOnly = readCacheOnly;
        return this;
    }

    @Override
    public boolean isReadCacheOnly() {
        return readCacheOnly;
    }

    @Override
    public Request setCacheKey(String key) {
        this.cacheKey = key;
        return this;
    }

    @Override
    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public CacheClient getCacheClient() {
        return cacheClient;
    }

    @Override
    public Request setCacheClient(CacheClient client) {
        this.cacheClient = client;
        return this;
    }

    @Override
    public Request setMemoryCacheClient(MemoryCacheClient client) {
        this.cacheClient = client;
        return this;
    }

    @Override
    public Request setPriority(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        return this;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Request setTag(int key, Object val) {
        if (val == null) {
            tags.remove(key);
        } else {
            tags.put(key, val);
        }
        return this;
    }

    @Override
    public Object getTag(int key) {
        return tags.get(key);
    }

    @Override
    public void addReqest2Group(String id) {
        if (id == null) {
            return;
        }
        leaveGroup();
        groupId = id;
        Set<RequestImpl> group = sGroups.get(id);
        if (group == null) {
            group = Collections.newSetFromMap(new ConcurrentHashMap<RequestImpl, Boolean>());
            Set<RequestImpl> previous = ((ConcurrentHashMap<String, Set<RequestImpl>>) sGroups).putIfAbsent(id, group);
            if (previous != null) {
                group = previous;
            }
        }
        group.add(this);
    }

    @Override
    public void removeReqFromGroup(String id) {
        Set<RequestImpl> group = id == null ? null : sGroups.get(id);
        if (group != null) {
            group.remove(this);
        }
        if (id != null && id.equals(groupId)) {
            groupId = null;
        }
    }

    private void leaveGroup() {
        String id = groupId;
        if (id != null) {
            removeReqFromGroup(id);
        }
    }

    private Set<RequestImpl> myGroup() {
        String id = groupId;
        Set<RequestImpl> group = id == null ? null : sGroups.get(id);
        return group == null ? Collections.<RequestImpl>singleton(this) : group;
    }

    @Override
    public void cancelGroupRequest(boolean mayInterruptIfRunning) {
        for (RequestImpl request : myGroup().toArray(new RequestImpl[0])) {
            request.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public void pauseGroupRequset() {
        for (RequestImpl request : myGroup()) {
            request.pauseRequset();
        }
    }

    @Override
    public void resumeGroupRequest() {
        for (RequestImpl request : myGroup().toArray(new RequestImpl[0])) {
            request.resumeRequest();
        }
    }

    @Override
    public UrlRewriter getUrlRewriter() {
        return urlRewriter;
    }

    @Override
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        this.urlRewriter = urlRewriter;
    }

    @Override
    public void pauseRequset() {
        if (call == null) {
            paused = true;
        }
    }

    @Override
    public void resumeRequest() {
        paused = false;
        if (startPending) {
            startPending = false;
            start();
        }
    }

    @Override
    public Request markHugeDownload() {
        hugeDownload = true;
        return this;
    }

    @Override
    public boolean isHugeDownload() {
        return hugeDownload;
    }

    @Override
    public Request setPerfTag(String perfTag) {
        this.perfTag = perfTag;
        return this;
    }

    @Override
    public void registerStatisticsListener(RequestStatisticsListener listener) {
        if (listener != null && !statisticsListeners.contains(listener)) {
            statisticsListeners.add(listener);
        }
    }

    @Override
    public void unregisterStatisticsListener(RequestStatisticsListener listener) {
        statisticsListeners.remove(listener);
    }

    @Override
    public void clearProtocolRequest(String protocol) {
        for (Set<RequestImpl> group : sGroups.values()) {
            for (RequestImpl request : group.toArray(new RequestImpl[0])) {
                String target = request.url;
                if (protocol != null && target != null && target.startsWith(protocol)) {
                    request.cancel(true);
                }
            }
        }
    }

    @Override
    public void setRequestCancelListener(RequestCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public RequestCancelListener getRequestCancelListener() {
        return cancelListener;
    }

    @Override
    public String toString() {
        return "Request{" + (perfTag != null ? perfTag + " " : "") + url + "}";
    }

    /**
     * A response held in memory, or streamed for a huge download.
     */
    static final class SimpleResponse implements Response {
        private final boolean success;
        private final int statusCode;
        private final Map<String, String> headers;
        private final byte[] data;
        private final InputStream stream;
        private final long length;
        private final String error;

        SimpleResponse(boolean success, int statusCode, Map<String, String> headers, byte[] data,
                       InputStream stream, long length, String error) {
            this.success = success;
            this.statusCode = statusCode;
            this.headers = headers;
            this.data = data;
            this.stream = stream;
            this.length = length;
            this.error = error;
        }

        static SimpleResponse success(int code, Map<String, String> headers, byte[] data) {
            return new SimpleResponse(true, code, headers, data, null, data.length, null);
        }

        static SimpleResponse failure(int code, String error) {
            return new SimpleResponse(false, code, Collections.<String, String>emptyMap(), null, null, 0, error);
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public Response clone() {
            return new SimpleResponse(success, statusCode, headers, data, stream, length, error);
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public long dataLength() {
            return length;
        }

        @Override
        public String getErrorDescription() {
            return error;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return headers;
        }

        @Override
        public String getResponseHeader(String headerName) {
            if (headers == null || headerName == null) {
                return null;
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (headerName.equalsIgnoreCase(e.getKey())) {
                    return e.getValue();
                }
            }
            return null;
        }

        @Override
        public RequestInputStream getResponseBody() {
            final InputStream in = stream != null ? stream : new ByteArrayInputStream(data == null ? new byte[0] : data);
            return new RequestInputStream() {
                @Override
                public byte[] toBytes() {
                    if (data != null) {
                        return data;
                    }
                    try {
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        return out.toByteArray();
                    } catch (IOException e) {
                        return null;
                    }
                }

                @Override
                public int length() {
                    return (int) length;
                }

                @Override
                public int read() throws IOException {
                    return in.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return in.read(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    in.close();
                }
            };
        }
    }
}
