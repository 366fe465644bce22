/*
 * Starts, preloads or stops loading cached resources, each identified by a CacheKey, so calls with
 * the same user and key refer to one resource.
 */
package taurus;

import com.alibaba.wukong.Callback;

/**
 * 缓存资源加载处理
 */
public interface ResourceMessageHandler {

    /**
     * 启动加载缓存资源
     */
    void handleGetResourceMessage(CacheKey cacheKey, Callback<Object> callback);
    void handlePreloadMessage(CacheKey cacheKey);
    void stopLoadResource(CacheKey cacheKey);
}
