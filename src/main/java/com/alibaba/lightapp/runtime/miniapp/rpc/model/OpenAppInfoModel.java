/*
 * Describes an open app shown during authorization: its name, logo URL, description and the list
 * of authorization fields. decode stores each value under the field whose FieldId matches, and
 * OpenAppAuthModel receives an instance of this class as its field 3.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public class OpenAppInfoModel implements FieldDecoder {

    /**
     * OpenAPP名称
     */
    @FieldId(1)
    public java.lang.String name;
    /**
     * 图标URL
     */
    @FieldId(2)
    public java.lang.String logoUrl;
    /**
     * 描述
     */
    @FieldId(3)
    public java.lang.String desc;
    /**
     * 授权字段
     */
    @FieldId(4)
    public java.util.List<java.lang.String> authField;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.name = (java.lang.String) fieldValue;
                break;
            case 2:
                this.logoUrl = (java.lang.String) fieldValue;
                break;
            case 3:
                this.desc = (java.lang.String) fieldValue;
                break;
            case 4:
                // This is an unchecked cast, so the list's element types are not verified.
                this.authField = (java.util.List<java.lang.String>) fieldValue;
                break;
            default:
                break;
        }
    }
}
