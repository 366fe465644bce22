/*
 * Strips the query from a URL and tells whether two URLs point at different hosts.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlUtil {
    private UrlUtil() {

    }

    /**
     * 获取url，不带query
     *
     * @param url
     * @return
     */
    public static String getUrlWithoutQuery(String url) {
        try {
            URI uri = new URI(url);
            // Rebuilding from scheme, authority and path drops both the query and the fragment;
            // input that fails to parse yields an empty string.
            StringBuilder sb = new StringBuilder();
            if (uri.getScheme() != null) {
                sb.append(uri.getScheme()).append(':');
            }
            if (uri.getRawAuthority() != null) {
                sb.append("//").append(uri.getRawAuthority());
            }
            if (uri.getRawPath() != null) {
                sb.append(uri.getRawPath());
            }
            return sb.toString();
        } catch (URISyntaxException e) {
            return "";
        }
    }

    /**
     * 是否跨域资源
     *
     * @param sourceUrl
     * @param targetUrl
     * @return
     */
    public static boolean isCrossDomainResource(String sourceUrl, String targetUrl) {
        Uri sourceUri = Uri.parse(sourceUrl);
        Uri targetUri = Uri.parse(targetUrl);
        // Only hosts are compared, so a different scheme or port still counts as the same domain,
        // and two URLs with no host compare equal.
        return !TextUtils.equals(sourceUri.getHost(), targetUri.getHost());
    }
}
