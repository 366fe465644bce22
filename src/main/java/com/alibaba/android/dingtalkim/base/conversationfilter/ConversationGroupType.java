/*
 * The group a conversation falls into in the conversation list; UNKOWN when it cannot be told.
 */
package com.alibaba.android.dingtalkim.base.conversationfilter;

public enum ConversationGroupType {
    UNKOWN
}
