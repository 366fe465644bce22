/*
 * Describes one request for caching: page scope, cache key, parameters, tags, a force-refresh flag
 * and a creation timestamp. buildCacheKey combines these into the cache key, and setCustomKey
 * replaces scope and key in that result.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RequestDescriptor {
    /**
     * 页面唯一key
     */
    public String scope;
    /**
     * 请求缓存的唯一key
     */
    public String key;
    /**
     * 请求携带的参数
     */
    public HashMap<String, Object> params = new HashMap<>();
    /**
     * 请求的特征
     */
    public List<String> tags = new ArrayList<>();
    /**
     * 是否强制刷新
     */
    public boolean forceRefresh = false;
    /**
     * 时间戳
     */
    long timestamp = System.currentTimeMillis();
    public String label;
    /**
     * 这里可以覆盖自定的key
     */
    private String customKey;

    /**
     * @param scope 页面唯一key
     * @param key   请求缓存的唯一key
     * @param tags  请求的特征
     */
    public RequestDescriptor(String scope, String key, List<String> tags) {

        this.scope = scope;
        this.key = key;
        // Tags are copied into this object's own list, so later changes to the caller's list are
        // not seen here; null leaves the list empty.
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    public RequestDescriptor(String scope, String key, String... tags) {
        this.scope = scope;
        this.key = key;
        this.tags.addAll(Arrays.asList(tags));
    }

    /**
     * tags is public and can be set to null from outside; in that case the getter installs a fresh
     * empty list.
     */
    public List<String> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Stores the map reference as given, replacing the default empty map.
     */
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * The timestamp is fixed at construction, so repeated calls return the same key, while
     * descriptors created in different milliseconds get different keys. For example, scope "home",
     * key "list" and timestamp 1000 give "home_list_1000"; after setCustomKey("feed") the result
     * is "feed_1000".
     */
    public String buildCacheKey() {
        if (!TextUtils.isEmpty(customKey)) {
            return customKey + "_" + timestamp;
        }
        return scope + "_" + key + "_" + timestamp;

    }

    public void setCustomKey(String key) {
        this.customKey = key;
    }
}
