/*
 * Describes one JSAPI resource as an id, a method string and a level, all set by decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * JSAPI
 *
 */
public final class JSAPIResourceModel implements Decodable {
    /**
     * This id constant is 0; decode never compares id against it.
     */
    public static final long INVALID_ID = 0;
    
    @FieldId(1)
    public Long    id;              // 资源 Id
    
    @FieldId(2)
    public String  method;          // 资源值
    
    @FieldId(3)
    public Integer level;           // 资源等级
    
    /**
     * decode stores level as sent without checking it against these constants, and level stays
     * null if field 3 is absent.
     */
    public static final int LEVEL_DEFAULT = 0;  // 默认等级
    public static final int LEVEL_SAFE = 1;     // 安全等级
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                id = (Long) value;
                break;

            case 2:
                method = (String) value;
                break;

            case 3:
                level = (Integer) value;
                break;
        }
    }
}
