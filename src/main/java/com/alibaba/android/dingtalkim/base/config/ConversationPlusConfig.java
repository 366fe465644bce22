/*
 * Settings of the chat's "plus" panel, the entries offered for adding content to a conversation.
 * EntryType names each kind of entry.
 */
package com.alibaba.android.dingtalkim.base.config;

public final class ConversationPlusConfig {

    private ConversationPlusConfig() {
    }

    public enum EntryType {
        Album,
        BurnChat,
        Camera,
        Custom,
        DingDoc,
        DingSchedule,
        Doc,
        Favorite,
        File,
        Gis,
        GroupBill,
        GroupNote,
        Live,
        NameCard,
        RedPacket,
        Space,
        Video,
        VideoRedPacket
    }
}
