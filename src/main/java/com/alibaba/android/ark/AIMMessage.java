/*
 * Part of the stand-in for the IM engine (AIM): a message as the engine keeps it: its
 * conversation and local id, content, business info and send status.
 */
package com.alibaba.android.ark;

public class AIMMessage {
    public String cid;
    public String localid;
    public AIMMsgContent content = new AIMMsgContent();
    public AIMMsgBizInfo bizInfo;
    public AIMMsgSendStatus status;
}
