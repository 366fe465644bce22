/*
 * Decodes an update push into a business type, an all-apps flag and an app id list, each stored by
 * decode under its field number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * app更新推送消息体
 *
 */
public final class HPMUpdatePushModel implements Decodable {
    
    @FieldId(1)
    public Integer bizType;                     // 业务类型
    
    @FieldId(2)
    public Boolean all;                         // 是否更新所有app
    
    @FieldId(3)
    public List<String> appIds;                 // 需要更新的appid
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                bizType = (Integer)value;
                break;
                
            case  2:
                // all is a boxed Boolean, so a message without field 2 leaves it null rather than
                // false, and unboxing it then throws NullPointerException.
                all = (Boolean)value;
                break;
                
            case 3:
                appIds = (List<String>)value;
                break;
        }
    }    
}
