/*
 * The in-process conversation service: keeps the conversations this process knows by id, hands
 * them out and tells listeners about changes. Loading an unknown conversation or creating one
 * needs the IM server and is reported as failed.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationServiceImpl implements ConversationService {

    /** The type() of a single chat (a group is 2). */
    private static final int TYPE_SINGLE = 1;

    private static final ConversationServiceImpl INSTANCE = new ConversationServiceImpl();

    private final Map<String, ConversationImpl> mConversations = new ConcurrentHashMap<String, ConversationImpl>();
    private final List<ConversationChangeListener> mChangeListeners = new CopyOnWriteArrayList<ConversationChangeListener>();
    private final List<ConversationListener> mListeners = new CopyOnWriteArrayList<ConversationListener>();

    public static ConversationServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Conversation getConversationFromMemory(String conversationId) {
        return conversationId == null ? null : mConversations.get(conversationId);
    }

    @Override
    public void getConversation(Callback<Conversation> callback, String conversationId) {
        Conversation conversation = getConversationFromMemory(conversationId);
        if (conversation != null) {
            CallbackUtils.onSuccess(callback, conversation);
        } else {
            ImErrors.noServer(callback);
        }
    }

    @Override
    public void getConversation(Callback<Conversation> callback, String conversationId, boolean fromServer,
                                Conversation.ConversationSourceType sourceType) {
        getConversation(callback, conversationId);
    }

    @Override
    public void listMembers(Callback<List<Member>> callback, String conversationId, int offset, int count) {
        ConversationImpl conversation = conversationId == null ? null : mConversations.get(conversationId);
        if (conversation != null) {
            CallbackUtils.onSuccess(callback, conversation.membersPage(offset, count));
        } else {
            ImErrors.noServer(callback);
        }
    }

    @Override
    public void listConversations(Callback<List<Conversation>> callback) {
        CallbackUtils.onSuccess(callback, sortedConversations());
    }

    @Override
    public void listConversations(Callback<List<Conversation>> callback, int offset, int count) {
        List<Conversation> list = sortedConversations();
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = Math.min(from + Math.max(count, 0), list.size());
        CallbackUtils.onSuccess(callback, new ArrayList<Conversation>(list.subList(from, to)));
    }

    @Override
    public void getLocalConversations(int count, Callback<List<Conversation>> callback) {
        listConversations(callback, 0, count);
    }

    @Override
    public void getLocalConversations(Callback<List<Conversation>> callback, List<String> conversationIds) {
        List<Conversation> list = new ArrayList<Conversation>();
        if (conversationIds != null) {
            for (String conversationId : conversationIds) {
                Conversation conversation = getConversationFromMemory(conversationId);
                if (conversation != null) {
                    list.add(conversation);
                }
            }
        }
        CallbackUtils.onSuccess(callback, list);
    }

    @Override
    public void getLocalSingleConversations(int count, Callback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conversation conversation : sortedConversations()) {
            if (list.size() >= count) {
                break;
            }
            if (conversation.type() == TYPE_SINGLE) {
                list.add(conversation);
            }
        }
        CallbackUtils.onSuccess(callback, list);
    }

    @Override
    public void getLocalConversationsByTags(List<Long> tags, Callback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<Conversation>();
        if (tags != null) {
            for (Conversation conversation : sortedConversations()) {
                if (tags.contains(conversation.tag())) {
                    list.add(conversation);
                }
            }
        }
        CallbackUtils.onSuccess(callback, list);
    }

    @Override
    public void listSecondaryConversationsByEntranceId(long entranceId, Callback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conversation conversation : sortedConversations()) {
            if (conversation.getEntranceId() == entranceId) {
                list.add(conversation);
            }
        }
        CallbackUtils.onSuccess(callback, list);
    }

    private List<Conversation> sortedConversations() {
        List<Conversation> list = new ArrayList<Conversation>(mConversations.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getLastModify(), a.getLastModify()));
        return list;
    }

    @Override
    public void createConversation(Callback<Conversation> callback, String title, String icon, Message notice,
                                   int type, Long... openIds) {
        ImErrors.noServer(callback);
    }

    @Override
    public void addMembers(Callback<List<Long>> callback, String conversationId, Message notice, Long... openIds) {
        ImErrors.noServer(callback);
    }

    @Override
    public void removeMembers(Callback<List<Long>> callback, String conversationId, Message notice,
                              Long... openIds) {
        ImErrors.noServer(callback);
    }

    @Override
    public void addConversationChangeListener(ConversationChangeListener listener) {
        if (listener != null && !mChangeListeners.contains(listener)) {
            mChangeListeners.add(listener);
        }
    }

    @Override
    public void removeConversationChangeListener(ConversationChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    @Override
    public void addConversationListener(ConversationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeConversationListener(ConversationListener listener) {
        mListeners.remove(listener);
    }

    void notifyUnreadCountChanged(Conversation conversation) {
        List<Conversation> changed = Collections.singletonList(conversation);
        for (ConversationChangeListener listener : mChangeListeners) {
            listener.onUnreadCountChanged(changed);
        }
    }
}
