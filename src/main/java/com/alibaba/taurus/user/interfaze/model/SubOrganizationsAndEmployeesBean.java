/*
 * The answer of OrganizationApi.querySubOrgsAndEmployees: the sub-organizations and the employees
 * of one organization.
 */
package com.alibaba.taurus.user.interfaze.model;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.io.Serializable;
import java.util.List;

public class SubOrganizationsAndEmployeesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Organization> organizations;
    public List<Staff> employees;
}
