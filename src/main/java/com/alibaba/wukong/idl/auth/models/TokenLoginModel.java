/*
 * Request for OAuthIService.loginWithToken, holding domain, app key, device ID and the secret
 * token used to log in, all as strings.
 */
package com.alibaba.wukong.idl.auth.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 使用token 登入请求.
 */

public final class TokenLoginModel implements Decodable {


    /**
     * 域
     */
    @FieldId(1)
    public String domain;

    /**
     * 应用的Key
     */
    @FieldId(2)
    public String appKey;

    /**
     * 设备ID
     */
    @FieldId(3)
    public String deviceId;

    /**
     * 用于登入的token
     */
    @FieldId(4)
    public String secretToken;

    @Override
    public void decode(final int index, final Object value) {
        // An index from 1 to 4 picks the field with the same @FieldId. Other indices are ignored,
        // and a non-String value throws ClassCastException.
        switch (index) {
            case 1:
                this.domain = (String) value;
                break;
            case 2:
                this.appKey = (String) value;
                break;
            case 3:
                this.deviceId = (String) value;
                break;
            case 4:
                this.secretToken = (String) value;
                break;
        }
    }
}
