/*
 * Result of the login and refresh calls in OAuthIService. It carries the access and refresh
 * tokens, expertIn, a cmd string, the openId, a temporary token and a message. Every field is a
 * String or a nullable wrapper, so any of them may be absent.
 */
package com.alibaba.wukong.idl.auth.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 登录成功带回的数据
 */
public final class OAuthModel implements Decodable {

    /**
     * 验证的accessToken数据
     */
    @FieldId(1)
    public String accessToken;

    /**
     * 可刷新accessToken的refreshToken
     */
    @FieldId(2)
    public String refreshToken;

    /**
     * accessToken的过期时间
     */
    @FieldId(3)
    public Long expertIn;

    /**
     * 踢人指令
     */
    @FieldId(4)
    public String cmd;

    /**
     * 登录完成， 下发的openId
     */
    @FieldId(5)
    public Long openId;

    /**
     * 临时Token
     */
    @FieldId(6)
    public String tempToken;

    /**
     * 登录返回的消息
     */
    @FieldId(7)
    public String message;

    @Override
    public void decode(final int index, final Object value) {
        // The field number selects the field with the same @FieldId. expertIn and openId need Long
        // values, the other fields need String, and unknown numbers are skipped.
        switch (index) {
            case 1:
                this.accessToken = (String) value;
                break;
            case 2:
                this.refreshToken = (String) value;
                break;
            case 3:
                this.expertIn = (Long) value;
                break;
            case 4:
                this.cmd = (String) value;
                break;
            case 5:
                this.openId = (Long) value;
                break;
            case 6:
                this.tempToken = (String) value;
                break;
            case 7:
                this.message = (String) value;
                break;
        }
    }

}
