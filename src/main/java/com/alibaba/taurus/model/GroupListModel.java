/*
 * One page of the groups that match a SearchService query (fetchGroups / searchGroups), as the
 * search server answers it: the hits, the total count, whether more pages follow, and the id of
 * the request. It is the group part of a ComplexSearchResult.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int count;
    public boolean hasMore;
    public String requestId;
    public List<GroupList> list = new ArrayList<>();
}
