/*
 * Rewrites the ding action links ("/action/ding/<page>", for example "/action/ding/list") to the
 * ding module's own page paths ("/ding/<page>"), with both a Uri form and a raw string form of the
 * match and the rewrite. DingInitService registers it with UrlReplaceRegistry.
 */
package taurus;

import android.net.Uri;

/**
 * 钉模块的 url 替换规则
 */
public class DingUrlReplaceRule implements UrlReplaceRule {

    private static final String TAG = "DingUrlReplaceRule";
    private static final String ACTION_PREFIX = "/action/ding/";
    private static final String DING_PREFIX = "/ding/";

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean matches(Uri uri) {
        return uri.getPath() != null && uri.getPath().startsWith(ACTION_PREFIX);
    }

    @Override
    public Uri rewriteUri(Uri uri) {
        // buildUpon keeps the scheme, host and query (such as dingId), so only the path changes.
        return uri.buildUpon().path(DING_PREFIX + uri.getPath().substring(ACTION_PREFIX.length())).build();
    }

    @Override
    public boolean matchesUrl(String url) {
        return url != null && url.startsWith(ACTION_PREFIX);
    }

    @Override
    public String rewriteUrl(String url) {
        return DING_PREFIX + url.substring(ACTION_PREFIX.length());
    }
}
