/*
 * One page of the organizations that match a SearchService query (fetchOrganizations /
 * searchOrganizations), as the search server answers it: the hits, the total count, whether more
 * pages follow, and the id of the request. It is the organization part of a ComplexSearchResult.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganizationListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int count;
    public boolean hasMore;
    public String requestId;
    public List<OrganizationItem> list = new ArrayList<>();
}
