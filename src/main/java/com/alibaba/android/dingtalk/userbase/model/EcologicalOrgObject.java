/*
 * Converts an organization record between the IDL type EcologicalOrgModel and a Serializable,
 * Gson-exposed local object. It copies the same six fields one to one in each direction. Both
 * converters return null for null input, so a missing model maps to a missing object and back
 * again.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.EcologicalOrgModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public final class EcologicalOrgObject implements Serializable{

    /** 生态组织ID */
    @Expose
    public long orgId;
    /** 生态组织名称 */
    @Expose
    public String orgName;
    /** 生态组织所属ID */
    @Expose
    public long belongOrgId;
    /** 生态组织所属名称 */
    @Expose
    public String belongOrgName;
    /** 生态组织logo media_id */
    @Expose
    public String logoMediaId;
    /** 生态组织corpId */
    @Expose
    public String corpId;

    /**
     * The two id fields are read through LongParser.unbox into primitive longs. The four strings
     * are assigned by reference.
     */
    public static EcologicalOrgObject fromIDLModel(EcologicalOrgModel idlModel) {
        if (idlModel == null) {
            return null;
        }
        EcologicalOrgObject object = new EcologicalOrgObject();
        object.orgId = LongParser.unbox(idlModel.orgId);
        object.orgName = idlModel.orgName;
        object.belongOrgId = LongParser.unbox(idlModel.belongOrgId);
        object.belongOrgName = idlModel.belongOrgName;
        object.logoMediaId = idlModel.logoMediaId;
        object.corpId = idlModel.corpId;
        return object;
    }

    /**
     * Mirrors fromIDLModel over the same six fields, so a round trip through both converters keeps
     * every field.
     */
    public static EcologicalOrgModel toIDLModel(EcologicalOrgObject object) {
        if (object == null) {
            return null;
        }
        EcologicalOrgModel idlModel = new EcologicalOrgModel();
        idlModel.orgId = object.orgId;
        idlModel.orgName = object.orgName;
        idlModel.belongOrgId = object.belongOrgId;
        idlModel.belongOrgName = object.belongOrgName;
        idlModel.logoMediaId = object.logoMediaId;
        idlModel.corpId = object.corpId;
        return idlModel;
    }

}
