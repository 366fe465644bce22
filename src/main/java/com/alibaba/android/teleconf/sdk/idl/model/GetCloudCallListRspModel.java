/*
 * Holds one page of cloud call records returned for a list query: the result code and cause, the
 * total matching count, whether more pages follow, the current page index and the records
 * themselves. The class is Serializable and is decoded one field id at a time.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.Decodable;

public class GetCloudCallListRspModel implements Serializable, Decodable {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String cause;

    // 符合条件(包含过滤项)的总条数
    @FieldId(3)
    public Long total;

    //是否还有下一页
    @FieldId(4)
    public Boolean hasMore;

    //当前页码
    @FieldId(5)
    public Integer currentIndex;

    /**
     * fastjson maps this field to the JSON key callList.
     */
    @JSONField(name = "callList")
    @FieldId(6)
    public List<CloudCallRecordDetailModel> recordList;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer)value;
                break;
            case 2:
                cause = (String)value;
                break;
            case 3:
                total = (Long)value;
                break;
            case 4:
                hasMore = (Boolean)value;
                break;
            case 5:
                currentIndex = (Integer)value;
                break;
            case 6:
                // The list is kept as given, and its elements are not checked.
                recordList = (List<CloudCallRecordDetailModel>)value;
                break;
            default:break;
        }
    }
}
