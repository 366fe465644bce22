/*
 * The IM tab's page (the message navigation tab hands it out): the conversation list. Each time
 * the page shows, the session list plug-in ("chat_session_customSessionListLoader") loads the first
 * page; the list shows each conversation's title, and the empty tip while there is none.
 */
package com.alibaba.taurus.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.taurus.R;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

import taurus.ConversationListLoader;
import taurus.ConversationListPlugin;
import taurus.KeyValueStore2;

public class MessageFragment extends Fragment {

    private static final int PAGE_SIZE = 20;

    private ConversationListPlugin listLoader;
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ListView listView = view.findViewById(R.id.session_list);
        listView.setEmptyView(view.findViewById(R.id.session_list_empty));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listLoader = KeyValueStore2.getInstance().getService(ConversationListLoader.class);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        listLoader.loadFirstPage(PAGE_SIZE, new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {
                showConversations(data);
            }

            @Override
            public void onSuccess(List<Conversation> data) {
                showConversations(data);
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
    }

    private void showConversations(List<Conversation> conversations) {
        if (adapter == null || !isAdded()) {
            return;
        }
        adapter.clear();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                adapter.add(conversation.title());
            }
        }
    }
}
