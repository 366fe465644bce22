/*
 * Wraps a doraemon Request so that the actual download goes through OkHttp, while every other
 * setting and query is forwarded to a wrapped delegate request. setRequestUrl builds the OkHttp
 * request and also passes the URL to the delegate. start enqueues that request on a client owned
 * by this instance and, when the call ends, hands the registered ResponseReceiver a minimal
 * Response built on the spot. Callers must therefore set the URL and the receiver before start:
 * with no URL start does nothing, and with no receiver the result is dropped. Cancellation
 * also stops the OkHttp call; caching, priority, tags and grouping all live in the delegate.
 */
package taurus;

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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class ImageRequest implements Request {

    /**
     * Set by setResponseReceiver and read on OkHttp's callback thread when the call finishes.
     * While it is null, the outcome is not reported.
     */
    ResponseReceiver responseReceiver;
    /**
     * A new client is created for each ImageRequest, so each instance has its own connection pool
     * and dispatcher.
     */
    OkHttpClient client;
    /**
     * Receives every Request call except start, setResponseReceiver, getCacheClient and
     * getUrlRewriter. It is never null after construction.
     */
    Request delegate;
    /**
     * Null until setRequestUrl is called and rebuilt on each call, so start downloads the last URL
     * that was set.
     */
    okhttp3.Request okHttpRequest;
    /**
     * The call enqueued by the last start, kept so that cancel can stop it.
     */
    volatile Call okHttpCall;

    private String TAG = "ImageRequest";

    /**
     * Rejecting a null delegate here lets every forwarding method call it without a check.
     */
    public ImageRequest(Request delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("ImageRequest init request can't be null");
        }
        this.delegate = delegate;
        client = new OkHttpClient();
    }


    @Override
    public void start() {
        WorkLog.logDebug(TAG, "start 带端口号的图片下载");
        // Without a prior setRequestUrl there is nothing to send, and start returns without
        // notifying anyone.
        if (okHttpRequest != null) {
            WorkLog.logDebug(TAG, "start 带端口号的图片下载:" + okHttpRequest.url().toString());
            // enqueue runs the call asynchronously, so both callbacks below execute on an OkHttp
            // worker thread rather than the caller's thread.
            okHttpCall = client.newCall(okHttpRequest);
            okHttpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (responseReceiver != null && !call.isCanceled()) {
                        // A transport failure, such as no connection or a timeout, is reported
                        // as a Response whose isSuccess is false and whose other fields are all
                        // zero or null. The IOException itself is not passed on. A cancelled call
                        // is not reported.
                        responseReceiver.onRequestFinsh(ImageRequest.this, new com.alibaba.doraemon.request.Response() {
                            @Override
                            public boolean isSuccess() {
                                return false;
                            }

                            @Override
                            public com.alibaba.doraemon.request.Response clone() {
                                return null;
                            }

                            @Override
                            public int getStatusCode() {
                                return 0;
                            }

                            @Override
                            public long dataLength() {
                                return 0;
                            }

                            @Override
                            public String getErrorDescription() {
                                return null;
                            }

                            @Override
                            public Map<String, String> getResponseHeaders() {
                                return null;
                            }

                            @Override
                            public String getResponseHeader(String headerName) {
                                return null;
                            }

                            @Override
                            public RequestInputStream getResponseBody() {
                                return null;
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // The body is read in full here, which also closes the response; any error
                    // yields an empty array.
                    byte[] data;
                    try {
                        data = response.body().bytes();
                    } catch (Exception e) {
                        data = new byte[0];
                    }
                    final byte[] bodyBytes = data;
                    if (responseReceiver != null && !call.isCanceled()) {
                        // Only a 2xx status code counts as success, and the status code is
                        // passed on. Length and headers are not filled in.
                        responseReceiver.onRequestFinsh(ImageRequest.this, new com.alibaba.doraemon.request.Response() {
                            @Override
                            public boolean isSuccess() {
                                return response.isSuccessful();
                            }

                            @Override
                            public com.alibaba.doraemon.request.Response clone() {
                                return null;
                            }

                            @Override
                            public int getStatusCode() {
                                return response.code();
                            }

                            @Override
                            public long dataLength() {
                                return 0;
                            }

                            @Override
                            public String getErrorDescription() {
                                return null;
                            }

                            @Override
                            public Map<String, String> getResponseHeaders() {
                                return null;
                            }

                            @Override
                            public String getResponseHeader(String headerName) {
                                return null;
                            }

                            @Override
                            public RequestInputStream getResponseBody() {
                                // The body was read in full when onResponse ran, so these
                                // methods serve the bytes held in memory.
                                return new RequestInputStream() {
                                    private final ByteArrayInputStream bodyStream = new ByteArrayInputStream(bodyBytes);

                                    @Override
                                    public byte[] toBytes() {
                                        // A body that failed to read is an empty array instead
                                        // of an exception.
                                        return bodyBytes;
                                    }

                                    @Override
                                    public int length() {
                                        // The length is taken from the body bytes, and any
                                        // error gives 0.
                                        return bodyBytes.length;
                                    }

                                    @Override
                                    public int read() throws IOException {
                                        // Reads one byte from the body, or -1 at its end.
                                        return bodyStream.read();
                                    }
                                };
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Cancels the OkHttp call enqueued by start, if any, and the delegate.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Call call = okHttpCall;
        if (call != null) {
            call.cancel();
        }
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public boolean isDead() {
        return delegate.isDead();
    }

    /**
     * The receiver is kept on this object rather than the delegate, because start delivers results
     * itself.
     */
    @Override
    public Request setResponseReceiver(ResponseReceiver receiver) {
        this.responseReceiver = receiver;
        return this;
    }

    @Override
    public Request setRequestUrl(String url) {
        // The Connection: close header asks the server not to keep the connection open after the
        // response. An invalid URL makes the OkHttp builder throw IllegalArgumentException before
        // the delegate sees the URL. Otherwise the URL goes to both sides, so getRequestUrl
        // returns what was set here.
        okHttpRequest = new okhttp3.Request.Builder().url(url).addHeader("Connection", "close").build();
        delegate.setRequestUrl(url);
        WorkLog.logDebug(TAG, "setRequestUrl 带端口号的图片下载:" + url);
        return this;
    }

    @Override
    public Request setNotifyAuthUrl(String url) {
        delegate.setNotifyAuthUrl(url);
        return this;
    }

    @Override
    public String getNotifyAuthUrl() {
        return delegate.getNotifyAuthUrl();
    }

    @Override
    public String getRequestUrl() {
        return delegate.getRequestUrl();
    }

    /**
     * Params, headers, body, retry policy and method are stored on the delegate only. The OkHttp
     * request is built from the URL and the Connection header alone and carries none of them.
     */
    @Override
    public Request setRequestParam(String key, String value) {
        delegate.setRequestParam(key, value);
        return this;
    }

    @Override
    public Request setRequestParams(Map<String, String> params) {
        delegate.setRequestParams(params);
        return this;
    }

    @Override
    public Request setRequestHeaders(Map<String, String> headers) {
        delegate.setRequestHeaders(headers);
        return this;
    }

    @Override
    public Request setRequestBody(byte[] body) {
        delegate.setRequestBody(body);
        return this;
    }

    @Override
    public Request setRequestPolicy(RetryPolicy retryPolicy) {
        delegate.setRequestPolicy(retryPolicy);
        return this;
    }

    @Override
    public boolean isCacheable() {
        return delegate.isCacheable();
    }

    @Override
    public Request setCacheable(boolean cacheable) {
        delegate.setCacheable(cacheable);
        return this;
    }

    @Override
    public String getCacheKey() {
        return delegate.getCacheKey();
    }

    @Override
    public Request setReadCacheOnly(boolean readCacheOnly) {
        delegate.setReadCacheOnly(readCacheOnly);
        return this;
    }

    @Override
    public boolean isReadCacheOnly() {
        return delegate.isReadCacheOnly();
    }

    @Override
    public Request setCacheKey(String key) {
        delegate.setCacheKey(key);
        return this;
    }

    @Override
    public void setMethod(int method) {
        delegate.setMethod(method);
    }

    /**
     * Always returns null; setCacheClient stores its client on the delegate only.
     */
    @Override
    public CacheClient getCacheClient() {
        return null;
    }

    @Override
    public Request setCacheClient(CacheClient client) {
        delegate.setCacheClient(client);
        return this;
    }

    @Override
    public Request setMemoryCacheClient(MemoryCacheClient cacheClient) {
        delegate.setMemoryCacheClient(cacheClient);
        return this;
    }

    @Override
    public Request setPriority(Priority priority) {
        delegate.setPriority(priority);
        return this;
    }

    @Override
    public Priority getPriority() {
        return delegate.getPriority();
    }

    @Override
    public Request setTag(int key, Object val) {
        delegate.setTag(key, val);
        return this;
    }

    @Override
    public Object getTag(int key) {
        return delegate.getTag(key);
    }

    @Override
    public void addReqest2Group(String id) {
        delegate.addReqest2Group(id);
    }

    @Override
    public void removeReqFromGroup(String id) {
        delegate.removeReqFromGroup(id);
    }

    @Override
    public void cancelGroupRequest(boolean mayInterruptIfRunning) {
        delegate.cancelGroupRequest(mayInterruptIfRunning);
    }

    @Override
    public void pauseGroupRequset() {
        delegate.pauseGroupRequset();
    }

    @Override
    public void resumeGroupRequest() {
        delegate.resumeGroupRequest();
    }

    /**
     * Always null here. setUrlRewriter hands its rewriter to the delegate only, and start never
     * applies a rewriter to the URL.
     */
    @Override
    public UrlRewriter getUrlRewriter() {
        return null;
    }

    @Override
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        delegate.setUrlRewriter(urlRewriter);
    }

    @Override
    public void pauseRequset() {
        delegate.pauseRequset();
    }

    @Override
    public void resumeRequest() {
        delegate.resumeRequest();
    }

    @Override
    public Request markHugeDownload() {
        delegate.markHugeDownload();
        return this;
    }

    @Override
    public boolean isHugeDownload() {
        return delegate.isHugeDownload();
    }

    @Override
    public Request setPerfTag(String perfTag) {
        delegate.setPerfTag(perfTag);
        return this;
    }

    @Override
    public void registerStatisticsListener(RequestStatisticsListener listener) {
        delegate.registerStatisticsListener(listener);
    }

    @Override
    public void unregisterStatisticsListener(RequestStatisticsListener listener) {
        delegate.unregisterStatisticsListener(listener);
    }

    @Override
    public void clearProtocolRequest(String protocol) {
        delegate.clearProtocolRequest(protocol);
    }

    @Override
    public void setRequestCancelListener(RequestCancelListener listener) {
        delegate.setRequestCancelListener(listener);
    }

    @Override
    public RequestCancelListener getRequestCancelListener() {
        return delegate.getRequestCancelListener();
    }

    /**
     * Responses sent this way go to the delegate, not through the responseReceiver that start
     * uses.
     */
    @Override
    public void sendResponse(com.alibaba.doraemon.request.Response response) {
        delegate.sendResponse(response);
    }
}
