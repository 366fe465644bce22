/*
 * Base of the result lists of the global search page: one row per SearchComplexModel (its title
 * and, when it has one, the line under it) over the list the page hands in with the keyword it
 * answers. A tap on a row is reported (with the search session) and handed to the page's
 * OnContactSearchListener, which opens the item.
 */
package com.alibaba.taurus.components.complexsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.DensityUtil2;
import taurus.SearchComplexSearchView;
import taurus.TraceLogger;

public abstract class SearchComplexSearchResultBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<SearchComplexModel> items;
    protected String keyword;
    protected String sessionId;
    protected SearchComplexSearchView.OnContactSearchListener onContactSearchListener;

    public SearchComplexSearchResultBaseAdapter(List<SearchComplexModel> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setData(String keyword, List<SearchComplexModel> items) {
        this.keyword = keyword;
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setOnContactSearchListener(SearchComplexSearchView.OnContactSearchListener listener) {
        this.onContactSearchListener = listener;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RowHolder) holder).bind(items.get(position), position);
    }

    /** Reports the tap and hands the item to the page. */
    protected void onItemClick(View view, SearchComplexModel item, int position) {
        HashMap<String, String> logParams = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            logParams.put("keyword", keyword);
        }
        logParams.put("resultType", String.valueOf(item.getType()));
        logParams.put("position", String.valueOf(position));
        if (item.getRequestId() != null) {
            logParams.put("requestId", item.getRequestId());
        }
        logParams.put("sessionId", sessionId);
        TraceLogger.logWithTagParams("search_result", "searchResultClick", logParams);
        if (onContactSearchListener != null) {
            onContactSearchListener.onContactSearch(view, item);
        }
    }

    /** A row: the item's title over its sub-title. */
    protected class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = DensityUtil2.dp2px(context, 12);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(0xFF191F25);
            subTitle = new TextView(context);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subTitle.setTextColor(0xFF7E8084);
            row.addView(title);
            row.addView(subTitle);
        }

        void bind(SearchComplexModel item, int position) {
            title.setText(item.getTitle());
            String sub = item.getSubTitle();
            subTitle.setText(sub);
            subTitle.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(v -> onItemClick(v, item, position));
        }
    }
}
