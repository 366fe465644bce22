/*
 * One page of an organisation's content for the contact tree: its sub-organisations and its staff
 * in one model, and whether more pages follow.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactOrgMixModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public final List<Organization> organizationList = new ArrayList<>();
    public final List<Staff> staffList = new ArrayList<>();
    public boolean hasMore;
}
