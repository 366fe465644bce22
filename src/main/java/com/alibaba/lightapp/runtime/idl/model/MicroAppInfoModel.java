/*
 * Holds info about an app: a String miniAppId, a migration status, an expiry time and a numeric
 * appId, set by decode from fields 1 to 4; other numbers are ignored.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MicroAppInfoModel implements Decodable {
    
    @FieldId(1)
    public String miniAppId;
    
    @FieldId(2)
    public Integer migrationStatus;
    
    @FieldId(3)
    public Long expiredTime;
    
    /**
     * The two ids differ in type: miniAppId is a String and appId is a Long, so they cannot be
     * compared directly.
     */
    @FieldId(4)
    public Long appId;
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                miniAppId = (String) value;
                break;
                
            case 2:
                migrationStatus = (Integer) value;
                break;
                
            case 3:
                expiredTime = (Long) value;
                break;
                
            case 4:
                appId = (Long) value;
                break;
        }
    }
}
