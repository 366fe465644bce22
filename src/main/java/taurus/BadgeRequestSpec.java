/*
 * A RequestSpec that also supplies the server path for an app badge query. Its request values are
 * those of the RequestConfig it builds (getRequestConfig).
 */
package taurus;

import com.alibaba.taurus.network.ContentType;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.lang.reflect.Type;

public interface BadgeRequestSpec extends RequestSpec {
    String getBadgePath();

    RequestConfig getRequestConfig();

    default ParamType getParamType() { return getRequestConfig().getParamType(); }

    default boolean isRetryable() { return getRequestConfig().isRetryable(); }

    default RequestMethod getRequestMethod() { return getRequestConfig().getRequestMethod(); }

    default Type getResponseType() { return getRequestConfig().getResponseType(); }

    default ContentType getContentType() { return getRequestConfig().getContentType(); }

    default boolean isSecure() { return getRequestConfig().isSecure(); }

    default long getConnectTimeout() { return getRequestConfig().getConnectTimeout(); }

    default long getReadTimeout() { return getRequestConfig().getReadTimeout(); }

    default String getUrl() { return getRequestConfig().getUrl(); }

    default boolean isFollowRedirect() { return getRequestConfig().isFollowRedirect(); }

    default String getApiName() { return getRequestConfig().getApiName(); }

    default String getVersion() { return getRequestConfig().getVersion(); }
}
