/*
 * Request describing one operation on a reserved video conference: the host, the schedule, the
 * invitees and the conference id. operation is meant to hold one of the TYPE_OPER_ constants, but
 * nothing in this class checks it. decode sets fields by numbers 1–11. The three id lists are cast
 * unchecked, so their element types are not verified here.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 预约视频会议操作类型
 */
public final class ReservedVideoConferenceOperationModel implements Decodable {

    public static final int TYPE_OPER_UPDATE = 0;// 这里创建会议并且更新全量状态，更新时间改为最近的时间
    /**
     * Cancel value for operation. Only 0 and 1 are defined in this class; any other Integer passes
     * decode unchanged.
     */
    public static final int TYPE_OPER_CANCEL = 1;

    @FieldId(1)
    public Integer operation;
    @FieldId(2)
    public Long callerId;//预约会议的主持人,UID
    @FieldId(3)
    public String title;//会议的主题
    @FieldId(4)
    public Long startTime;//会议开始的时间
    @FieldId(5)
    public Long duration;//会议持续时间，单位：分钟
    @FieldId(6)
    public List<Long> calleeIdList;//被邀请的UID
    @FieldId(7)
    public List<Long> deviceIdList;//被邀请设备ID列表

    @FieldId(8)
    public String conferenceId;//会议ID
    @FieldId(9)
    public List<Long> refuseIdList;
    @FieldId(10)
    public Boolean enableDing;
    @FieldId(11)
    public Boolean isWeb;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                operation = (Integer) o;
                break;
            case 2:
                callerId = (Long) o;
                break;
            case 3:
                title = (String) o;
                break;
            case 4:
                startTime = (Long) o;
                break;
            case 5:
                duration = (Long) o;
                break;
            // Unchecked cast: a list holding non-Long values is accepted here and fails only when
            // an element is read as Long; the same holds for cases 7 and 9.
            case 6:
                calleeIdList = (List<Long>) o;
                break;
            case 7:
                deviceIdList = (List<Long>) o;
                break;
            case 8:
                conferenceId = (String) o;
                break;
            case 9:
                refuseIdList = (List<Long>) o;
                break;
            case 10:
                enableDing = (Boolean) o;
                break;
            case 11:
                isWeb = (Boolean) o;
                break;
        }
    }
}
