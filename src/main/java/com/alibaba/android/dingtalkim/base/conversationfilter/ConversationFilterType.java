/*
 * A kind of conversation that a conversation-list filter built by
 * IMInterface.buildConversationFilterContainer keeps or drops.
 */
package com.alibaba.android.dingtalkim.base.conversationfilter;

public enum ConversationFilterType {
}
