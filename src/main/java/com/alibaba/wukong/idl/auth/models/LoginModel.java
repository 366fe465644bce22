/*
 * Request for the basic login call. It pairs app credentials (appKey, appSecret) with user
 * credentials (openId, openSecret), plus org, domain and device ID. decode fills the eight
 * numbered fields one at a time from decoded values.
 */
package com.alibaba.wukong.idl.auth.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 登入参数请求
 */
public final class LoginModel implements Decodable {

    /**
     * "组织"，登录用户可能所属的实体
     */
    @FieldId(1)
    public String org;

    /**
     * "域"，登录用户可能所属的实体
     */
    @FieldId(2)
    public String domain;

    /**
     * 应用的Key
     */
    @FieldId(3)
    public String appKey;

    /**
     * 用户所属应用的AppSecret
     */
    @FieldId(4)
    public String appSecret;

    /**
     * 用户的OpenId
     */
    @FieldId(5)
    public Long openId;

    /**
     * 用户的登录信息openSecret
     */
    @FieldId(6)
    public String openSecret;

    /**
     * 设备ID
     */
    @FieldId(7)
    public String deviceId;

    /**
     * withRegister is a nullable Boolean, so it may be absent (null) as well as true or false.
     */
    @FieldId(8)
    public Boolean withRegister;

    @Override
    public void decode(final int index, final Object value) {
        // Index n sets the field tagged @FieldId(n), and unknown indices leave the object
        // unchanged.
        switch (index) {
            case 1:
                this.org = (String) value;
                break;
            case 2:
                this.domain = (String) value;
                break;
            case 3:
                this.appKey = (String) value;
                break;
            case 4:
                this.appSecret = (String) value;
                break;
            case 5:
                this.openId = (Long) value;
                break;
            case 6:
                this.openSecret = (String) value;
                break;
            case 7:
                this.deviceId = (String)value;
                break;
            case 8:
                this.withRegister = (Boolean)value;
                break;
        }
    }
}
