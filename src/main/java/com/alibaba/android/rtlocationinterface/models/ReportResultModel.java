/*
 * Holds the outcome of a location report, filled through decode by tag number 1 to 3.
 */
package com.alibaba.android.rtlocationinterface.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ReportResultModel implements Decodable {

    /**
     * 位置数据是否上报已处理
     */
    @FieldId(1)
    public Boolean isReportSuccess;

    /**
     * 处理结果码
     */
    @FieldId(2)
    public String resultCode;

    /**
     * 处理结果描述
     */
    @FieldId(3)
    public String resultMsg;

    @Override
    public void decode(int i, Object value) {
        // Tags other than 1, 2 and 3 are ignored; fields never decoded stay null, including
        // isReportSuccess.
        switch (i) {
            case 1:
                isReportSuccess = (java.lang.Boolean) value;
                break;
            case 2:
                resultCode = (java.lang.String) value;
                break;
            case 3:
                resultMsg = (java.lang.String) value;
                break;
            default:
                break;
        }
    }
}
