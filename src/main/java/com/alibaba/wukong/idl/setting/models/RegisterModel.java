/*
 * Holds cloud setting data as raw bytes together with a business error code.
 */
package com.alibaba.wukong.idl.setting.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RegisterModel implements Decodable {

    /**
     * 云设置数据
     */
    @FieldId(1)
    public byte[] cloudSettingBytes;

    /**
     * 业务层错误码
     */
    @FieldId(4)
    public Integer bizErrorCode;

    /**
     * Only ids 1 and 4 are handled. Ids 2 and 3, like any other id, fall to default and are
     * ignored.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.cloudSettingBytes = (byte[]) object;
                break;
            case 4:
                this.bizErrorCode = (Integer) object;
                break;
            default:
                break;

        }
    }
}
