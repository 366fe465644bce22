/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * outcome of a login, with the session on success or an error code and message.
 */
package com.ali.user.enterprise.login;

import com.ali.user.enterprise.base.session.ISession;

public interface LoginCallback {

    void onSuccess(ISession session);

    void onFail(int code, String message);
}
