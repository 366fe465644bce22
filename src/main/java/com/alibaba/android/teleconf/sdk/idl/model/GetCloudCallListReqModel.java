/*
 * Holds the query for a page of cloud call records: corp and session ids, a virtual number, start
 * and end call times as strings, staff ids, a direction code and paging values. decode assigns
 * each field from its id, and any field that is never decoded stays null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.Decodable;

public class GetCloudCallListReqModel implements Serializable, Decodable {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public String sessionId;

    /**
     * 虚拟号码
     */
    @FieldId(3)
    public String bizNumber;

    /**
     * 拨打时间起始
     */
    @FieldId(4)
    public String startTime;

    /**
     * 拨打时间结束
     */
    @FieldId(5)
    public String endTime;

    @FieldId(6)
    public List<String> staffIdList;

    /**
     * Direction is stored as a raw integer code, and no range check happens here.
     */
    @FieldId(7)
    public Integer direction;

    /**
     * 页码
     */
    @FieldId(8)
    public Integer index;

    /**
     * 每页大小
     */
    @FieldId(9)
    public Long pageSize;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String)value;
                break;
            case 2:
                sessionId = (String)value;
                break;
            case 3:
                bizNumber = (String)value;
                break;
            case 4:
                startTime = (String)value;
                break;
            case 5:
                endTime = (String)value;
                break;
            case 6:
                staffIdList = (List<String>)value;
                break;
            case 7:
                direction = (Integer)value;
                break;
            case 8:
                index = (Integer)value;
                break;
            // Page size must arrive as a Long, unlike the Integer page index, or the cast throws
            // ClassCastException.
            case 9:
                pageSize = (Long)value;
                break;
            default:break;
        }
    }
}
