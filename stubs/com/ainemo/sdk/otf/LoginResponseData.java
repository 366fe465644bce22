/*
 * Stand-in for the partner video SDK (com.ainemo): the data of a successful login.
 */
package com.ainemo.sdk.otf;

public class LoginResponseData {
    private Object tokenInfo;

    public Object getTokenInfo() { return tokenInfo; }
}
