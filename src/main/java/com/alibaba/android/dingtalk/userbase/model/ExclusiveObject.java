/*
 * Holds one organization-scoped login identity: orgId, staffId, idp and loginId. It converts that
 * identity to and from ExclusiveModel. Both directions copy the four fields one to one, and a null
 * input returns null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.ExclusiveModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class ExclusiveObject implements Serializable{

    @Expose
    public long orgId;
    @Expose
    public String staffId;
    @Expose
    public String idp;
    @Expose
    public String loginId;

    /**
     * Only orgId goes through LongParser.unbox, because it is the one primitive field. The three
     * strings are assigned as they are.
     */
    public static ExclusiveObject fromIdl(ExclusiveModel exclusiveModel){
        if (exclusiveModel == null){
            return null;
        }
        ExclusiveObject exclusiveObject = new ExclusiveObject();
        exclusiveObject.orgId = LongParser.unbox(exclusiveModel.orgId);
        exclusiveObject.staffId = exclusiveModel.staffId;
        exclusiveObject.idp = exclusiveModel.idp;
        exclusiveObject.loginId = exclusiveModel.loginId;

        return exclusiveObject;
    }

    /**
     * Mirrors fromIdl, so a round trip through both methods keeps all four fields.
     */
    public static ExclusiveModel toIdl(ExclusiveObject exclusiveObject) {

        if (exclusiveObject == null){
            return null;
        }

        ExclusiveModel exclusiveModel = new ExclusiveModel();
        exclusiveModel.orgId = exclusiveObject.orgId;
        exclusiveModel.staffId = exclusiveObject.staffId;
        exclusiveModel.idp = exclusiveObject.idp;
        exclusiveModel.loginId = exclusiveObject.loginId;

        return exclusiveModel;
    }

}
