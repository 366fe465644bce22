/*
 * Part of the stand-in for the IM engine (AIM): a message as the engine keeps it: its
 * conversation and local id, content, business info, send status and extension values.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

public class AIMMessage {
    public String cid;
    public String localid;
    public AIMMsgContent content = new AIMMsgContent();
    public AIMMsgBizInfo bizInfo;
    public AIMMsgSendStatus status;
    public HashMap<String, String> extension = new HashMap<>();
}
