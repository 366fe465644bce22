/*
 * The app's TokenProvider: answers from the signed-in session that LoginManager keeps (the access
 * token of its TokenInfo, and whether a user with a token is signed in).
 */
package taurus;

import android.text.TextUtils;

public class SessionTokenProvider implements TokenProvider {

    @Override
    public String getAccessToken() {
        return LoginManager.getInstance().getToken();
    }

    @Override
    public String getToken() {
        return getAccessToken();
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    @Override
    public boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }
}
