/*
 * Told when something about existing conversations changes: titles, extensions, unread counts,
 * owner, members and member roles. Each event does nothing unless a listener takes it.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface ConversationChangeListener {
    default void onTitleChanged(List<Conversation> conversations) {
    }

    default void onExtensionChanged(List<Conversation> conversations) {
    }

    default void onUnreadCountChanged(List<Conversation> conversations) {
    }

    default void onGroupOwnerChange(Conversation conversation) {
    }

    default void onMemberChange(Conversation conversation, MemberRoles current) {
    }

    default void onMemberRoleChange(Conversation conversation, int role, List<Long> openIds) {
    }
}
