/*
 * Part of the stand-in for the IM engine (AIM): custom content: the app's own message type and its
 * data (JSON bytes).
 */
package com.alibaba.android.ark;

public class AIMMsgCustomContent {
    public int type;
    public byte[] binaryData;
}
