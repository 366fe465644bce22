/*
 * Read-only description of one request: URL, API name and version, method, parameter and content
 * types, timeouts, retry, redirect and security flags, and the response Type.
 * NetworkContext.getRequestConfig exposes it.
 */
package taurus;

import com.alibaba.taurus.network.ContentType;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.lang.reflect.Type;

public interface RequestSpec {
    ParamType getParamType();

    boolean isRetryable();

    RequestMethod getRequestMethod();

    Type getResponseType();

    ContentType getContentType();

    boolean isSecure();

    long getConnectTimeout();

    long getReadTimeout();

    String getUrl();

    boolean isFollowRedirect();

    String getApiName();

    String getVersion();
}
