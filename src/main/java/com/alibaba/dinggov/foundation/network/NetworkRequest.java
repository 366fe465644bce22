/*
 * Describes one network call and assembles it through Builder. A request carries the endpoint
 * (baseUrl, domain, path, method, version), string parameters and headers, list-valued parameters
 * and headers, and body payloads stored under reserved parameter keys. It also carries per-request
 * flags for caching, encryption, retry, timeout and silent mode. Callers chain Builder setters and
 * then call build(), which drops unusable headers and hands the builder's own collections to the
 * new request. After that, only params and requestTime can be replaced on the request.
 * Builder(NetworkRequest) starts a new builder from some fields of an existing request.
 */
package com.alibaba.dinggov.foundation.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.ByteUtils;
import taurus.ParamMap;
import taurus.SignerStrategy;

public class NetworkRequest {

    /**
     * The SOURCE retention means this annotation exists only for the compiler and IDE checks on
     * parameters such as setMethod's, so any string still compiles and is stored unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        /**
         * GET method
         */
        String GET = "GET";
        /**
         * POST method
         */
        String POST = "POST";
    }

    /**
     * Builder starts every request at Normal unless setResultType is called.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {
        /**
         * 普通数据
         */
        String Normal = "Normal";
        /**
         * 列表数据
         */
        String List = "List";
        /**
         * 分页数据
         */
        String PageList = "PageList";
    }

    /**
     * Builder starts every request at normal unless setParamType is called.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParamType {
        /**
         * 常规参数
         */
        String normal = "normal";
        /**
         * json
         */
        String json = "json";
        /**
         * file
         */
        String file = "file";
    }

    /**
     * These are reserved keys inside params where body payloads are kept: setBody and setJsonBody
     * use singleBodyKey, setBytesBody uses bytesBodyKey, and setFileBody uses fileBodyKey, so an
     * ordinary parameter with the same name shares that key.
     */
    public static final String singleBodyKey = "single-body";
    public static final String bytesBodyKey  = "bytes-body";
    public static final String fileBodyKey   = "file-body";
    public static final String fileNameKey   = "file-name";

    private String                  baseUrl; // 指定主域名，默认不传
    private String                  path; // 接口path
    private Map<String, String>     params;
    private Map<String, String>     headers;
    /**
     * Taken from Builder.setCallback and null unless it was set there.
     */
    private SignerStrategy          callback;
    /**
     * The initializer is always overwritten by the constructor with the builder's method, which
     * itself defaults to POST.
     */
    private String                  method      = Method.POST;
    private Map<String, List<String>> listParams;
    private Map<String, List<String>> listHeaders;
    /**
     * Holds keys in the order addParam was called; putParam and the other put methods do not add
     * to it.
     */
    private List<String>            paramNames;
    private String                  version     = "1.0"; // 默认1.0
    private String                  domain;
    private String                  tag         = "";
    private boolean                 forceRefresh        = false; // 本次请求是否需要忽略缓存
    private boolean                 encrypted           = false; // 请求参数是否需要加密
    private long                    timeout; // 本次请求的超时时间

    private boolean                 retryable           = true; // 请求是否支持重试
    /**
     * No builder setter fills this, so it stays 0 until setRequestTime is called on the finished
     * request.
     */
    private long                    requestTime;
    private String                  resultType; // 请求数据类型
    private String                  paramType; // 参数类型
    private boolean                 cacheable; // 是否需要缓存
    private boolean                 silent; // 是否是静默请求
    /**
     * It is 0 unless Builder.setRetryInterval was used.
     */
    private long                    retryInterval;

    /**
     * 是否支持重试
     * @return
     */
    public boolean isRetryable() {
        return retryable;
    }

    /**
     * 重试时间
     * @return
     */
    public long getRetryInterval() {
        return retryInterval;
    }

    public SignerStrategy getCallback() {
        return callback;
    }

    /**
     * 超时时间
     * @return
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * header
     * @return
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 是否启用缓存
     * @return
     */
    public boolean isCacheable() {
        return cacheable;
    }

    /**
     * 请求方法
     * @return
     */
    public String getMethod() {
        return method;
    }

    /**
     * 是否强制忽略缓存
     * @return
     */
    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * 参数是否加密
     * @return
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * 请求数据类型
     * @return
     */
    public String getResultType() {
        return resultType;
    }

    /**
     * 请求参数
     * @return
     */
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Builds for example NetworkRequest{path='p', baseUrl='null', params=a:1;, headers=h:2;,
        // method=POST, version='1.0'}, because the prefix string already supplies the comma before
        // each section; both params and headers must be non-null here.
        StringBuilder paramsStr = new StringBuilder(", params=");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramsStr.append(entry.getKey() + ":" + entry.getValue() + ";");
        }
        paramsStr.append(", headers=");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            paramsStr.append(entry.getKey() + ":" + entry.getValue() + ";");
        }
        return "NetworkRequest{" +
                "path='" + path + '\'' +
                ", baseUrl='" + baseUrl + "'" +
                paramsStr.toString() +
                ", method=" + method +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Swaps in the caller's map by reference, replacing the one shared with the builder.
     */
    public NetworkRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDomain() {
        return domain;
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public String getParamType() {
        return paramType;
    }

    public NetworkRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public Map<String, List<String>> getListParams() {
        return listParams;
    }

    public Map<String, List<String>> getListHeaders() {
        return listHeaders;
    }

    public List<String> getParamNames() {
        return paramNames;
    }

    public boolean isSilent() {
        return silent;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * It is the only setter besides setParams on a built request.
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Copies references, not contents, so headers, params, listParams, listHeaders and paramNames
     * are the very objects the builder holds, and builder calls made after build() also change
     * this request.
     */
    private NetworkRequest(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.domain = builder.domain;
        this.path = builder.path;
        this.method = builder.method;
        this.callback = builder.callback;
        this.headers = builder.headers;
        this.params = builder.params;
        this.listParams = builder.listParams;
        this.listHeaders = builder.listHeaders;
        this.paramNames = builder.paramNames;

        this.version = builder.version;
        this.tag = builder.tag;
        this.forceRefresh = builder.forceRefresh;
        this.timeout = builder.timeout;
        this.resultType = builder.resultType;
        this.encrypted = builder.encrypted;
        this.retryInterval = builder.retryInterval;
        this.paramType = builder.paramType;

        this.cacheable = builder.cacheable;
        this.silent = builder.silent;
        this.retryable = builder.retryable;
    }

    /**
     * Collects settings with defaults POST, version 1.0, result type Normal, param type normal,
     * retryable true, and caching, encryption, forceRefresh and silent all false.
     */
    public static class Builder {
        private String                  baseUrl; // 指定主域名，默认不传
        private String                  path; // 接口path
        private final Map<String, String>     headers = new HashMap<>(8);
        private final Map<String, String>     params = new ParamMap<>();
        private final Map<String, List<String>> listParams = new HashMap<>(8);
        private final Map<String, List<String>> listHeaders = new HashMap<>(8);
        private final List<String>            paramNames = new ArrayList<>();
        private String                  method      = Method.POST;
        private String                  version     = "1.0"; // 默认1.0
        private String                  resultType  = ResultType.Normal;
        private boolean                 forceRefresh        = false; // 本次请求是否需要忽略缓存
        private boolean                 encrypted           = false; // 请求参数是否需要加密
        private long                    timeout; // 本次请求的超时时间

        private String                  domain;
        private String                  tag         = "";
        private long                    retryInterval;
        private boolean                 retryable   = true;
        private boolean                 cacheable = false; // 是否需要缓存
        private SignerStrategy          callback = null;
        private boolean                 silent  = false; // 是否静默
        private String                  paramType = ParamType.normal;

        public Builder() {
        }

        /**
         * Only baseUrl, path, params, headers, method and version are carried over, and every
         * other setting reverts to the Builder defaults. For example, a source with encrypted true
         * yields a builder with encrypted false. putAll copies the entries, so later changes here
         * do not reach the source request's maps.
         */
        public Builder(NetworkRequest networkRequest) {
            this.baseUrl = networkRequest.baseUrl;
            this.path = networkRequest.path;
            this.params.putAll(networkRequest.params);
            this.headers.putAll(networkRequest.headers);
            this.method = networkRequest.method;
            this.version = networkRequest.version;
        }

        /**
         * 设置主域名
         * @param baseUrl
         * @return
         */
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setParamType(@ParamType String paramType) {
            this.paramType = paramType;
            return this;
        }

        public Builder setCacheable(boolean isCacheable) {
            this.cacheable = isCacheable;
            return this;
        }

        /**
         * 设置请求数据类型
         * @param resultType
         * @return
         */
        public Builder setResultType(@ResultType String resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder setCallback(SignerStrategy callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 设置请求参数
         * @param s
         * @return
         */
        public Builder setBody(String s) {
            // Stores the string as given, null included, under singleBodyKey.
            this.params.put(singleBodyKey, s);
            return this;
        }

        /**
         * 上传文件
         * @param bytes
         * @return
         */
        public Builder setFileBody(byte[] bytes) {
            // Encodes the bytes with ByteUtils using a different flag argument than setBytesBody,
            // and stores the result under fileBodyKey; there is no null check here.
            this.params.put(fileBodyKey, ByteUtils.encodeToString(bytes, 0));
            return this;
        }

        /**
         * 设置json参数
         * @param o
         * @return
         */
        public Builder setJsonBody(Object o) {
            // A null object is ignored. Otherwise fastjson serializes it, so a map holding a=1
            // becomes {"a":1} under singleBodyKey, the same key setBody uses.
            if (o != null) {
                this.params.put(singleBodyKey, JSON.toJSONString(o));
            }
            return this;
        }

        public Builder setBytesBody(byte[] body) {
            // A null array leaves params untouched.
            if (body != null) {
                this.params.put(bytesBodyKey, ByteUtils.encodeToString(body, 2));
            }
            return this;
        }

        /**
         * 设置重试时间
         * @param retryInterval
         * @return
         */
        public Builder setRetryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        /**
         * 是否支持重试
         * @param retryable
         * @return
         */
        public Builder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * 设置是否需要忽略缓存
         * @param forceRefresh
         * @return
         */
        public Builder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        /**
         * 设置是否需要加密
         * @param encrypted
         * @return
         */
        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * 设置需要忽略缓存
         * @return
         */
        public Builder enableForceRefresh() {
            // Equivalent to setForceRefresh(true).
            this.forceRefresh = true;
            return this;
        }

        public Builder setMethod(@Method String method) {
            this.method = method;
            return this;
        }

        /**
         * 添加请求参数
         * @param key
         * @param value
         * @return
         */
        public Builder putParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * 添加请求参数，同时保存参数名称
         * @param key
         * @param value
         * @return
         */
        public Builder addParam(String key, String value) {
            // Also appends key to paramNames, so calling this twice with one key lists that key
            // twice.
            this.params.put(key, value);
            paramNames.add(key);
            return this;
        }

        /**
         * Clears the key from params, listParams and listHeaders; headers and paramNames are left
         * as they are.
         */
        public Builder removeParam(String key) {
            this.params.remove(key);
            this.listParams.remove(key);
            this.listHeaders.remove(key);
            return this;
        }

        public Builder replaceParam(String key, String value) {
            // Unlike putParam, this drops any existing entry for the key before the put, whatever
            // ParamMap does with repeated keys.
            this.params.remove(key);
            this.params.put(key, value);
            return this;
        }

        /**
         * 添加请求参数
         * @param key
         * @param value
         * @return
         */
        public Builder putIntParam(String key, int value) {
            // String.valueOf turns 42 into "42"; the long and boolean variants below do the same,
            // for example true becomes "true".
            this.params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * 添加请求参数
         * @param key
         * @param value
         * @return
         */
        public Builder putLongParam(String key, long value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * 添加请求参数
         * @param key
         * @param value
         * @return
         */
        public Builder putBooleanParam(String key, boolean value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * 添加请求参数
         * @param key
         * @param values
         * @return
         */
        public Builder putParamValues(String key, List<String> values) {
            // Each value is put under the same key and, unlike putListParams, nothing goes into
            // listParams; an empty list adds nothing and values must not be null.
            for (String value : values) {
                this.params.put(key, value);
            }
            return this;
        }

        /**
         * 设置list 类型的参数
         * @param key
         * @param values
         * @return
         */
        public Builder putListParams(String key, List<String> values) {
            // Besides the per-value puts, the whole list is kept in listParams by reference, so
            // later edits to the caller's list show up there.
            for (String value : values) {
                this.params.put(key, value);
            }
            this.listParams.put(key, values);
            return this;
        }

        public Builder putListHeaders(String key, List<String> values) {
            // These list headers bypass the empty-value filtering that build() applies to headers.
            this.listHeaders.put(key, values);
            return this;
        }

        /**
         * A null key or an empty value is accepted here but removed later by build().
         */
        public Builder putHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public NetworkRequest build() {
            // Filters through the iterator because removing from the map during a for-each would
            // throw ConcurrentModificationException. TextUtils.isEmpty treats null and "" alike,
            // so headers {a:"", b:"x", null:"y"} leave only b.
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                if (item.getKey() == null || TextUtils.isEmpty(item.getValue())) {
                    iterator.remove();
                }
            }

            // The builder's collections are handed over as they are, so they are shared with the
            // returned request.
            return new NetworkRequest(this);
        }
    }
}
