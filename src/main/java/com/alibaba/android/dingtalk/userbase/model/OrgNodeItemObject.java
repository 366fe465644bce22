/*
 * A data object of the app (Org Node Item Object) that its views and services pass around: it
 * carries deptObject, employeeObject, fromSearchExtra, hitField, nodeType, searchCallbackMode,
 * searchCredibility, userProfileObject.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class OrgNodeItemObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What a node of the organization tree is. */
    public enum NodeType {
        DEPT,
        EMPLOYEE
    }

    public OrgDeptObject deptObject;
    public OrgEmployeeObject employeeObject;
    public String fromSearchExtra;
    public String hitField;
    public int nodeType;
    public String searchCallbackMode;
    public double searchCredibility;
    public UserProfileObject userProfileObject;
}
