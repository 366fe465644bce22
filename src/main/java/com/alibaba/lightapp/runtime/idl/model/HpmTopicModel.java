/*
 * Holds an hpm version, a topic name and a test app id, which decode stores under field numbers 1
 * to 3; any other number leaves the object unchanged.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class HpmTopicModel implements Decodable {
    
    @FieldId(1)
    public Long hpmVersion;                          // hpm版本
    
    @FieldId(2)
    public String topic;              // 主题名字
    
    @FieldId(3)
    public String testAppId;                       // 测试用appid
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                // Field 1 is a Long here, as in HpmModel and HpmPullModel.
                hpmVersion = (Long)value;
                break;
                
            case  2:
                topic = (String)value;
                break;
                
            case 3:
                testAppId = (String)value;
                break;
        }
    }    
}
