/*
 * The chat page that conversation links open (ConversationNavHook): it takes its conversation
 * from the "conversation" extra, or looks it up by "conversation_id", lists the latest messages of
 * it (text messages by their text) and, once the conversation is known, fills the chat caches
 * (the peer's burn-chat permission, the group's member nicks) that the chat's add panel and
 * message rows read.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.ChatCacheManager;

public class ModularChatMsgActivity extends ChatMsgBaseActivity {

    /** How many of the latest messages the page lists when it opens. */
    private static final int PAGE_SIZE = 20;

    private Conversation conversation;
    private final MessageListAdapter adapter = new MessageListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);

        Object extra = getIntent().getSerializableExtra("conversation");
        if (extra instanceof Conversation) {
            onConversation((Conversation) extra);
            return;
        }
        String cid = getIntent().getStringExtra("conversation_id");
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (cid == null || service == null) {
            finish();
            return;
        }
        service.getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                if (result == null) {
                    finish();
                } else {
                    onConversation(result);
                }
            }

            @Override
            public void onException(String code, String reason) {
                finish();
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, cid);
    }

    private void onConversation(Conversation conversation) {
        this.conversation = conversation;
        setTitle(conversation.title());
        ChatCacheManager.getInstance().initBurnPermissionCache(conversation);
        ChatCacheManager.getInstance().initMembersMemoryCache(this, conversation);
        conversation.listPreviousMessages(null, false, PAGE_SIZE, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (ActivityUtils.isAlive(ModularChatMsgActivity.this) && messages != null) {
                    adapter.setMessages(messages);
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
            }
        });
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public ChatMsgListAdapter getChatAdapter() {
        return adapter;
    }

    /** The page's message rows, oldest first. */
    private static class MessageListAdapter extends ChatMsgListAdapter {

        private final List<Message> messages = new ArrayList<>();

        void setMessages(List<Message> list) {
            messages.clear();
            messages.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Message findItem(Message message) {
            if (message == null) {
                return null;
            }
            for (Message item : messages) {
                if (item.messageId() == message.messageId()) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).messageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            MessageContent content = messages.get(position).messageContent();
            view.setText(content instanceof MessageContent.TextContent ? ((MessageContent.TextContent) content).text() : "");
            return view;
        }
    }
}
