/*
 * Request for the advanced login call, carrying domain, appKey, openId, a nonce, a timestamp, a
 * signature and the device ID. decode fills these fields one field number at a time.
 */
package com.alibaba.wukong.idl.auth.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 高级模式登入参数
 */
public final class AdvancedLoginModel implements Decodable {

    /**
     * "域"，登录用户可能所属的实体
     */
    @FieldId(1)
    public String domain;

    /**
     * 应用的Key
     */
    @FieldId(2)
    public String appKey;

    /**
     * 用户的OpenId
     */
    @FieldId(3)
    public Long openId;

    /**
     * nonce
     */
    @FieldId(4)
    public String nonce;

    /**
     * 时间戳
     */
    @FieldId(5)
    public Long timestamp;

    /**
     * 签名
     */
    @FieldId(6)
    public String signature;

    /**
     * 设备ID
     */
    @FieldId(7)
    public String deviceId;

    @Override
    public void decode(final int index, final Object value) {
        // Each field number from 1 to 7 maps to the field with that @FieldId, and other numbers
        // are ignored. openId and timestamp expect Long values, so an Integer would throw
        // ClassCastException.
        switch (index) {
            case 1:
                this.domain = (String) value;
                break;
            case 2:
                this.appKey = (String) value;
                break;
            case 3:
                this.openId = (Long) value;
                break;
            case 4:
                this.nonce= (String) value;
                break;
            case 5:
                this.timestamp= (Long) value;
                break;
            case 6:
                this.signature= (String) value;
                break;
            case 7:
                this.deviceId = (String)value;
                break;
        }
    }

}
