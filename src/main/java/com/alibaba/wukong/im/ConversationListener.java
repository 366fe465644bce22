/*
 * Told when conversations are added to, removed from or refreshed in the conversation list.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface ConversationListener {
    void onAdded(List<Conversation> conversations);

    void onRemoved(List<Conversation> conversations);

    void onRefreshed(List<Conversation> conversations);
}
