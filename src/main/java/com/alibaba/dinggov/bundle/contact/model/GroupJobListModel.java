/*
 * A staff member's positions grouped by the unit they belong to: the unit's code and name, the
 * positions in it, and whether the group holds the member's main position.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

public class GroupJobListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String unitCode;
    public String unitName;
    public boolean mainJob;
    public List<Job> jobs;
}
