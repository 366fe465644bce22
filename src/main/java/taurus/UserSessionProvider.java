/*
 * Returns the user session bound to a given plugin handle.
 */
package taurus;

public interface UserSessionProvider {
    UserSession getSession(long pluginHandle);
}
