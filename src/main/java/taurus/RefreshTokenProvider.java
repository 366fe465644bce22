/*
 * Service of the account module that the network layer uses for the login token: the current
 * refresh token, a synchronous token refresh (true when a new token was obtained), and logout when
 * the server declares the token inconsistent.
 */
package taurus;

public interface RefreshTokenProvider {

    String getRefreshToken();

    boolean refreshToken();

    void logout();
}
