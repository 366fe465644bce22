/*
 * Stand-in for the maker's video conference media SDK: who joins which conference, with the
 * credentials the app's server handed out.
 */
package com.alivc.live.conf;

public class AlivcVideoConfUserInfo {

    private String conferenceId;
    private String appid;
    private String nonce;
    private int timestamp;
    private String[] gslb;
    private String token;
    private String session;
    private String userId;

    public String getConferenceId() { return conferenceId; }
    public void setConferenceId(String conferenceId) { this.conferenceId = conferenceId; }
    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getNonce() { return nonce; }
    public void setNonce(String nonce) { this.nonce = nonce; }
    public int getTimestamp() { return timestamp; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public String[] getGslb() { return gslb; }
    public void setGslb(String[] gslb) { this.gslb = gslb; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getSession() { return session; }
    public void setSession(String session) { this.session = session; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
