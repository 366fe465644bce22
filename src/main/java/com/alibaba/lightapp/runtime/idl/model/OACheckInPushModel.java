/*
 * Holds a check-in push: corp and plan ids, start, end, check and alert timestamps, Wi-Fi and
 * position lists as raw byte arrays, accuracy data in two forms, and a duty type, each set by
 * decode from fields 1 to 11. The byte arrays are stored as received and are not parsed here.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.alibaba.android.dingtalk.smartwork.idl.model.AccuracyModel;
import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class OACheckInPushModel implements Decodable {
    /**
     * 企业id
     */
    @FieldId(1)
    public String corpId;

    /**
     * 计划id
     */
    @FieldId(2)
    public Long planId;

    /**
     * 打卡开始时间
     */
    @FieldId(3)
    public Long startDate;

    /**
     * 打卡截至时间
     */
    @FieldId(4)
    public Long endDate;

    /**
     * wifi列表
     */
    @FieldId(5)
    public byte[] wifiList;

    /**
     * 定位列表
     */
    @FieldId(6)
    public byte[] positionList;

    /**
     * 打卡发起的时间戳
     */
    @FieldId(7)
    public Long checkDate;

    /**
     * 各种定位准确率
     * @deprecated
     */
    @Deprecated()
    @FieldId(8)
    public Map<Integer, Double> accuracyMap;

    /**
     * 各种定位准确率
     */
    @FieldId(9)
    public AccuracyModel accuracyModel;

    /**
     * 考勤组类型
     */
    @FieldId(10)
    public String dutyType;

    /**
     * 下班提醒的推送时间
     */
    @FieldId(11)
    public Long alertDate;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                corpId = (String)value;
                break;

            case  2:
                planId =(Long)value;
                break;

            case 3:
                startDate =(Long)value;
                break;

            case 4:
                endDate =(Long)value;
                break;

            case 5:
                wifiList =(byte[])value;
                break;

            case 6:
                positionList = (byte[])value;
                break;

            case 7:
                checkDate = (Long)value;
                break;

            case 8:
                // Field 8 is still decoded even though it is deprecated. Field 9 arrives
                // independently, so a message may fill either, both or neither of the two accuracy
                // fields.
                accuracyMap = (Map<Integer, Double>)value;
                break;

            case 9:
                accuracyModel = (AccuracyModel)value;
                break;

            case 10:
                dutyType = (String) value;
                break;

            case 11:
                alertDate = (Long) value;
                break;

            // Any number below 1 or above 11 lands here and is dropped.
            default:
                break;
        }
    }
}
