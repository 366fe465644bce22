/*
 * Carries three contact-relation flags and converts them to and from the IDL model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgRelationModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class OrgRelationObject implements Serializable {
    @Expose
    public boolean isInExternalContact;
    @Expose
    public boolean isReverseExternalContact;
    @Expose
    public boolean isCustomerContact;

    /**
     * Always returns a new object. A null IDL gives all flags false rather than null, unlike the
     * converters in neighbouring classes, which return null.
     */
    public static OrgRelationObject fromIDLModel(OrgRelationModel idl) {
        OrgRelationObject javaModel = new OrgRelationObject();
        if (idl != null) {
            javaModel.isInExternalContact = LongParser.unboxBoolean(idl.isInExternalContact);
            javaModel.isReverseExternalContact = LongParser.unboxBoolean(idl.isReverseExternalContact);
            javaModel.isCustomerContact = LongParser.unboxBoolean(idl.isCustomerContact);

        }
        return javaModel;
    }

    /**
     * Likewise returns a new IDL model for null input, with its three flags left unassigned.
     */
    public static OrgRelationModel toIDLModel(OrgRelationObject javaModel) {
        OrgRelationModel idl = new OrgRelationModel();
        if (javaModel != null) {
            idl.isInExternalContact = javaModel.isInExternalContact;
            idl.isReverseExternalContact = javaModel.isReverseExternalContact;
            idl.isCustomerContact = javaModel.isCustomerContact;
        }
        return idl;
    }
}
