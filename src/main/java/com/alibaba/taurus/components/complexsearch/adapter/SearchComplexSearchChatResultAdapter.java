/*
 * The chat tab's result list of the global search page: one row per message found (its
 * conversation, sender and text).
 */
package com.alibaba.taurus.components.complexsearch.adapter;

import com.alibaba.taurus.models.SearchComplexModel;

import java.util.List;

public class SearchComplexSearchChatResultAdapter extends SearchComplexSearchResultBaseAdapter {

    public SearchComplexSearchChatResultAdapter(List<SearchComplexModel> items) {
        super(items);
    }
}
