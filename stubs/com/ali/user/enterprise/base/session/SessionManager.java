/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): keeps
 * the one login session of the process in memory (the SDK's encrypted storage is not rebuilt).
 */
package com.ali.user.enterprise.base.session;

import android.content.Context;
import android.webkit.CookieManager;

public class SessionManager implements ISession {

    private static final SessionManager INSTANCE = new SessionManager();

    private String sid;
    private String userId;
    private String ssoToken;
    private String oneTimeToken;
    private int loginSite = -1;
    private String extJson;
    private final StringBuilder eventTrace = new StringBuilder();

    public static ISession getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public synchronized String getSid() {
        return sid;
    }

    @Override
    public synchronized void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public synchronized String getUserId() {
        return userId;
    }

    @Override
    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public synchronized String getLoginToken() {
        return ssoToken;
    }

    @Override
    public synchronized void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    @Override
    public synchronized void setOneTimeToken(String oneTimeToken) {
        this.oneTimeToken = oneTimeToken;
    }

    @Override
    public synchronized int getLoginSite() {
        return loginSite;
    }

    @Override
    public synchronized void setLoginSite(int site) {
        this.loginSite = site;
    }

    @Override
    public synchronized String getExtraMap() {
        return extJson;
    }

    @Override
    public synchronized void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    /** Drops the web cookies of the previous login. */
    @Override
    public void clearCookieManager() {
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Throwable e) {
            // no web view in this process
        }
    }

    @Override
    public synchronized void clearSessionInfo() {
        sid = null;
        userId = null;
        extJson = null;
        loginSite = -1;
    }

    @Override
    public synchronized void clearAutoLoginInfo() {
        ssoToken = null;
        oneTimeToken = null;
    }

    @Override
    public synchronized void appendEventTrace(String event) {
        eventTrace.append(event);
    }
}
