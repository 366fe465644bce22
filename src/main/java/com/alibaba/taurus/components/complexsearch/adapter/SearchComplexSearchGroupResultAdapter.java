/*
 * The group tab's result list (also used outside the global search page, so fromComplexSearch
 * says whether it serves that page); its items may be set after it is made.
 */
package com.alibaba.taurus.components.complexsearch.adapter;

import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.List;

public class SearchComplexSearchGroupResultAdapter extends SearchComplexSearchResultBaseAdapter {
    public boolean fromComplexSearch;

    public SearchComplexSearchGroupResultAdapter(List<SearchComplexModel> items) {
        super(items);
    }

    public void setItems(List<SearchComplexModel> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }
}
