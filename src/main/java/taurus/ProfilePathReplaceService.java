/*
 * Rewrites requests for the profile action path to the profile page path, with both a Uri form and
 * a raw string form of the match and the rewrite.
 */
package taurus;

import android.net.Uri;

/**
 * url 的替换服务
 */
public class ProfilePathReplaceService implements UrlReplaceRule {

    private static final String TAG = "ProfilePathReplaceService";
    private static final String ACTION_PATH = "/action/user/profile";
    private static final String PROFILE_PATH = "/user/profile.html";

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean matches(Uri uri) {
        // Matches the exact path only; other parts of the Uri do not affect the match.
        return ACTION_PATH.equals(uri.getPath());
    }

    @Override
    public Uri rewriteUri(Uri uri) {
        // buildUpon keeps the scheme, host, query and fragment, so only the path changes.
        return uri.buildUpon().path(PROFILE_PATH).build();
    }

    @Override
    public boolean matchesUrl(String url) {
        // Compares the whole string, so a URL that carries a host or query never matches.
        return ACTION_PATH.equals(url);
    }

    @Override
    public String rewriteUrl(String url) {
        // Returns the bare page path regardless of the input, since a match is always the exact
        // action path.
        return PROFILE_PATH;
    }

}
