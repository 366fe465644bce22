/*
 * The "all" tab's result list of the global search page: the results grouped by category (staff,
 * groups, organizations, chat messages, apps, in the order they come), each group under a header
 * with the category's name and its total count from the ChatSearchResult. Tapping a header of a
 * category that has its own tab switches to that tab (OnTabSwitchListener, with the tab type).
 */
package com.alibaba.taurus.components.complexsearch.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ComplexSearchResult;
import taurus.DensityUtil2;
import taurus.R;

public class SearchComplexSearchAllResultAdapter extends SearchComplexSearchResultBaseAdapter {
    private static final int VIEW_HEADER = 1;
    private static final int VIEW_ITEM = 0;

    public interface OnTabSwitchListener {
        void onTabSwitch(int tabType);
    }

    private OnTabSwitchListener onTabSwitchListener;
    private SearchComplexSearchStaffResultAdapter.OnStaffOperateListener onStaffOperateListener;
    private ComplexSearchResult.ChatSearchResult chatSearchResult;
    /** Rows: an Integer is the header of that category type, a SearchComplexModel an item. */
    private final List<Object> rows = new ArrayList<>();

    public SearchComplexSearchAllResultAdapter(List<SearchComplexModel> items) {
        super(items);
        buildRows();
    }

    public void setOnTabSwitchListener(OnTabSwitchListener listener) {
        this.onTabSwitchListener = listener;
    }

    public void setOnStaffOperateListener(SearchComplexSearchStaffResultAdapter.OnStaffOperateListener listener) {
        this.onStaffOperateListener = listener;
    }

    public void setChatSearchResult(ComplexSearchResult.ChatSearchResult chatSearchResult) {
        this.chatSearchResult = chatSearchResult;
        buildRows();
        notifyDataSetChanged();
    }

    @Override
    public void setData(String keyword, List<SearchComplexModel> items) {
        this.keyword = keyword;
        this.items = items == null ? new ArrayList<>() : items;
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        int lastType = -1;
        for (SearchComplexModel item : items) {
            if (item.getType() != lastType) {
                lastType = item.getType();
                rows.add(lastType);
            }
            rows.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Integer ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            Context context = parent.getContext();
            TextView header = new TextView(context);
            int pad = DensityUtil2.dp2px(context, 12);
            header.setPadding(pad, pad, pad, pad / 2);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.setTextColor(0xFF3296FA);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof Integer) {
            int type = (Integer) row;
            TextView header = (TextView) holder.itemView;
            int count = countOf(type);
            String name = header.getContext().getString(titleOf(type));
            header.setText(count > 0 ? name + " (" + count + ")" : name);
            header.setOnClickListener(v -> {
                if (onTabSwitchListener != null && type != SearchComplexModel.TYPE_APP) {
                    onTabSwitchListener.onTabSwitch(type);
                }
            });
        } else {
            ((RowHolder) holder).bind((SearchComplexModel) row, position);
        }
    }

    private static int titleOf(int type) {
        switch (type) {
            case SearchComplexModel.TYPE_STAFF:
                return R.string.search_staff;
            case SearchComplexModel.TYPE_GROUP:
                return R.string.search_tab_group;
            case SearchComplexModel.TYPE_ORG:
                return R.string.search_org;
            case SearchComplexModel.TYPE_CHAT:
                return R.string.chatmsg_record;
            default:
                return R.string.search_app;
        }
    }

    private int countOf(int type) {
        if (chatSearchResult == null) {
            return 0;
        }
        switch (type) {
            case SearchComplexModel.TYPE_STAFF:
                return chatSearchResult.staffCount;
            case SearchComplexModel.TYPE_GROUP:
                return chatSearchResult.groupCount;
            case SearchComplexModel.TYPE_ORG:
                return chatSearchResult.orgCount;
            case SearchComplexModel.TYPE_CHAT:
                return chatSearchResult.chatCount;
            default:
                return chatSearchResult.appCount;
        }
    }
}
