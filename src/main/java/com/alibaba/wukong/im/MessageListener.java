/*
 * Told when messages are added (by sending, by a push or by a sync), removed or changed.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface MessageListener {

    enum DataType {
        SEND,
        PUSH,
        SYNC
    }

    void onAdded(List<Message> messages, DataType dataType);

    void onRemoved(List<Message> messages);

    void onChanged(List<Message> messages);
}
