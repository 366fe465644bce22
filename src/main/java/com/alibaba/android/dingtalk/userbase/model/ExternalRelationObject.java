/*
 * Describes how a contact relates to the current organization: two flags plus the contact's
 * employee record, converted to and from ExtRelationModel. The nested record is built through an
 * OrgEmployeeExtensionObject on the way in. On the way out it goes through the record's own
 * toIDLFromObject, so the two directions use different converters.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.ExtRelationModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class ExternalRelationObject implements Serializable {

    /**是否是当前组织的外部联系人**/
    @Expose
    public boolean isOrgExternalContact;
    /**是否是当前登录组织显示的外部联系人**/
    @Expose
    public boolean isSelfCanVisitExternalContact;
    /**外部联系人的信息**/
    @Expose
    public OrgEmployeeObject externalObject;

    public static ExternalRelationObject fromIDLModel(ExtRelationModel extRelationModel) {
        if (extRelationModel != null) {
            ExternalRelationObject externalRelationObject = new ExternalRelationObject();
            // Both flags are read through LongParser.unbox into primitive booleans.
            externalRelationObject.isOrgExternalContact = LongParser.unbox(extRelationModel.orgExtUser);
            externalRelationObject.isSelfCanVisitExternalContact = LongParser.unbox(extRelationModel.selfExtUser);
            // A throwaway OrgEmployeeExtensionObject is created only to call its fromIDLModel. Its
            // result, not the helper itself, becomes externalObject.
            externalRelationObject.externalObject = new OrgEmployeeExtensionObject().fromIDLModel(extRelationModel.extModel);
            return externalRelationObject;
        }
        return null;
    }

    public static ExtRelationModel toIDLModel(ExternalRelationObject externalRelationObject) {
        if (externalRelationObject == null) {
            return null;
        }
        ExtRelationModel extRelationModel = new ExtRelationModel();
        extRelationModel.orgExtUser = externalRelationObject.isOrgExternalContact;
        extRelationModel.selfExtUser = externalRelationObject.isSelfCanVisitExternalContact;
        // When the employee record is null, extModel is left unset rather than dereferencing the
        // null record.
        if (null != externalRelationObject.externalObject){
            extRelationModel.extModel = externalRelationObject.externalObject.toIDLFromObject(
                externalRelationObject.externalObject);
        }
        return extRelationModel;
    }
}
