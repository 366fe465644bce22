/*
 * One page of the staff members that match a SearchService query (fetchStaffs / searchStaffs), as
 * the search server answers it: the hits, the total count, whether more pages follow, and the id
 * of the request (reported with clicks on the hits). It is the staff part of a ComplexSearchResult.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.StaffSearchItem;

public class StaffListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int count;
    public boolean hasMore;
    public String requestId;
    public List<StaffSearchItem> list = new ArrayList<>();
}
