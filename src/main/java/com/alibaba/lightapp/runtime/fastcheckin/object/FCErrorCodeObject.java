/*
 * One fast check-in failure kept on the device for diagnosis: the organization it was for, when it
 * happened (ms), and its error code and message.
 */
package com.alibaba.lightapp.runtime.fastcheckin.object;

public class FCErrorCodeObject {
    public String corpId;
    public long time;
    public String errorCode;
    public String errorMsg;
}
