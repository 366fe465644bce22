/*
 * The ding list screen's view: four tabs (all, unread, sent, comment notices; the comment tab only
 * when its switch is on) over one list. Each DingListResult the presenter hands in fills the tab it
 * carries ("down" replaces the tab's items, any other load type appends them), and the list shows
 * the chosen tab. Tapping a ding opens its detail page (through the ding module, by the ding's
 * id) and marks it read when it was received unread.
 * f() reloads every tab; a failed load shows the empty text, which reloads when tapped.
 */
package com.alibaba.taurus.android.ding.components.dinglist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.DingListResult;
import taurus.DingListTab;
import taurus.DingUtils;
import taurus.FeatureSwitch6;
import taurus.R;

public class DingListComponentView extends BaseComponentView<DingListResult, DingListComponentPresenter> {

    private static final String[] TAB_KEYS = {"all", "unread", "sent", "new_comment"};

    private final View contentView;
    private final View loadingView;
    private final TextView emptyView;
    private final Map<String, List<DingListItemVO>> tabItems = new HashMap<>();
    private final List<DingListItemVO> shown = new ArrayList<>();
    private final ArrayAdapter<DingListItemVO> adapter;
    private String currentTab = "all";
    private int pendingLoads;

    public DingListComponentView(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.ding_list_view_ding, null);
        loadingView = contentView.findViewById(R.id.ding_list_loading);
        emptyView = contentView.findViewById(R.id.ding_list_empty);
        emptyView.setOnClickListener(v -> f());
        int[] tabIds = {R.id.ding_list_tab_all, R.id.ding_list_tab_unread, R.id.ding_list_tab_sent,
                R.id.ding_list_tab_comment};
        for (int i = 0; i < tabIds.length; i++) {
            final String key = TAB_KEYS[i];
            contentView.findViewById(tabIds[i]).setOnClickListener(v -> selectTab(key));
        }
        if (FeatureSwitch6.isCommentListEnabled()) {
            contentView.findViewById(R.id.ding_list_tab_comment).setVisibility(View.VISIBLE);
        }
        adapter = new ArrayAdapter<DingListItemVO>(context, 0, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.ding_list_item_ding, parent, false);
                DingListItemVO item = getItem(position);
                ((TextView) row.findViewById(R.id.ding_list_item_sender)).setText(item.senderName);
                ((TextView) row.findViewById(R.id.ding_list_item_content)).setText(textOf(item));
                return row;
            }
        };
        ListView listView = contentView.findViewById(R.id.ding_list_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openDing(shown.get(position)));
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /** Reloads every tab from the server. */
    public void f() {
        if (getComponentPresenter() != null) {
            pendingLoads = FeatureSwitch6.isCommentListEnabled() ? 4 : 3;
            getComponentPresenter().loadLatestData();
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadError() {
        loadDone();
        emptyView.setVisibility(View.VISIBLE);
    }

    public void refreshDingList(DingListResult result) {
        loadDone();
        for (DingListTab tab : new DingListTab[]{result.allTab, result.unreadTab, result.sentTab, result.commentTab}) {
            if (tab == null) {
                continue;
            }
            List<DingListItemVO> items = tabItems.get(tab.key);
            if (items == null || "down".equals(result.loadType)) {
                items = new ArrayList<>();
                tabItems.put(tab.key, items);
            }
            items.addAll(tab.dingList);
        }
        showTab();
    }

    /** The ding at this position was recalled or deleted: it leaves the list. */
    public void onItemChanged(int position) {
        if (position < 0 || position >= shown.size()) {
            return;
        }
        DingListItemVO item = shown.get(position);
        for (List<DingListItemVO> items : tabItems.values()) {
            items.remove(item);
        }
        showTab();
    }

    private void loadDone() {
        if (pendingLoads > 0) {
            pendingLoads--;
        }
        if (pendingLoads == 0) {
            hideLoading();
        }
    }

    private void selectTab(String key) {
        currentTab = key;
        showTab();
    }

    private void showTab() {
        shown.clear();
        List<DingListItemVO> items = tabItems.get(currentTab);
        if (items != null) {
            shown.addAll(items);
        }
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void openDing(DingListItemVO item) {
        if (!item.isSent && !item.hasRead && getComponentPresenter() != null) {
            getComponentPresenter().markRead(item);
        }
        // the list's host is its activity (DingListActivity)
        DingUtils.navToDingDetailPage((Activity) getContext(), item.dingId);
    }

    private static String textOf(DingListItemVO item) {
        if (item.vo instanceof TextDing) {
            return ((TextDing) item.vo).text;
        }
        if (item.vo instanceof AttachmentDing) {
            return ((AttachmentDing) item.vo).text;
        }
        if (item.vo instanceof URLDing) {
            return ((URLDing) item.vo).text;
        }
        return item.dingContentType;
    }
}
