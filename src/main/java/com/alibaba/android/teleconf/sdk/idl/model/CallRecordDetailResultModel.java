/*
 * Response to a detail request, holding a result code and cause, the iNumber string and a list of
 * CallRecordDetailItemResultModel rows, assigned by decode from ids 1 to 4.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlDecodable;

public final class CallRecordDetailResultModel implements IdlDecodable {

    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;

    @FieldId(3)
    public String iNumber;

    @FieldId(4)
    public List<CallRecordDetailItemResultModel> callRecordDetailItemResultModelList;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (Integer) o;
                break;
            case 2:
                cause = (String) o;
                break;
            case 3:
                iNumber =(String)o;
                break;
            case 4:
                // The list is cast without element checks, so a wrong element type only shows up
                // when a row is read.
                callRecordDetailItemResultModelList = (List<CallRecordDetailItemResultModel>) o;
                break;
        }
    }
}
