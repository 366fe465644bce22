/*
 * Stand-in for the maker's network channel SDK (anetwork.channel): the plain ConnectionRequest,
 * a GET in UTF-8 to the given url until it is changed.
 */
package anetwork.channel;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anet.channel.request.BodyEntry;

public class ConnectionRequestImpl implements ConnectionRequest {

    private String url;
    private String method = "GET";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private List<RequestParam> params = new ArrayList<>();
    private BodyEntry body;
    private String charset = "UTF-8";
    private boolean followRedirects = true;
    private int retryTimes;
    private int connectTimeout;
    private int readTimeout;

    public ConnectionRequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setUri(URI uri) {
        this.url = uri == null ? null : uri.toString();
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public List<RequestParam> getParams() {
        return params;
    }

    @Override
    public void setParams(List<RequestParam> params) {
        this.params = params;
    }

    @Override
    public BodyEntry getBodyEntry() {
        return body;
    }

    @Override
    public void setBodyEntry(BodyEntry body) {
        this.body = body;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setFollowRedirect(boolean follow) {
        this.followRedirects = follow;
    }

    @Override
    public int getRetryTimes() {
        return retryTimes;
    }

    @Override
    public void setRetryTimes(int times) {
        this.retryTimes = times;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int timeoutMs) {
        this.connectTimeout = timeoutMs;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setReadTimeout(int timeoutMs) {
        this.readTimeout = timeoutMs;
    }
}
