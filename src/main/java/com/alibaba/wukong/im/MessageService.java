/*
 * The IM SDK's message service: tells listeners about added, removed and changed messages.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

public interface MessageService {

    void removeMessages(Callback<Void> callback, String conversationId, Long... messageIds);

    void addMessageListener(MessageListener listener);

    void removeMessageListener(MessageListener listener);

    void addMessageChangeListener(MessageChangeListener listener);

    void removeMessageChangeListener(MessageChangeListener listener);
}
