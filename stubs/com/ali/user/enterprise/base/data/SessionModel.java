/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): one
 * stored login session: its user, session id, expiry (seconds), site, login time (seconds) and
 * the login service's extra values.
 */
package com.ali.user.enterprise.base.data;

import java.util.Map;

public class SessionModel {

    public String userId;
    public String sid;
    public long expires;
    public int site = -1;
    public long loginTime;
    public Map<String, Object> loginServiceExt;
}
