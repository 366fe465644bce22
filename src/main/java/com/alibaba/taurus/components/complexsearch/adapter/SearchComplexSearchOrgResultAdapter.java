/*
 * The organization tab's result list of the global search page.
 */
package com.alibaba.taurus.components.complexsearch.adapter;

import com.alibaba.taurus.models.SearchComplexModel;

import java.util.List;

public class SearchComplexSearchOrgResultAdapter extends SearchComplexSearchResultBaseAdapter {

    public SearchComplexSearchOrgResultAdapter(List<SearchComplexModel> items) {
        super(items);
    }
}
