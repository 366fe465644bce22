/*
 * Carries one sync event as three strings, which decode sets as field numbers 1 to 3 arrive; other
 * numbers are ignored.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class H5SyncEventModel implements Decodable {
    
    // 命名空间
    @FieldId(1)
    public String namespace;
    
    // 事件名字
    @FieldId(2)
    public String eventName;
    
    // 事件内容
    @FieldId(3)
    public String jsonData;
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                namespace = (String) value;
                break;
                
            case 2:
                eventName = (String) value;
                break;

            case 3:
                // jsonData is kept as raw text, and nothing here parses or validates it.
                jsonData = (String) value;
                break;
        }
    }
}
