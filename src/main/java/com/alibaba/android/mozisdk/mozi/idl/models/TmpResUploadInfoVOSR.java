/*
 * Wraps a TmpResUploadInfoVO result with a Boolean success flag and errorCode and errorMsg
 * strings, each decoded from tags 1 to 4; the layout matches TmpResAccessInfoVOSR except for the
 * result type.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class TmpResUploadInfoVOSR implements Decodable {
    @FieldId(1)
    public TmpResUploadInfoVO result;
    @FieldId(2)
    public Boolean success;
    @FieldId(3)
    public String errorCode;
    @FieldId(4)
    public String errorMsg;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // The nested result must already be a TmpResUploadInfoVO object.
                this.result = (TmpResUploadInfoVO)value;
                break;
            case 2:
                this.success = (Boolean)value;
                break;
            case 3:
                this.errorCode = (String)value;
                break;
            case 4:
                this.errorMsg = (String)value;
                break;
            default: break;
        }
    }
}
