/*
 * The chat record search page (ConversationNavHook's conversation search link): it takes the
 * conversation from the intent ("conversation", or "conversation_id") and lists its messages of
 * one kind: the links ("search_type" link: title and address), the pictures ("search_type" pic:
 * their addresses), or else the text messages that contain what is typed in the search box.
 */
package com.alibaba.taurus.im.chatmsg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.activities.ConversationIntents;
import com.alibaba.taurus.R;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import taurus.ActivityUtils;

public class ChatMsgClassifyActivity extends DingtalkBaseActivity {

    private static final String TYPE_LINK = "link";
    private static final String TYPE_PIC = "pic";

    private final List<Message> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText queryView;
    private String searchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_action_bar_title_search);
        searchType = getIntent().getStringExtra("search_type");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        queryView = new EditText(this);
        queryView.setHint(R.string.search);
        queryView.setVisibility(searchType == null ? View.VISIBLE : View.GONE);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMessages();
            }
        });
        root.addView(queryView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        Conversation conversation = ConversationIntents.get(getIntent());
        if (conversation == null) {
            finish();
            return;
        }
        conversation.listPreviousMessages(null, true, Integer.MAX_VALUE,
                ConversationIntents.onMainThread(new ConversationIntents.Result<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> result) {
                        if (ActivityUtils.isAlive(ChatMsgClassifyActivity.this) && result != null) {
                            messages.clear();
                            messages.addAll(result);
                            showMessages();
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason) {
                    }
                }));
    }

    private void showMessages() {
        adapter.clear();
        String query = queryView.getText().toString().trim().toLowerCase(Locale.ROOT);
        for (Message message : messages) {
            String row = row(message.messageContent(), query);
            if (row != null) {
                adapter.add(row);
            }
        }
    }

    /** The row of a message of the kind searched for, or null for any other message. */
    private String row(MessageContent content, String query) {
        if (TYPE_LINK.equals(searchType)) {
            if (content instanceof MessageContent.LinkedContent) {
                MessageContent.LinkedContent link = (MessageContent.LinkedContent) content;
                return link.title() + "\n" + link.url();
            }
        } else if (TYPE_PIC.equals(searchType)) {
            if (content instanceof MessageContent.ImageContent) {
                return ((MessageContent.ImageContent) content).url();
            }
        } else if (content instanceof MessageContent.TextContent) {
            String text = ((MessageContent.TextContent) content).text();
            if (text != null && !query.isEmpty() && text.toLowerCase(Locale.ROOT).contains(query)) {
                return text;
            }
        }
        return null;
    }
}
