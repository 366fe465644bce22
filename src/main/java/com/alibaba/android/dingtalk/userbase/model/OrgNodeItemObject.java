/*
 * A data object of the app (Org Node Item Object) that its views and services pass around: it
 * carries deptObject, employeeObject, fromSearchExtra, hitField, nodeType, searchCallbackMode,
 * searchCredibility, userProfileObject.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;

import java.io.Serializable;

import taurus.LongParser;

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

    /**
     * Copies a node the service sent; null in, null out.
     */
    public static OrgNodeItemObject fromIdl(OrgNodeItemModel idl) {
        if (idl == null) {
            return null;
        }
        OrgNodeItemObject object = new OrgNodeItemObject();
        object.nodeType = LongParser.unboxInt(idl.nodeType);
        object.hitField = idl.hitField;
        object.fromSearchExtra = idl.fromSearchExtra;
        object.searchCallbackMode = idl.searchCallbackMode;
        object.searchCredibility = LongParser.unbox(idl.searchCredibility);
        return object;
    }
}
