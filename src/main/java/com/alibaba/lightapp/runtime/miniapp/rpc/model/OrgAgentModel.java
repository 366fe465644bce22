/*
 * Identifies an app within an organization and how it is opened, either as an H5 page or as a mini
 * app. decode fills orgId, agentId, openType and miniAppId by field number, and toString prints
 * all four on one line.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.AtMentionFormatter;
import taurus.FieldDecoder;

public class OrgAgentModel implements FieldDecoder {

    /**
     * These are the values for openType: 0 opens the app as H5 and 1 opens it as a mini app, which
     * is the case where miniAppId is needed.
     */
    public static final int OPEN_H5 = 0;

    public static final int OPEN_MINIAPP = 1;

    /**
     * 组织ID
     */
    @FieldId(1)
    public java.lang.Long orgId;
    /**
     * 应用ID
     */
    @FieldId(2)
    public java.lang.Long agentId;

    /**
     OPEN_H5 = 0;
     OPEN_MINIAPP = 1;
     */
    @FieldId(3)
    public java.lang.Integer openType;
    /**
     * 若打开小程序，需提供miniAppId
     */
    @FieldId(4)
    public java.lang.String miniAppId;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.orgId = (java.lang.Long) fieldValue;
                break;
            case 2:
                this.agentId = (java.lang.Long) fieldValue;
                break;
            case 3:
                this.openType = (java.lang.Integer) fieldValue;
                break;
            case 4:
                this.miniAppId = (java.lang.String) fieldValue;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Each field is appended with "" + value, so a null boxed number prints as "null" instead
        // of throwing.
        return AtMentionFormatter.join(new String[]{"OrgAgentModel{",
                "orgId=", "" + orgId,
                ", agentId=", "" + agentId,
                ", openType=", "" + openType,
                ", miniAppId=", miniAppId,
                "}"});
    }
}
