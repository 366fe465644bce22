/*
 * Maps an org permission between its IDL model and a serializable, Gson-exposed object, with null
 * mapping to null in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgPermissionModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class OrgPermissionObject implements Serializable {
    private static final long serialVersionUID = 6135499455040005684L;
    @Expose public String unableClickReason;
    @Expose public String unableSelectReason;
    /**
     * Named canManager here but copied to and from the IDL field canManage.
     */
    @Expose public boolean canManager;

    public static OrgPermissionObject fromIdl(OrgPermissionModel orgPermissionModel) {
        if (orgPermissionModel == null) {
            return null;
        }
        OrgPermissionObject orgPermissionObject = new OrgPermissionObject();
        orgPermissionObject.unableClickReason = orgPermissionModel.unableClickReason;
        orgPermissionObject.unableSelectReason = orgPermissionModel.unableSelectReason;
        orgPermissionObject.canManager = LongParser.unboxBoolean(orgPermissionModel.canManage);
        return orgPermissionObject;
    }

    public static OrgPermissionModel toIdl(OrgPermissionObject object) {
        if (object == null) {
            return null;
        }
        OrgPermissionModel orgPermissionModel = new OrgPermissionModel();
        orgPermissionModel.unableClickReason = object.unableClickReason;
        orgPermissionModel.unableSelectReason = object.unableSelectReason;
        // The primitive flag is boxed with Boolean.valueOf and passed through
        // LongParser.unboxBoolean before it is stored in canManage.
        orgPermissionModel.canManage = LongParser.unboxBoolean(Boolean.valueOf(object.canManager));
        return orgPermissionModel;
    }
}
