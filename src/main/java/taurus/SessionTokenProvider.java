/*
 * The app's TokenProvider and RefreshTokenProvider: answers from the signed-in session that
 * LoginManager keeps (the access and refresh tokens of its TokenInfo, and whether a user with a
 * token is signed in); a refresh goes through the account module's LoginService, and logout
 * forgets the session.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;

public class SessionTokenProvider implements TokenProvider, RefreshTokenProvider {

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

    @Override
    public String getRefreshToken() {
        TokenInfo tokenInfo = LoginManager.getInstance().getTokenInfo();
        return tokenInfo == null ? null : tokenInfo.refreshToken;
    }

    /** True when LoginService got and saved new tokens (its result code 0). */
    @Override
    public boolean refreshToken() {
        LoginService loginService = ServiceLocator2.getService(LoginService.class);
        return loginService != null && loginService.refreshToken() == 0;
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logout();
    }
}
