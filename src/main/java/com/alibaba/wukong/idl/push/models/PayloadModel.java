/*
 * Holds one pushed message: a type, business content bytes and the message's serial id, each set
 * by decode according to its field id.
 */
package com.alibaba.wukong.idl.push.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 推送消息实体
 */
public final class PayloadModel implements Decodable {

    /**
     * 通知的类型
     */
    @FieldId(1)
    public Integer type;

    /**
     * 业务信息
     */
    @FieldId(2)
    public byte[] content;

    /**
     * 推送消息的流水号
     */
    @FieldId(3)
    public String pushMessageId;

    /**
     * Ids 1 to 3 set type, content and pushMessageId. Any other id leaves the model unchanged, and
     * a value of the wrong type throws ClassCastException.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.type = (Integer) object;
                break;
            case 2:
                this.content = (byte[]) object;
                break;
            case 3:
                this.pushMessageId = (String) object;
            default:
                break;
        }
    }
}
