/*
 * One page of the staff members that match a SearchService query (fetchStaffs / searchStaffs), as
 * the search server answers it.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class StaffListModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
