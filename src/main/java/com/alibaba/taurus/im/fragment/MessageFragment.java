/*
 * The IM tab's page (the message navigation tab hands it out): the conversation list under the page
 * header, which MessageHeaderManager drives (the header menus modules register, with the "+" bubble,
 * the signed-in user's avatar and the IM status). It hosts the
 * list's header plug-ins (the "headers" slot of chat_sessionHome_page: tab bar, login tip, common
 * header ...), which show their rows through its header manager and follow its lifecycle; the sticky
 * search (the slot "topStickHeader") stays on top of the list while its header rows are scrolled
 * away. Each time
 * the page shows, and when the tab bar changes the tab, the tab loader plug-in
 * ("chat_session_customTabListLoader") picks the loader of the current tab, else the session list
 * plug-in ("chat_session_customSessionListLoader") loads the first page (the unread tab keeps the
 * conversations with unread messages); the list shows each conversation's title. While there is
 * none, the empty view plug-in ("chat_session_list_empty_view_plugin") shows its empty view, else
 * the empty tip. A tap on a conversation opens its chat; on the focus tab (the header's special-focus
 * tab) it opens the recent messages of the specially followed users in that conversation. The
 * watermark plug-in ("session_list_watermark_slot") draws the policy's watermark over the list.
 */
package com.alibaba.taurus.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.activities.ConversationIntents;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.R;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.dingtalkadapter.im.conversation.ConversationTabManager;
import com.alibaba.taurus.dingtalkadapter.im.special.SpecialFocusUserActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.ConversationListLoader;
import taurus.ConversationListPlugin;
import taurus.EmptyViewPlugin;
import taurus.KeyValueStore2;
import taurus.MessageHeaderManager;
import taurus.RawConfig;
import taurus.SessionHeaderHost;
import taurus.SessionHeaderManager;
import taurus.SessionHeaderPlugin;
import taurus.SessionListWatermarkPlugin;
import taurus.SpecialFocusModelManager;
import taurus.StickyHeader;
import taurus.TabListLoader;
import taurus.TabListLoaderSelector;
import taurus.TabListPlugin;

public class MessageFragment extends Fragment implements SessionHeaderHost {

    private static final int PAGE_SIZE = 20;
    /** The tab type of the conversation list itself. */
    private static final int TAB_TYPE = 1;
    private static final String SESSION_HOME_PAGE = "chat_sessionHome_page";

    private ConversationListPlugin listLoader;
    private TabListPlugin tabListPlugin;
    private EmptyViewPlugin emptyViewPlugin;
    private ListView listView;
    private View emptyTip;
    private ArrayAdapter<String> adapter;
    /** The conversations the list shows, in the order of their rows. */
    private final List<Conversation> shown = new ArrayList<>();
    private SessionHeaderManager headerManager;
    private final List<SessionHeaderPlugin> headerPlugins = new ArrayList<>();
    private boolean ready;
    private StickyHeader topStickyHeader;
    private MessageHeaderManager messageHeaderManager;

    private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSessions();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        HeaderWidget header = view.findViewById(R.id.message_header);
        header.setLeftCustomView(inflater.inflate(R.layout.message_header_profile, header, false));
        messageHeaderManager = new MessageHeaderManager(requireActivity(), SESSION_HOME_PAGE);
        messageHeaderManager.bindHeader(header);
        messageHeaderManager.show();
        listView = view.findViewById(R.id.session_list);
        emptyTip = view.findViewById(R.id.session_list_empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < shown.size()) {
                    openConversation(shown.get(index));
                }
            }
        });
        KeyValueStore2 plugins = KeyValueStore2.getInstance();
        listLoader = plugins.getService(ConversationListLoader.class);
        tabListPlugin = plugins.getService(TabListLoaderSelector.class);
        emptyViewPlugin = plugins.getService(EmptyViewPlugin.class);
        if (emptyViewPlugin == null) {
            listView.setEmptyView(emptyTip);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        ConfigManager3 configs = ConfigManager3.getInstance();
        RawConfig page = configs == null ? null : configs.getActionFor(SESSION_HOME_PAGE);
        attachHeaders(page);
        attachStickySearch(page, view.findViewById(R.id.message_content));
        SessionListWatermarkPlugin watermark = ConfigReader.getSlot(page, "session_list_watermark_slot", this, "",
                SessionListWatermarkPlugin.class, false);
        if (watermark != null) {
            watermark.setupWatermark(requireActivity(), view.findViewById(R.id.session_list_watermark));
        }
        LocalBroadcastManager.getInstance(inflater.getContext()).registerReceiver(tabReceiver,
                new IntentFilter(ConversationTabManager.ACTION_SESSION_LIST_TYPE_CHANGED));
        return view;
    }

    /** Attaches the page's header plug-ins, then lets each push its header. */
    private void attachHeaders(RawConfig page) {
        headerManager = new SessionHeaderManager(listView);
        List<SessionHeaderPlugin> plugins = ConfigReader.getSlotList(page, "headers", this, "", SessionHeaderPlugin.class);
        if (plugins != null) {
            headerPlugins.addAll(plugins);
        }
        for (SessionHeaderPlugin plugin : headerPlugins) {
            plugin.attachHost(this);
            headerManager.addHolder(plugin.getHolder());
        }
        ready = true;
        for (SessionHeaderPlugin plugin : headerPlugins) {
            plugin.refreshHeader();
        }
    }

    /**
     * Puts the sticky search over the list; it shows once the list's first row (a header row, if
     * any) has scrolled away, and hides again when the list is back at its top.
     */
    private void attachStickySearch(RawConfig page, ViewGroup root) {
        topStickyHeader = ConfigReader.getSlot(page, "topStickHeader", this, "", StickyHeader.class, false);
        if (topStickyHeader == null) {
            return;
        }
        topStickyHeader.init(requireActivity(), root, new SessionLayoutPreloadManager(root.getContext()));
        topStickyHeader.reattachToParent();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                topStickyHeader.getRootView().setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        messageHeaderManager.refresh();
        for (SessionHeaderPlugin plugin : headerPlugins) {
            plugin.onStart();
        }
        loadSessions();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (SessionHeaderPlugin plugin : headerPlugins) {
            plugin.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (SessionHeaderPlugin plugin : headerPlugins) {
            plugin.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(tabReceiver);
        for (SessionHeaderPlugin plugin : headerPlugins) {
            plugin.onDestroy();
        }
        headerPlugins.clear();
        headerManager.release();
        messageHeaderManager.unregister();
        messageHeaderManager.release();
        if (topStickyHeader != null) {
            topStickyHeader.release();
        }
        ready = false;
    }

    private void loadSessions() {
        Callback<List<Conversation>> callback = new Callback<List<Conversation>>() {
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
        };
        TabListLoader tabLoader = tabListPlugin != null ? tabListPlugin.selectTabLoader(TAB_TYPE) : null;
        if (tabLoader != null) {
            tabLoader.loadFirstPage(PAGE_SIZE, callback);
        } else {
            listLoader.loadFirstPage(PAGE_SIZE, callback);
        }
    }

    private void showConversations(List<Conversation> conversations) {
        if (adapter == null || !isAdded()) {
            return;
        }
        boolean unreadOnly = sessionListType() == ModularIMInterfaceImpl.SESSION_LIST_UNREAD;
        adapter.clear();
        shown.clear();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                if (!unreadOnly || conversation.unreadMessageCount() > 0) {
                    shown.add(conversation);
                    adapter.add(conversation.title());
                }
            }
        }
        if (emptyViewPlugin != null) {
            emptyViewPlugin.updateEmptyView(adapter.isEmpty(), TAB_TYPE, listView);
        }
    }

    private static int sessionListType() {
        IMInterface im = IMInterface.getInterfaceImpl();
        return im instanceof ModularIMInterfaceImpl ? ((ModularIMInterfaceImpl) im).getSessionListType()
                : ModularIMInterfaceImpl.SESSION_LIST_ALL;
    }

    private void openConversation(Conversation conversation) {
        if (sessionListType() != ModularIMInterfaceImpl.SESSION_LIST_FOCUS) {
            ConversationIntents.openChat(requireActivity(), conversation);
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("conversation_title", conversation.title());
        extras.putString("conversation_id", conversation.conversationId());
        startActivity(new Intent(requireActivity(), SpecialFocusUserActivity.class)
                .putExtra(SpecialFocusModelManager.START_SPECIAL_FOCUS_BUNDLE, extras));
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int getHeaderType() {
        return TAB_TYPE;
    }

    @Override
    public boolean isTabHeaderEnabled() {
        return true;
    }

    @Override
    public SessionHeaderManager getHeaderManager() {
        return headerManager;
    }
}
