/*
 * Part of the stand-in for the IM engine (AIM): business information kept with a message: a tag
 * and a text.
 */
package com.alibaba.android.ark;

public class AIMMsgBizInfo {
    public String bizTag;
    public String bizText;
}
