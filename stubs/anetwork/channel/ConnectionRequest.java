/*
 * Stand-in for the maker's network channel SDK (anetwork.channel): the settings of one HTTP
 * request (url, method, headers, body, charset, redirects, retries and timeouts).
 */
package anetwork.channel;

import java.net.URI;
import java.util.List;
import java.util.Map;

import anet.channel.request.BodyEntry;

public interface ConnectionRequest {

    String getUrl();

    void setUrl(String url);

    void setUri(URI uri);

    String getMethod();

    void setMethod(String method);

    Map<String, String> getHeaders();

    void addHeader(String name, String value);

    void setHeader(String name, String value);

    List<RequestParam> getParams();

    void setParams(List<RequestParam> params);

    BodyEntry getBodyEntry();

    void setBodyEntry(BodyEntry body);

    String getCharset();

    void setCharset(String charset);

    boolean getFollowRedirects();

    void setFollowRedirect(boolean follow);

    int getRetryTimes();

    void setRetryTimes(int times);

    int getConnectTimeout();

    void setConnectTimeout(int timeoutMs);

    int getReadTimeout();

    void setReadTimeout(int timeoutMs);
}
