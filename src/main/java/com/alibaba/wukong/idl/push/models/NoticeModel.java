/*
 * Holds one notice, an integer type plus raw content bytes, filled one field at a time by decode.
 */
package com.alibaba.wukong.idl.push.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 单个通知实体类
 */
public final class NoticeModel implements Decodable {

    /**
     * 通知的类型
     */
    @FieldId(1)
    public Integer type;

    /**
     * 通知的内容
     */
    @FieldId(2)
    public byte[] content;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.type = (Integer) object;
                break;
            case 2:
                // The array passed in is stored as is, so later writes to it through another
                // reference also show up here.
                this.content = (byte[]) object;
                break;
            default:
                break;

        }
    }
}
