/*
 * A conversation held by the in-process IM SDK: its data, its local messages and members.
 * Reading works on what is held here; changing the group (title, owner, ban, disband, quit) needs the
 * IM server and is reported as failed.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.permission.PermissionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationImpl implements Conversation {

    private static final long serialVersionUID = 1L;

    final String conversationId;
    int type;
    String title;
    String originalTitle;
    String icon;
    long tag;
    ConversationStatus status = ConversationStatus.NORMAL;
    int unreadCount;
    long ownerId;
    long peerId;
    long lastModify = System.currentTimeMillis();
    String configurationProperty;
    int readStatusType;
    int atAllType;
    long entranceId;
    long top;
    boolean notificationEnabled = true;
    long groupId;
    boolean groupIdSearchable;
    boolean onlyOwnerModifiable;
    final Map<String, String> privateExtension = new HashMap<String, String>();
    final List<String> admins = new ArrayList<String>();
    final List<Member> members = new ArrayList<Member>();
    final List<Message> messages = new ArrayList<Message>();
    final Map<String, String> extension = new HashMap<String, String>();
    final Map<String, String> localExtras = new HashMap<String, String>();
    final Map<String, PermissionObject> permissions = new HashMap<String, PermissionObject>();
    Message latestMessage;

    public ConversationImpl(String conversationId, int type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    @Override
    public String conversationId() {
        return conversationId;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String icon() {
        return icon;
    }

    @Override
    public String originalTitle() {
        return originalTitle != null ? originalTitle : title;
    }

    @Override
    public long tag() {
        return tag;
    }

    @Override
    public ConversationStatus status() {
        return status;
    }

    @Override
    public synchronized int unreadMessageCount() {
        return unreadCount;
    }

    @Override
    public void resetUnreadCount() {
        synchronized (this) {
            unreadCount = 0;
        }
        ConversationServiceImpl.getInstance().notifyUnreadCountChanged(this);
    }

    @Override
    public synchronized int totalMembers() {
        return members.size();
    }

    @Override
    public long getOwnerId() {
        return ownerId;
    }

    @Override
    public synchronized List<String> getAdmins() {
        return new ArrayList<String>(admins);
    }

    @Override
    public long getPeerId() {
        return peerId;
    }

    @Override
    public long getLastModify() {
        return lastModify;
    }

    @Override
    public int getReadStatusType() {
        return readStatusType;
    }

    @Override
    public synchronized Message latestMessage() {
        return latestMessage;
    }

    @Override
    public synchronized Map<String, String> extension() {
        return new HashMap<String, String>(extension);
    }

    @Override
    public synchronized String extension(String key) {
        return extension.get(key);
    }

    @Override
    public synchronized Map<String, String> localExtras() {
        return new HashMap<String, String>(localExtras);
    }

    @Override
    public synchronized String localExtras(String key) {
        return localExtras.get(key);
    }

    @Override
    public synchronized void updateLocalExtras(Map<String, String> extras) {
        if (extras != null) {
            localExtras.putAll(extras);
        }
    }

    @Override
    public synchronized PermissionObject getPermissionObject(String permissionGroup) {
        return permissions.get(permissionGroup);
    }

    @Override
    public int getAtAllType() {
        return atAllType;
    }

    @Override
    public long getEntranceId() {
        return entranceId;
    }

    @Override
    public long getTop() {
        return top;
    }

    /** Pinning orders this device's conversation list, which is held here, so it needs no server. */
    @Override
    public void stayOnTop(boolean set, Callback<Long> callback) {
        long value;
        synchronized (this) {
            top = set ? System.currentTimeMillis() : 0L;
            value = top;
        }
        CallbackUtils.onSuccess(callback, value);
    }

    @Override
    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    @Override
    public long groupId() {
        return groupId;
    }

    @Override
    public boolean groupIdSearchable() {
        return groupIdSearchable;
    }

    @Override
    public boolean getOnlyOwnerModifiable() {
        return onlyOwnerModifiable;
    }

    @Override
    public synchronized String privateExtension(String key) {
        return privateExtension.get(key);
    }

    @Override
    public synchronized String getConfigurationProperty() {
        return configurationProperty;
    }

    @Override
    public synchronized void setConfigurationProperty(String property) {
        configurationProperty = property;
    }

    @Override
    public void listPreviousMessages(Message from, boolean includeFrom, int count, Callback<List<Message>> callback) {
        List<Message> page = new ArrayList<Message>();
        synchronized (this) {
            int end = messages.size();
            if (from != null) {
                int index = messages.indexOf(from);
                if (index >= 0) {
                    end = includeFrom ? index + 1 : index;
                }
            }
            int start = count > 0 ? Math.max(0, end - count) : 0;
            page.addAll(messages.subList(start, end));
        }
        CallbackUtils.onSuccess(callback, page);
    }

    @Override
    public void getMembers(Callback<List<Member>> callback) {
        List<Member> copy;
        synchronized (this) {
            copy = new ArrayList<Member>(members);
        }
        CallbackUtils.onSuccess(callback, copy);
    }

    @Override
    public void updateTitle(String newTitle, Message notice, Callback<Void> callback) {
        ImErrors.noServer(callback);
    }

    @Override
    public void updateOwner(long newOwnerId, Message notice, Callback<Void> callback) {
        ImErrors.noServer(callback);
    }

    @Override
    public void updateBanWords(boolean ban, Message notice, Callback<Void> callback) {
        ImErrors.noServer(callback);
    }

    @Override
    public void disband(Callback<Void> callback) {
        ImErrors.noServer(callback);
    }

    /** Leaving a group changes its member list on the IM server. */
    @Override
    public void quitSilent(Message notice, Callback<Void> callback) {
        ImErrors.noServer(callback);
    }

    synchronized List<Member> membersPage(int offset, int count) {
        int from = Math.min(Math.max(0, offset), members.size());
        int to = count > 0 ? Math.min(members.size(), from + count) : members.size();
        return new ArrayList<Member>(members.subList(from, to));
    }

    /** The history held here is this device's, so clearing it needs no server. */
    @Override
    public void clear(Callback<Void> callback) {
        synchronized (this) {
            messages.clear();
            latestMessage = null;
            lastModify = System.currentTimeMillis();
        }
        CallbackUtils.onSuccess(callback, null);
    }

    synchronized boolean removeMessages(java.util.Set<Long> messageIds) {
        boolean removed = false;
        for (java.util.Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (messageIds.contains(message.messageId())) {
                it.remove();
                removed = true;
                if (latestMessage == message) {
                    latestMessage = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                }
            }
        }
        return removed;
    }

    synchronized void addMessage(Message message, boolean updateLastMessage) {
        messages.add(message);
        lastModify = System.currentTimeMillis();
        if (updateLastMessage) {
            latestMessage = message;
        }
    }
}
