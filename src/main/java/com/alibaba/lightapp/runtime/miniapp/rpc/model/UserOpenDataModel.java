/*
 * Holds a user id together with an open id, a content-platform entity id and an error message.
 * decode routes numbers 1 to 4 to those fields and ignores any other number, and each value must
 * already be a String or null.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public class UserOpenDataModel implements FieldDecoder{

    @FieldId(1)
    public java.lang.String userId;
    @FieldId(2)
    public java.lang.String openId;
    /**
     * 内容化平台的实体id
     */
    @FieldId(3)
    public java.lang.String uid;
    /**
     * 错误信息
     */
    @FieldId(4)
    public java.lang.String errMsg;

    /**
     * @param fieldId    字段编号
     * @param fieldValue 字段的值
     */
    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Fields that are never decoded stay null, so a missing value cannot be told apart from
        // one sent explicitly as null.
        switch (fieldId) {
            case 1:
                this.userId = (java.lang.String) fieldValue;
                break;
            case 2:
                this.openId = (java.lang.String) fieldValue;
                break;
            case 3:
                this.uid = (java.lang.String) fieldValue;
                break;
            case 4:
                this.errMsg = (java.lang.String) fieldValue;
                break;
           default:
               break;
        }
    }
}
