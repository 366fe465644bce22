/*
 * A data object of the app (Org Node Item Object) that its views and services pass around: it
 * carries deptObject, employeeObject, fromSearchExtra (what a search hit adds), hitField, nodeType,
 * searchCallbackMode, searchCredibility, userProfileObject.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.idl.object.SearchExtra2OrgModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.fastjson.JSON;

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
    public SearchExtra2OrgModel fromSearchExtra;
    public String hitField;
    public NodeType nodeType;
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
        int type = LongParser.unboxInt(idl.nodeType);
        object.nodeType = type >= 0 && type < NodeType.values().length ? NodeType.values()[type] : null;
        object.hitField = idl.hitField;
        // The service sends the search extra as JSON text.
        object.fromSearchExtra = TextUtils.isEmpty(idl.fromSearchExtra) ? null
                : JSON.parseObject(idl.fromSearchExtra, SearchExtra2OrgModel.class);
        object.searchCallbackMode = idl.searchCallbackMode;
        object.searchCredibility = LongParser.unbox(idl.searchCredibility);
        return object;
    }
}
