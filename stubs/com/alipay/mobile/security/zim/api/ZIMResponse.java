/*
 * Stand-in for ZIMResponse of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.security.zim.api;

import java.util.Map;

/** The result of a face verification: code (1000 = passed), extra info (e.g. verifyCode), reason, data, sub-code, message. */
public class ZIMResponse {
    public int code;
    public Map<String, String> extInfo;
    public String reason;
    public String bizData;
    public String subCode;
    public String msg;
}
