/*
 * Carries the room and device details returned for a server code. decode receives one field number
 * and value per call and assigns the matching boxed field, so any field never delivered stays
 * null. Numbers outside 1–9 are ignored, and a value of the wrong type fails with
 * ClassCastException.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 根据switch服务器码得到的房间信息
 */
public final class QueryRoomByServerCodeResult implements Decodable {

    @FieldId(1)
    public Long          devId;
    @FieldId(2)
    public Integer       devServId;
    @FieldId(3)
    public Long          roomUid;
    @FieldId(4)
    public String        roomName;
    @FieldId(5)
    public String        token;//房间相关token
    /**
     * The note gives seconds as the unit, but nothing in this class shows whether this is a
     * duration or an absolute time.
     */
    @FieldId(6)
    public Long          tokenExpireSec;//token过期时间,以秒为单位
    @FieldId(7)
    public String        deviceVersion;//当前scp连接设备的版本
    @FieldId(8)
    public String        corpId;
    @FieldId(9)
    public Integer       switchType;

    @Override
    public void decode(int i, Object o) {
        // Each case number must equal the @FieldId on the field it sets; renumbering one without
        // the other sends values to the wrong field or drops them.
        switch (i) {
            case 1:
                devId = (Long) o;
                break;
            case 2:
                devServId = (Integer) o;
                break;
            case 3:
                roomUid = (Long) o;
                break;
            case 4:
                roomName = (String) o;
                break;
            case 5:
                token = (String) o;
                break;
            case 6:
                tokenExpireSec = (Long) o;
                break;
            case 7:
                deviceVersion = (String) o;
                break;
            case 8:
                corpId = (String) o;
                break;
            case 9:
                switchType = (Integer) o;
                break;
        }
    }
}
