/*
 * Holds the keys of an app info request: a corp id string plus Long app and agent ids, each set by
 * decode; unmatched field numbers are ignored.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MicroAppInfoRequestModel implements Decodable {
    
    @FieldId(1)
    public String corpId;
    
    @FieldId(2)
    public Long appId;
    
    @FieldId(3)
    public Long agentId;
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                corpId = (String) value;
                break;
                
            case 2:
                // Both ids here are Longs, so a value sent as an Integer makes the cast throw
                // ClassCastException.
                appId = (Long) value;
                break;
                
            case 3:
                agentId = (Long) value;
                break;
        }
    }
}
