/*
 * Holds the answer to an update check: whether an update is needed and the app's last modification
 * timestamp, both set by decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class HpmAttemptUpdateModel implements Decodable {
    
    @FieldId(1)
    public Boolean needUpdate;                       // 是否需要更新
    
    @FieldId(2)
    public Long modifiedTime;                       // app最后修改时间戳
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                needUpdate = (Boolean)value;
                break;
                
            case  2:
                // Field 2 must arrive as a Long; an Integer value makes this cast throw
                // ClassCastException.
                modifiedTime = (Long)value;
                break;
        }
    }    
}
