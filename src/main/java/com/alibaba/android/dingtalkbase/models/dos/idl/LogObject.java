/*
 * One log record sent to the server's log service (AlarmManager's alarms): code and level, the
 * text, and who sent it (user id, app, app version, OS and version, device model and maker).
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

public class LogObject {

    public int code;
    public int level;
    public String message;
    public String uid;
    public String app;
    public String appVer;
    public String os;
    public String osVer;
    public String model;
    public String manufacturer;
}
