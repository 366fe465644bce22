/*
 * Describes one HTTP request. Factory methods set the method, parameter type, content type and the
 * Defaults.PARAMS_PROVIDER parameter provider, and chained setters add the base URL, parser and
 * flags. The base URL starts as the GlobalRequestConfig value, and getApiName joins it with the
 * path to form the address.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.network.ContentType;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.lang.reflect.Type;

/**
 * A class describing the details of a single HTTP request.
 */
public final class RequestConfig implements RequestSpec {
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A null or empty value is ignored, which keeps the global base URL taken in the constructor.
     */
    public RequestConfig setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
        }
        return this;
    }

    private String baseUrl;
    private Type responseType;
    private RequestMethod method;
    private long readTimeout;
    private ContentType contentType;
    private ParamType paramType;
    private boolean ignoreCache;
    private boolean cacheEnabled;
    private boolean retryable;
    private String url;
    /**
     * Cached result of getApiName, filled only for absolute URLs.
     */
    private String fullUrl;
    private long connectTimeout;
    private String tag;
    private ResultHandler parser;
    private ParamsProvider interceptor;
    private String minVersion;

    /**
     * The base URL is copied from GlobalRequestConfig here, so a later global change does not
     * reach configs already built.
     */
    private RequestConfig() {
        baseUrl = GlobalRequestConfig.getInstance().getBaseUrl();
        // retryable starts true and ignoreCache false until setRetryable or setIgnoreCache changes
        // them.
        retryable = true;
        ignoreCache = false;
    }

    @Override
    public ParamType getParamType() {
        return paramType;
    }

    @Override
    public boolean isRetryable() {
        return cacheEnabled;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return method;
    }

    /**
     * {@inheritDoc}
     *
     * <p>By default, this method returns {@code null}.
     */
    @Override
    public Type getResponseType() {
        return responseType;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public boolean isSecure() {
        return ignoreCache;
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default connect timeout defined value is 0.
     */
    @Override
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default network timeout defined by the command is 0.
     */
    @Override
    public long getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String getUrl() {
        return tag;
    }

    @Override
    public boolean isFollowRedirect() {
        return retryable;
    }

    /**
     * Absolute URLs are returned as they are; relative ones are prefixed with the base URL.
     */
    @Override
    public String getApiName() {
        if (fullUrl == null) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // intern() makes equal joined URLs share one String instance.
                return (baseUrl + url).intern();
            }
            fullUrl = url;
        }
        return fullUrl;
    }

    @Override
    public String getVersion() {
        return url;
    }


    public ParamsProvider getInterceptor() {
        return interceptor;
    }

    public ResultHandler getParser() {
        return parser;
    }

    public RequestConfig setParser(ResultHandler parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Only the connect timeout has a setter; the read timeout stays 0 for every config these
     * factories build.
     */
    public RequestConfig setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }


    public RequestConfig setInterceptor(ParamsProvider interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public RequestConfig setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public RequestConfig setType(Type type) {
        this.responseType = type;
        return this;
    }


    public RequestConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }


    public RequestConfig setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public RequestConfig setRetryable(boolean retryable) {
        this.retryable = retryable;
        return this;
    }

    /**
     * Each factory fills the method, parameter type, content type and parameter provider.
     * responseType is whatever the caller passes.
     */
    public static RequestConfig get(String url, Type responseType) {
        RequestConfig config = new RequestConfig();
        config.responseType = responseType;
        config.url = url;
        config.method = RequestMethod.Get;
        config.paramType = ParamType.normal;
        config.contentType = ContentType.APP_FORM_URLENCODED;
        config.interceptor = Defaults.PARAMS_PROVIDER;
        return config;
    }

    /**
     * This overload leaves responseType unset, so getResponseType returns null.
     */
    public static RequestConfig post(String url) {
        RequestConfig config = new RequestConfig();
        config.url = url;
        config.method = RequestMethod.Post;
        config.paramType = ParamType.normal;
        config.contentType = ContentType.APP_FORM_URLENCODED;
        config.interceptor = Defaults.PARAMS_PROVIDER;
        return config;
    }

    public static RequestConfig post(String url, Type responseType) {
        RequestConfig config = new RequestConfig();
        config.responseType = responseType;
        config.url = url;
        config.method = RequestMethod.Post;
        config.paramType = ParamType.normal;
        config.contentType = ContentType.APP_FORM_URLENCODED;
        config.interceptor = Defaults.PARAMS_PROVIDER;
        return config;
    }

    /**
     * JSON POST: ParamType.json with the APP_JSON content type.
     */
    public static RequestConfig postJson(String url, Type responseType) {
        RequestConfig config = new RequestConfig();
        config.responseType = responseType;
        config.url = url;
        config.interceptor = Defaults.PARAMS_PROVIDER;
        config.method = RequestMethod.Post;
        config.paramType = ParamType.json;
        config.contentType = ContentType.APP_JSON;
        return config;
    }

    /**
     * File POST: ParamType.file with the APP_OCTET_STREAM content type.
     */
    public static RequestConfig postFile(String url, Type responseType) {
        RequestConfig config = new RequestConfig();
        config.responseType = responseType;
        config.url = url;
        config.method = RequestMethod.Post;
        config.paramType = ParamType.file;
        config.contentType = ContentType.APP_OCTET_STREAM;
        config.interceptor = Defaults.PARAMS_PROVIDER;
        return config;
    }

    public String getMinVersion() {
        return minVersion;
    }

    /**
     * Builds a GET config that carries the API version (read back by getVersion) and the lowest
     * server version it needs, as the badge request specs use it.
     */
    public static final class Builder {
        private String version;
        private String minVersion;

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setMinVersion(String minVersion) {
            this.minVersion = minVersion;
            return this;
        }

        public RequestConfig build() {
            RequestConfig config = get(version, null);
            config.minVersion = minVersion;
            return config;
        }
    }
}
