/*
 * The search tips that come with a page of contact search results (OrgContactModelList's
 * searchTipsModel), handed on to the org-directory side inside SearchExtra2OrgListModel.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import java.io.Serializable;

public class SearchTipsObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tips;

    /** Returns the tips of the given model, or null when the page has none. */
    public static SearchTipsObject fromIdl(String model) {
        if (model == null) {
            return null;
        }
        SearchTipsObject object = new SearchTipsObject();
        object.tips = model;
        return object;
    }
}
