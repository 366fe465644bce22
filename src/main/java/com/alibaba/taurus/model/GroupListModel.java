/*
 * One page of the groups that match a SearchService query (fetchGroups / searchGroups), as the
 * search server answers it.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class GroupListModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
