/*
 * Response holding call record heads: a code, cause and msg, the iUid and iNumber, and the list of
 * CallRecordHeadItemResultModel entries. decode sets each of these from ids 1 to 6.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlDecodable;

public final class CallRecordHeadResultModel implements IdlDecodable {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String cause;

    @FieldId(3)
    public String msg;

    @FieldId(4)
    public Long iUid;

    @FieldId(5)
    public String iNumber;

    @FieldId(6)
    public List<CallRecordHeadItemResultModel> callRecordHeadItemResultModelList;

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
                msg = (String) o;
                break;
            case 4:
                iUid = (Long) o;
                break;
            case 5:
                iNumber = (String) o;
                break;
            case 6:
                // Unchecked list cast; element types are checked only when entries are read.
                callRecordHeadItemResultModelList = (List<CallRecordHeadItemResultModel>) o;
                break;
        }
    }
}
