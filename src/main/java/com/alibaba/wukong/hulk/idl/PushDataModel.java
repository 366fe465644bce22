/*
 * Holds one pushed record: business and object type codes, a raw byte payload, a topic and a time
 * string, all filled field by field through decode.
 */
package com.alibaba.wukong.hulk.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 数据推送实体
 */
public final class PushDataModel implements Decodable {

    /**
     * 业务类型
     */
    @FieldId(1)
    public Integer bizType;

    /**
     * TOPIC对应的业务实体类型
     */
    @FieldId(2)
    public Integer objectType;

    /**
     * 推送内容本身
     */
    @FieldId(3)
    public byte[] data;

    /**
     * Topic
     */
    @FieldId(4)
    public String topic;

    /**
     * 数据时间
     */
    @FieldId(5)
    public String dt;

    @Override
    public void decode(final int index, final Object value) {
        // Each index matches a field's @FieldId. An index outside 1 to 5 is ignored, and a value
        // of the wrong type throws ClassCastException.
        switch (index) {
            case 1:
                this.bizType = (Integer) value;
                break;
            case 2:
                this.objectType = (Integer) value;
                break;
            case 3:
                this.data = (byte[]) value;
                break;
            case 4:
                this.topic = (String) value;
                break;
            case 5:
                this.dt = (String) value;
                break;
        }
    }


}
