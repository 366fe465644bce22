/*
 * Part of the stand-in for the IM engine (AIM): hears that stored messages changed their send
 * status or their extension.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public interface AIMMsgChangeListener {

    void OnMsgStatusChanged(ArrayList<AIMMessage> messages);

    void OnMsgExtensionChanged(ArrayList<AIMMessage> messages);
}
