/*
 * Carries a temporary token and a kick message, set by decode for field numbers 1 and 2; other
 * numbers are ignored. Unlike its sibling models, the class is not final.
 */
package com.alibaba.wukong.idl.auth.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 无密码登录的token
 */
public class NoPwdTokenModel implements Decodable {

    /**
     * 无密码登录临时的token
     */
    @FieldId(1)
    public String tempToken;

    /**
     * 踢人场景的提示语
     */
    @FieldId(2)
    public String kickMsg;


    @Override
    public void decode(final int index, final Object value) {
        switch (index) {
            case 1:
                this.tempToken = (String) value;
                break;
            case 2:
                this.kickMsg = (String) value;
                break;
        }
    }
}
