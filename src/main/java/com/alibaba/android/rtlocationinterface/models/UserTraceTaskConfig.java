/*
 * Holds the state of a user's trace task, filled through decode by tags 1 to 6. Unlike the other
 * models, status, periods and start time are primitives, so they read 0 when their tag never
 * arrives.
 */
package com.alibaba.android.rtlocationinterface.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class UserTraceTaskConfig implements Decodable {

    /**
     * 采集状态：1、开始采集数据,2、停止采集数据
     */
    @FieldId(1)
    public int geoReportStatus;

    /**
     * 由业务调用方生成，需全局唯一，接口调用后，后续任何阶段跟用户身份相关的接口都需要带这个字段
     */
    @FieldId(2)
    public String userTraceId;

    /**
     * 定时上报的时间间隔，单位：秒
     */
    @FieldId(3)
    public int geoReportPeriod;

    /**
     * 采集的时间间隔，单位：秒
     */
    @FieldId(4)
    public int geoCollectPeriod;

    /**
     * 上报开始时间,毫秒
     */
    @FieldId(5)
    public long reportStartTime;

    /**
     * 需要停止轨迹采集的App列表
     */
    @FieldId(6)
    public List<AppInfo> appList;

    @Override
    public void decode(int i, Object value) {
        switch (i) {
            case 1:
                // Unboxing a null value throws NullPointerException, and a non-Integer value
                // throws ClassCastException.
                geoReportStatus = ((Integer) value).intValue();
                break;
            case 2:
                userTraceId = ((String) value);
                break;
            case 3:
                // Auto-unboxing here also throws NullPointerException on null.
                geoReportPeriod = (java.lang.Integer) value;
                break;
            case 4:
                geoCollectPeriod = (java.lang.Integer) value;
                break;
            case 5:
                // Requires a Long; an Integer value throws ClassCastException before unboxing.
                reportStartTime = (java.lang.Long) value;
                break;
            case 6:
                appList = (java.util.List<AppInfo>) value;
                break;
            default:
                break;
        }
    }
}
