/*
 * Holds a calendar query: start and end timestamps, a corp id, a list of event types and a time
 * zone, set by decode from fields 1 to 5.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class OACalRequest implements Decodable {

    /**
     * 开始时间
     */
    @FieldId(1)
    public Long startDate;

    /**
     * 结束时间
     */
    @FieldId(2)
    public Long endDate;

    /**
     * 企业id
     */
    @FieldId(3)
    public String corpId;

    /**
     * 事件类型列表
     */
    @FieldId(4)
    public List bizTypes;


    /**
     * 系统时区
     */
    @FieldId(5)
    public Integer timezone;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Numbers with no case are ignored, so a field added on the sender's side is dropped until
        // a case is added here.
        switch (fieldNumber) {
            case 1:
                startDate = (Long) value;
                break;

            case 2:
                endDate = (Long) value;
                break;

            case 3:
                corpId = (String) value;
                break;

            case 4:
                // bizTypes is a raw List, so any element type is accepted here and each element
                // must be cast when read.
                bizTypes = (List) value;
                break;

            case 5:
                timezone = (Integer) value;
                break;
        }
    }
}
