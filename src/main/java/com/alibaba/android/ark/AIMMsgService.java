/*
 * Part of the stand-in for the IM engine (AIM): the engine's message store: listeners hear changes
 * of stored messages, and the business information of stored messages can be updated. The
 * stand-in stores no messages, so an update touches nothing and no change is ever reported. Parsing
 * a url into a card needs the engine's server, so it always fails.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIMMsgService {

    private final List<AIMMsgChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public void AddMsgChangeListener(AIMMsgChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void RemoveMsgChangeListener(AIMMsgChangeListener listener) {
        mListeners.remove(listener);
    }

    public void UpdateLocalMessagesBizInfo(ArrayList<AIMMsgBizUpdateInfo> updates,
                                           AIMMsgUpdateLocalMessagesBizInfoListener listener) {
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    public void ParseUrl(String url, AIMMsgParseUrlListener listener) {
        if (listener != null) {
            listener.OnFailure(new AIMError(AIMRpcService.ERROR_NO_CONNECTION, "IM connection unavailable: " + url));
        }
    }
}
