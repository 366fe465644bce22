/*
 * Converts an org union record between its IDL model and a serializable object. Boxed numbers and
 * flags go through LongParser on the way in and are plain assignments on the way out.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgUnionModel;

import java.io.Serializable;

import taurus.LongParser;

public class OrgUnionObject implements Serializable {
    public long orgId;
    public long deptId;
    public long unionOrgId;
    public String orgName;
    public String deptName;
    public String qrCodeUrl;
    public int unionType;
    public boolean hasSubDept;
    public String unionOrgName;

    /**
     * Static and returns null for null input. toIdl, in contrast, is an instance method and always
     * builds a model.
     */
    public static OrgUnionObject fromIdl(OrgUnionModel orgUnionModel) {
        if (orgUnionModel == null) {
            return null;
        }
        OrgUnionObject orgUnionObject = new OrgUnionObject();
        orgUnionObject.orgId = LongParser.unboxLong(orgUnionModel.orgId);
        orgUnionObject.deptId = LongParser.unboxLong(orgUnionModel.deptId);
        orgUnionObject.unionOrgId = LongParser.unboxLong(orgUnionModel.unionOrgId);
        orgUnionObject.orgName = orgUnionModel.orgName;
        orgUnionObject.deptName = orgUnionModel.deptName;
        orgUnionObject.qrCodeUrl = orgUnionModel.qrCodeUrl;
        orgUnionObject.unionType = LongParser.unboxInt(orgUnionModel.unionType);
        orgUnionObject.hasSubDept = LongParser.unboxBoolean(orgUnionModel.hasSubDept);
        orgUnionObject.unionOrgName = orgUnionModel.unionOrgName;
        return orgUnionObject;
    }

    /**
     * Copies every field back with no null handling. All numeric and flag fields here are
     * primitives and the strings are copied as references.
     */
    public OrgUnionModel toIdl() {
        OrgUnionModel orgUnionModel = new OrgUnionModel();
        orgUnionModel.orgId = this.orgId;
        orgUnionModel.deptId = this.deptId;
        orgUnionModel.unionOrgId = this.unionOrgId;
        orgUnionModel.orgName = this.orgName;
        orgUnionModel.deptName = this.deptName;
        orgUnionModel.qrCodeUrl = this.qrCodeUrl;
        orgUnionModel.unionType = this.unionType;
        orgUnionModel.hasSubDept = this.hasSubDept;
        orgUnionModel.unionOrgName = this.unionOrgName;
        return orgUnionModel;
    }

}
