/*
 * Describes a contact query filter and maps it to and from FilterModel. It covers an org number,
 * app, node type, query key, labels, a union org and department, and two flags. Unlike its
 * neighbours its fields carry no @Expose. Conversion to IDL is an instance method, with a static
 * null-safe wrapper around it.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FilterModel;

import java.io.Serializable;
import java.util.List;

import taurus.LongParser;

public class FilterObject implements Serializable {

    private static final long serialVersionUID = 1181034572200909154L;

    public String vOrgNo;
    public String appId;
    public boolean showSubEmp;
    public String type;
    /**
     * Defaults to 2 only for filters built locally with new. fromIdl always overwrites it with
     * whatever the model carries.
     */
    public int nodeType = 2;
    public String queryKey;
    public List<String> labels;
    public long unionOrgId;
    public long unionAttachDeptId;
    public boolean separateIndustryContact;

    public static FilterObject fromIdl(FilterModel filterModel) {
        if (filterModel == null) {
            return null;
        }
        FilterObject filterObject = new FilterObject();
        filterObject.appId = filterModel.appId;
        filterObject.showSubEmp = LongParser.unbox(filterModel.showSubEmp);
        filterObject.type = filterModel.type;
        filterObject.nodeType = LongParser.unbox(filterModel.nodeType);
        filterObject.queryKey = filterModel.queryKey;
        // The labels list is shared with the model, not copied, so a change made through either
        // object shows in both.
        filterObject.labels = filterModel.labels;
        filterObject.unionOrgId = LongParser.unbox(filterModel.unionOrgId);
        filterObject.unionAttachDeptId = LongParser.unbox(filterModel.unionAttachDeptId);
        filterObject.separateIndustryContact = LongParser.unbox(filterModel.separateIndustryContact);
        filterObject.vOrgNo = filterModel.vOrgNo;

        return filterObject;
    }

    /**
     * Copies all ten fields into a new FilterModel. Unlike the static overload, it needs a
     * non-null receiver.
     */
    public FilterModel toIdl() {
        FilterModel filterModel = new FilterModel();
        filterModel.appId = this.appId;
        filterModel.showSubEmp = this.showSubEmp;
        filterModel.type = this.type;
        filterModel.nodeType = this.nodeType;
        filterModel.queryKey = this.queryKey;
        filterModel.labels = this.labels;
        filterModel.unionOrgId = this.unionOrgId;
        filterModel.unionAttachDeptId = this.unionAttachDeptId;
        filterModel.separateIndustryContact = this.separateIndustryContact;
        filterModel.vOrgNo = this.vOrgNo;

        return filterModel;
    }

    /**
     * Null-safe entry point: it returns null for a null filter and otherwise delegates to the
     * instance toIdl.
     */
    public static FilterModel toIdl(FilterObject filterObject) {
        if (filterObject == null) {
            return null;
        }
        return filterObject.toIdl();
    }
}
