/*
 * The signed-in user's auth token pair (the account service's dd_access_token and dd_refresh_token),
 * as AuthTokenGetter hands it out.
 */
package taurus;

import android.text.TextUtils;

public final class AuthToken {

    public final String accessToken;
    public final String refreshToken;

    public AuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    /** True when there is an access token to use. */
    public boolean isValid() {
        return !TextUtils.isEmpty(accessToken);
    }
}
