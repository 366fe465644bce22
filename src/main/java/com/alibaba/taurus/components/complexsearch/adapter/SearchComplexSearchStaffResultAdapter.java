/*
 * The staff tab's result list of the global search page. OnStaffOperateListener is the page's
 * handler of the operations on a staff row, handed on from the page.
 */
package com.alibaba.taurus.components.complexsearch.adapter;

import com.alibaba.taurus.models.SearchComplexModel;

import java.util.List;

public class SearchComplexSearchStaffResultAdapter extends SearchComplexSearchResultBaseAdapter {

    public interface OnStaffOperateListener {
    }

    protected OnStaffOperateListener onStaffOperateListener;

    public SearchComplexSearchStaffResultAdapter(List<SearchComplexModel> items) {
        super(items);
    }

    public void setOnStaffOperateListener(OnStaffOperateListener listener) {
        this.onStaffOperateListener = listener;
    }
}
