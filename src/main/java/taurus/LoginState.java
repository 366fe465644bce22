/*
 * Reports whether a user is logged in, and that user's id.
 */
package taurus;

public interface LoginState {
    boolean isLoggedIn();

    String getUserId();
}
