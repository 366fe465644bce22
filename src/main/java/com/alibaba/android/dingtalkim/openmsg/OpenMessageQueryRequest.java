/*
 * Asks the open-message service for the values to fill a media extension app's url template with:
 * the conversation, the message and the app (its id and extra info).
 */
package com.alibaba.android.dingtalkim.openmsg;

public class OpenMessageQueryRequest {
    public String cid;
    public long msgId;
    public String appId;
    public String appExtraInfo;
}
