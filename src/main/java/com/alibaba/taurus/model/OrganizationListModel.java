/*
 * One page of the organizations that match a SearchService query (fetchOrganizations /
 * searchOrganizations), as the search server answers it.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class OrganizationListModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
