/*
 * The state of a voice/video call carried by a call-result chat message (types 6101 and 6102),
 * filled from the message's extension map: call type (0 voice, 1 video, 2 business, 3 system call),
 * the call state (0 = connected) and the error code that says why it was not connected.
 */
package com.alibaba.dingtalk.telebase.models;

public class ConfStateDo {
    public int type;
    public int state;
    public int errCode;
}
