/*
 * Per-user session that gives its token and user id and accepts user listeners.
 */
package taurus;

import com.dingtalk.nest.core_plugin.NestUserListener;

public interface UserSession {
    void addListener(NestUserListener userListener);

    String getToken();

    String getUserId();
}
