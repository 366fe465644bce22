/*
 * Part of the stand-in for the IM engine (AIM): searches the messages the engine stores. The
 * stand-in stores none, so a search finds nothing.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public class AIMSearchService {

    public void SearchChatContent(AIMSearchChatContentParams params, AIMSearchChatContentListener listener) {
        if (listener != null) {
            listener.OnSuccess(new ArrayList<AIMSearchChatResult>(), 0);
        }
    }
}
