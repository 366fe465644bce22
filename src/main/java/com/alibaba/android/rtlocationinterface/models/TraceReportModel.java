/*
 * Holds one batch of location points for reporting, filled through decode by tags 1 to 3.
 */
package com.alibaba.android.rtlocationinterface.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class TraceReportModel implements Decodable {

    /**
     * 数据结构版本
     */
    @FieldId(1)
    public String version;

    /**
     * true, 实时数据（本次上报行为由调用API触发上报）
     * false, 误差数据（本次上报行为是定时任务触发上报）
     */
    @FieldId(2)
    public Boolean isRealTime;

    /**
     * 位置点列表
     */
    @FieldId(3)
    public List<Position> points;

    @Override
    public void decode(int i, Object value) {
        switch (i) {
            case 1:
                version = (java.lang.String) value;
                break;
            case 2:
                isRealTime = (java.lang.Boolean) value;
                break;
            case 3:
                // Unchecked cast: non-Position elements pass here and fail only when read; an
                // absent tag leaves points null, not empty.
                points = (java.util.List<Position>) value;
                break;
            default:
                break;
        }
    }
}
