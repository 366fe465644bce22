/*
 * One organization (unit or department) found by the global search: its code, name and the name
 * of the organization above it.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class OrganizationItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orgCode;
    public String name;
    public String parentName;
}
