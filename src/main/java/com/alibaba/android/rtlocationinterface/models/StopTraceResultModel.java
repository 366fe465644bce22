/*
 * Holds the result of stopping a trace, filled through decode by tags 1 to 5; fields whose tag
 * never arrives stay null.
 */
package com.alibaba.android.rtlocationinterface.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class StopTraceResultModel implements Decodable {

    /**
     * 是否成功停止轨迹采集（App全部停止才认为成功）
     */
    @FieldId(1)
    public Boolean isAppStopSuccess;

    /**
     * 该用户轨迹上报任务是否终止成功
     */
    @FieldId(2)
    public Boolean isTraceTaskStopSuccess;

    /**
     * 结果码
     */
    @FieldId(3)
    public String resultCode;

    /**
     * 结果描述
     */
    @FieldId(4)
    public String resultMsg;

    /**
     * 需要停止轨迹采集的App列表
     */
    @FieldId(5)
    public List<AppInfo> appList;

    @Override
    public void decode(int i, Object value) {
        switch (i) {
            case 1:
                isAppStopSuccess = (java.lang.Boolean) value;
                break;
            case 2:
                // Kept apart from tag 1, so a task stop and the per-app stop can each be reported
                // on their own.
                isTraceTaskStopSuccess = (java.lang.Boolean) value;
                break;
            case 3:
                resultCode = (java.lang.String) value;
                break;
            case 4:
                resultMsg = (java.lang.String) value;
                break;
            case 5:
                // Unchecked cast; element types are checked only when read.
                appList = (java.util.List<AppInfo>) value;
                break;
            default:
                break;
        }
    }
}
