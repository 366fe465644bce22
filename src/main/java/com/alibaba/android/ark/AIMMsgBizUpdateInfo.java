/*
 * Part of the stand-in for the IM engine (AIM): a change to a stored message's business
 * information: the message (conversation and local id), how to apply it and the new info.
 */
package com.alibaba.android.ark;

public class AIMMsgBizUpdateInfo {
    public String cid;
    public String localid;
    public AIMMsgUpdateMode updateMode;
    public AIMMsgBizInfo bizInfo;
}
