/*
 * The "my groups" page (ConversationNavHook's mine group conversation link): lists the group
 * chats the user is in, by title, and opens the chat of the one tapped.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.R;

public class ModularMineGroupConversationActivity extends DingtalkBaseActivity {

    private final List<Conversation> groups = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dt_im_mine_group_title);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                ConversationIntents.openChat(this, groups.get(position)));
        setContentView(listView);

        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service != null) {
            service.listConversations(ConversationIntents.onMainThread(new ConversationIntents.Result<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> result) {
                    showGroups(result);
                }

                @Override
                public void onFailure(String code, String reason) {
                }
            }));
        }
    }

    /** Keeps the group chats that are still normal (not quit, kicked out or disbanded). */
    private void showGroups(List<Conversation> conversations) {
        if (!ActivityUtils.isActivityValid(this) || conversations == null) {
            return;
        }
        groups.clear();
        adapter.clear();
        for (Conversation conversation : conversations) {
            if (conversation != null && conversation.type() == ConversationIntents.TYPE_GROUP
                    && conversation.status() == Conversation.ConversationStatus.NORMAL) {
                groups.add(conversation);
                adapter.add(conversation.title());
            }
        }
    }
}
