/*
 * Where a user's name is shown in IM, which decides the display name rule (group nick, alias or
 * nick): a single chat, a group's member list, the @ list of a group, the read/unread list.
 */
package com.alibaba.android.dingtalkim.utils.name;

public enum ImUserDisplaySituation {
    CHAT_SINGLE,
    MEMBER_GROUP_NORMAL,
    AT_LIST_GROUP_NORMAL,
    READ_UNREAD_LIST
}
