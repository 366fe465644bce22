/*
 * The REQUEST artifact: one HTTP request, built with its URL, parameters, headers, body, method,
 * cache settings, priority and tags, then started; the result goes to its ResponseReceiver.
 * Requests can be put into named groups that are paused, resumed or cancelled together.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.Priority;

import java.util.Map;

public interface Request {
    int METHOD_GET = 0;
    int METHOD_POST = 1;

    void start();

    boolean cancel(boolean mayInterruptIfRunning);

    boolean isCanceled();

    boolean isDead();

    Request setResponseReceiver(ResponseReceiver receiver);

    Request setRequestUrl(String url);

    Request setNotifyAuthUrl(String url);

    String getNotifyAuthUrl();

    String getRequestUrl();

    /**
     * The URL as it is actually sent, after rewriting; the plain request URL unless the
     * implementation rewrites it.
     */
    default String getSequenceRequestUrl() {
        return getRequestUrl();
    }

    Request setRequestParam(String key, String value);

    Request setRequestParams(Map<String, String> params);

    Request setRequestHeaders(Map<String, String> headers);

    Request setRequestBody(byte[] body);

    Request setRequestPolicy(RetryPolicy retryPolicy);

    boolean isCacheable();

    Request setCacheable(boolean cacheable);

    String getCacheKey();

    Request setReadCacheOnly(boolean readCacheOnly);

    boolean isReadCacheOnly();

    Request setCacheKey(String key);

    void setMethod(int method);

    /**
     * Whether equal requests in flight may share one call; an implementation that cannot merge
     * ignores it.
     */
    default void setMergeRequestEnable(boolean enable) {
    }

    CacheClient getCacheClient();

    Request setCacheClient(CacheClient client);

    Request setMemoryCacheClient(MemoryCacheClient cacheClient);

    Request setPriority(Priority priority);

    Priority getPriority();

    Request setTag(int key, Object val);

    Object getTag(int key);

    void addReqest2Group(String id);

    void removeReqFromGroup(String id);

    void cancelGroupRequest(boolean mayInterruptIfRunning);

    void pauseGroupRequset();

    void resumeGroupRequest();

    UrlRewriter getUrlRewriter();

    void setUrlRewriter(UrlRewriter urlRewriter);

    void pauseRequset();

    void resumeRequest();

    Request markHugeDownload();

    boolean isHugeDownload();

    Request setPerfTag(String perfTag);

    void registerStatisticsListener(RequestStatisticsListener listener);

    void unregisterStatisticsListener(RequestStatisticsListener listener);

    void clearProtocolRequest(String protocol);

    void setRequestCancelListener(RequestCancelListener listener);

    RequestCancelListener getRequestCancelListener();

    void sendResponse(Response response);
}
