/*
 * Per-user session that gives its token and user id and accepts user listeners.
 */
package taurus;

import com.dingtalk.nest.core_plugin.NestUserListener;

public interface UserSession {
    void addListener(NestUserListener userListener);

    String getToken();

    String getUserId();

    /** The organization the user currently works in. */
    String getOrgId();

    /** The session registered with the service locator. */
    static UserSession getInstance() {
        return ServiceLocator2.getService(UserSession.class);
    }
}
