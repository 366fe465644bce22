/*
 * Part of the stand-in for the IM engine (AIM): one search hit: the message and where the keyword
 * matched in its text.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public class AIMSearchChatResult {
    public AIMMessage message;
    public ArrayList<AIMSearchHighlightRange> ranges = new ArrayList<>();
}
