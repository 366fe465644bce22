/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * login session of the process.
 */
package com.ali.user.enterprise.base.session;

public interface ISession {

    String getSid();

    void setSid(String sid);

    String getUserId();

    void setUserId(String userId);

    String getLoginToken();

    void setSsoToken(String ssoToken);

    void setOneTimeToken(String oneTimeToken);

    int getLoginSite();

    void setLoginSite(int site);

    String getExtraMap();

    void setExtJson(String extJson);

    void clearCookieManager();

    void clearSessionInfo();

    void clearAutoLoginInfo();

    void appendEventTrace(String event);
}
