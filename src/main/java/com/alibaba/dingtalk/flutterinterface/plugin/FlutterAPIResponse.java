/*
 * The answer to a Flutter API call: the result value, whether the callback stays registered for
 * further answers, and an error code (0 when none) with its message.
 */
package com.alibaba.dingtalk.flutterinterface.plugin;

public class FlutterAPIResponse {
    public Object result;
    public boolean keepCallback;
    public int errorCode;
    public String errorMessage;
}
