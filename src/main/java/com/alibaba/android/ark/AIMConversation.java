/*
 * Part of the stand-in for the IM engine (AIM): a conversation as the engine keeps it.
 */
package com.alibaba.android.ark;

public class AIMConversation {
    public String cid;
}
