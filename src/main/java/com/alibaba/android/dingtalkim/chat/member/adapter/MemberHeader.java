/*
 * The special rows that can head a group member list: mention everyone (AT_ALL), mention everyone
 * currently in the meeting or chat (AT_CURRENT_ALL), mention a role (AT_ROLE), and select all
 * members (SELECT_ALL).
 */
package com.alibaba.android.dingtalkim.chat.member.adapter;

public enum MemberHeader {
    AT_ALL,
    AT_CURRENT_ALL,
    AT_ROLE,
    SELECT_ALL
}
