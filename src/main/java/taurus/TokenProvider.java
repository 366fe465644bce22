/*
 * Service of the account module that hands out the login token: the current access token (under
 * two names, as the network and account code ask for it) and whether the stored login token is
 * still valid. Before login, or after the token was disabled, isValid is false; isLoggedIn tells
 * whether a user is signed in at all (the launch flow then validates the token).
 */
package taurus;

public interface TokenProvider {

    String getAccessToken();

    String getToken();

    boolean isValid();

    boolean isLoggedIn();
}
