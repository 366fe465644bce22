/*
 * What a page of contact search results adds to the org-directory wrapper
 * (OrgNodeItemWrapperObject.searchExtra): its search tips.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import java.io.Serializable;

public class SearchExtra2OrgListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public SearchTipsObject searchTipsObject;
}
