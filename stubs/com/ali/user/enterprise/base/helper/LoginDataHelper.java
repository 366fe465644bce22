/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): puts a
 * successful login's session values into the process session.
 */
package com.ali.user.enterprise.base.helper;

import com.ali.user.enterprise.base.data.LoginReturnData;
import com.ali.user.enterprise.base.data.SessionModel;
import com.ali.user.enterprise.base.session.ISession;

public class LoginDataHelper {

    public static void onLoginSuccess(LoginReturnData data, SessionModel model, ISession session) {
        if (model == null || session == null) {
            return;
        }
        session.setSid(model.sid);
        session.setUserId(model.userId);
        if (model.site != -1) {
            session.setLoginSite(model.site);
        }
    }
}
