/*
 * Describes one app package as twelve wire fields that decode assigns by number. Times are kept as
 * strings here, size and hpmVersion are Longs, and useType and status are Integers, so each case's
 * cast must match the type the sender encodes. HpmPullModel holds a list of these records.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class HpmModel implements Decodable {
    
    @FieldId(1)
    public String appId;                        // appid
    
    @FieldId(2)
    public String createTime;                   // 创建时间
    
    @FieldId(3)
    public String desc;                         // 描述
    
    @FieldId(4)
    public String extendInfo;                   // 扩展字段
    
    @FieldId(5)
    public String modifiedTime;                 // 修改时间
    
    @FieldId(6)
    public String name;                         // app名字
    
    @FieldId(7)
    public Long size;                           // 包大小
    
    @FieldId(8)
    public String url;                          // 包下载地址
    
    @FieldId(9)
    public String version;                      // package版本
        
    /**
     * This is a separate value from version in field 9, which is a String, while this one is a
     * Long.
     */
    @FieldId(10)
    public Long hpmVersion;                      // hpm版本
    
    @FieldId(11)
    public Integer useType;                     // app打包类型
    
    @FieldId(12)
    public Integer status;                      // 状态
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                appId = (String)value;
                break;
                
            case 2:
                createTime = (String)value;
                break;
                
            case  3:
                desc = (String)value;
                break;
                
            case 4:
                extendInfo = (String)value;
                break;
                
            case 5:
                modifiedTime = (String)value;
                break;
                
            case 6:
                name = (String)value;
                break;
                
            case 7:
                size = (Long)value;
                break;
                
            case 8:
                url = (String)value;
                break;
                
            case 9:
                version = (String)value;
                break;
                
            case 10:
                hpmVersion = (Long)value;
                break;
                
            case 11:
                useType = (Integer)value;
                break;

            case 12:
                status = (Integer)value;
                break;
        }
    }    
}
