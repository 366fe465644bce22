/*
 * Holds the result of an open-app authorization check: whether auto auth applies, whether the user
 * already agreed, the app's info, a redirect URL and an auth code. decode maps field numbers 1 to
 * 5 onto these fields. autoAuth is declared after decode but still carries FieldId 1.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public class OpenAppAuthModel implements FieldDecoder{

    /**
     * 当前用户是否已经同意过应用授权
     */
    @FieldId(2)
    public java.lang.Boolean hasAuthed;
    /**
     * OpenAPP相关信息
     */
    @FieldId(3)
    public OpenAppInfoModel openAppInfo;
    /**
     * 需要跳转的URL
     */
    @FieldId(4)
    public java.lang.String redirectURL;
    /**
     * authcode
     */
    @FieldId(5)
    public java.lang.String authCode;

    /**
     * @param fieldId    字段编号
     * @param fieldValue 字段的值
     */
    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Numbers outside 1 to 5 are ignored, which leaves previously decoded values untouched.
        switch (fieldId) {
            case 1:
                this.autoAuth = (java.lang.Boolean) fieldValue;
                break;
            case 2:
                this.hasAuthed = (java.lang.Boolean) fieldValue;
                break;
            case 3:
                // Field 3 must already be a decoded OpenAppInfoModel, because this method only
                // casts it.
                this.openAppInfo = (OpenAppInfoModel) fieldValue;
                break;
            case 4:
                this.redirectURL = (java.lang.String) fieldValue;
                break;
            case 5:
                this.authCode = (java.lang.String) fieldValue;
            default:
                break;
        }
    }

    /**
     * 授权过后再次请求时是否跳过授权页面
     */
    @FieldId(1)
    public java.lang.Boolean autoAuth;
}
