/*
 * Request holding a single server code string; decode stores the value for field 1 and ignores any
 * other field number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 根据switch服务器码获取当前服务器码对应的房间信息
 */
public class QueryRoomByServerCodeParam implements Decodable {

    @FieldId(1)
    public String currentCode;//当前的服务器码

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                currentCode = (String) o;
                break;
        }
    }
}
