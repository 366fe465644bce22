/*
 * One IM conversation (a single chat or a group) as the IM SDK hands it out: its id, type, title,
 * tag, status, unread count, extensions and members, and the operations on it. Those that need the
 * IM server answer through their callback.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.permission.PermissionObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface Conversation extends Serializable {

    enum ConversationStatus {
        NORMAL(1),
        QUIT(-1),
        KICKOUT(-2),
        HIDE(0),
        DISBAND(-3);

        private final int value;

        ConversationStatus(int value) {
            this.value = value;
        }

        /** The status code, as DtConversationModel.ConversationStatus numbers it. */
        public int typeValue() {
            return value;
        }
    }

    enum ConversationSourceType {
        LOCAL,
        LOCAL_NOT_EXIST_FROM_SERVER,
        SERVER
    }

    String conversationId();

    String getConversationId();

    int type();

    String title();

    String originalTitle();

    /** The group's own icon (a media id), empty when its icon is made from its members' avatars. */
    String icon();

    long tag();

    ConversationStatus status();

    int unreadMessageCount();

    void resetUnreadCount();

    int totalMembers();

    long getOwnerId();

    List<String> getAdmins();

    long getPeerId();

    long getLastModify();

    int getReadStatusType();

    int getAtAllType();

    long getEntranceId();

    /** Non-zero while the conversation is pinned to the top of the list. */
    long getTop();

    /** Pins the conversation to the top of the list, or unpins it; the callback gets the new top value. */
    void stayOnTop(boolean top, Callback<Long> callback);

    /** False while the user has muted the conversation's notifications. */
    boolean isNotificationEnabled();

    long groupId();

    boolean groupIdSearchable();

    /** Only the owner may change the group's title. */
    boolean getOnlyOwnerModifiable();

    String privateExtension(String key);

    String getConfigurationProperty();

    Message latestMessage();

    Map<String, String> extension();

    String extension(String key);

    Map<String, String> localExtras();

    String localExtras(String key);

    /** Merges the given entries into this device's local extras of the conversation. */
    void updateLocalExtras(Map<String, String> extras);

    PermissionObject getPermissionObject(String permissionGroup);

    void setConfigurationProperty(String property);

    void listPreviousMessages(Message from, boolean includeFrom, int count, Callback<List<Message>> callback);

    void getMembers(Callback<List<Member>> callback);

    void updateTitle(String title, Message notice, Callback<Void> callback);

    void updateOwner(long ownerId, Message notice, Callback<Void> callback);

    void updateBanWords(boolean ban, Message notice, Callback<Void> callback);

    void disband(Callback<Void> callback);

    /** Leaves the group; notice is the system message of the quit, which is not sent into the chat. */
    void quitSilent(Message notice, Callback<Void> callback);

    /** Clears the conversation's chat history. */
    void clear(Callback<Void> callback);
}
