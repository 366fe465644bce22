/*
 * Holds the result of starting a trace, filled through decode where tags 1 to 7 set the field with
 * the matching @FieldId. All fields are boxed or object types, so any field whose tag never
 * arrives stays null and readers must check before unboxing.
 */
package com.alibaba.android.rtlocationinterface.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class StartTraceResultModel implements Decodable {

    /**
     * 是否成功启动轨迹采集（只要有一个App启动成功即可认为成功）
     */
    @FieldId(1)
    public Boolean isAppStartSuccess;

    /**
     * 调用方生成，需符合接口调用的基本规范，全局唯一，串联接口间的调用关系
     */
    @FieldId(2)
    public String userTraceId;

    /**
     * 定时上报的时间间隔，单位：秒
     */
    @FieldId(3)
    public Integer geoReportPeriod;

    /**
     * 采集的时间间隔，单位：秒
     */
    @FieldId(4)
    public Integer geoCollectPeriod;

    /**
     * 处理结果码
     */
    @FieldId(5)
    public String resultCode;

    /**
     * 处理结果描述
     */
    @FieldId(6)
    public String resultMsg;

    /**
     * 启动轨迹采集的App列表
     */
    @FieldId(7)
    public List<AppInfo> appList;

    @Override
    public void decode(int i, Object value) {
        switch (i) {
            case 1:
                // A missing tag 1 leaves this null rather than false.
                isAppStartSuccess = (java.lang.Boolean) value;
                break;
            case 2:
                userTraceId = (java.lang.String) value;
                break;
            case 3:
                // Only an Integer is accepted here; a Long or other number type throws
                // ClassCastException.
                geoReportPeriod = (java.lang.Integer) value;
                break;
            case 4:
                geoCollectPeriod = (java.lang.Integer) value;
                break;
            case 5:
                resultCode = (java.lang.String) value;
                break;
            case 6:
                resultMsg = (java.lang.String) value;
                break;
            case 7:
                // Unchecked cast: the elements are not checked to be AppInfo until they are read.
                appList = (java.util.List<AppInfo>) value;
                break;
            default:
                break;
        }
    }
}
