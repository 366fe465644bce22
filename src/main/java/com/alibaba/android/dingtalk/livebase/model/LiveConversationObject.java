/*
 * A data object of the app (Live Conversation Object) that its views and services pass around: it
 * carries anchorNickname, cid, liveUuid, startTime, title and its type.
 */
package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

public class LiveConversationObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String anchorNickname;
    public String cid;
    public String liveUuid;
    public Long startTime;
    public String title;
    public int type;
}
