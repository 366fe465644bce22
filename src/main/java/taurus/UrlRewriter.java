/*
 * Rewrites the URL of a mini-app page before it is rendered: the given parameters are added to the
 * URL's query (a parameter the URL already carries is left as it is). With no parameters the URL
 * comes back unchanged; a null or empty URL gives null, so the caller keeps its own.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class UrlRewriter {

    private static final UrlRewriter INSTANCE = new UrlRewriter();

    public static UrlRewriter getInstance() {
        return INSTANCE;
    }

    private UrlRewriter() {
    }

    public String rewriteUrl(String url, Map<String, ?> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null
                    && uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }
}
