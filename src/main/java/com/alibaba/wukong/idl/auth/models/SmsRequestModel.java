/*
 * Request shared by OAuthIService.sendLoginSms and loginBySms. It holds org, domain, app key and
 * secret, the phone number, the code and the device ID.
 */
package com.alibaba.wukong.idl.auth.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 *  短信请求信息
 */
public final class SmsRequestModel implements Decodable {



    /**
     * 组织
     */
    @FieldId(1)
    public String org;

    /**
     * 领域
     */
    @FieldId(2)
    public String domain;

    /**
     * 应用的Key
     */
    @FieldId(3)
    public String appKey;

    /**
     * 应用的密钥
     */
    @FieldId(4)
    public String appSecret;

    /**
     * 短信请求需要的手机号码
     */
    @FieldId(5)
    public String mobile;

    /**
     * 短信请求需要的验证码
     */
    @FieldId(6)
    public String code;

    /**
     * 关联deviceId
     */
    @FieldId(7)
    public String deviceId;


    @Override
    public void decode(final int index, final Object value) {
        // Each case stores into the field whose @FieldId equals index. All seven fields are
        // strings, so a non-String value throws ClassCastException, and an index outside 1 to 7 is
        // ignored.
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
                this.mobile= (String) value;
                break;
            case 6:
                this.code= (String) value;
                break;
            case 7:
                this.deviceId = (String) value;
                break;
        }
    }
}
