/*
 * The query of OrganizationApi.querySubOrgsAndEmployees: the organization whose sub-organizations
 * and employees are listed.
 */
package com.alibaba.taurus.user.interfaze.condition;

public class SubOrgAndEmployQueryCondition {

    public String tenantId;
    public String organizationCode;
}
