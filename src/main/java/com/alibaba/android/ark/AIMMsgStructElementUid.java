/*
 * Part of the stand-in for the IM engine (AIM): a user element of structured content.
 */
package com.alibaba.android.ark;

public class AIMMsgStructElementUid {
    public AIMUserId uid;
    public String prefix;
    public String defaultNick;
}
