/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * process's login session and its current sign-in values.
 */
package com.ali.user.enterprise;

import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.session.ISession;
import com.ali.user.enterprise.base.session.SessionManager;

public class Login {

    public static ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());

    public static int getLoginSite() {
        return session.getLoginSite();
    }

    public static String getSid() {
        return session.getSid();
    }

    public static String getLoginToken() {
        return session.getLoginToken();
    }

    public static String getUserId() {
        return session.getUserId();
    }
}
