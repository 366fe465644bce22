/*
 * A conference that is going on in a conversation, as the conversation's extension carries it for
 * the banner above the chat: the conference id and title, the conversation it runs in, and its
 * start time (epoch milliseconds).
 */
package com.alibaba.dingtalk.telebase.models;

import java.io.Serializable;

public class TeleConfHeaderObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mConfId;
    public String mConfTitle;
    public String mCid;
    public long mStartTime;
}
