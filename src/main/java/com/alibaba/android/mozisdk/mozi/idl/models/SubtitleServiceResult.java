/*
 * Holds a result with a string code, a message and a nested MoziTrialFunctionMessageModel; decode
 * stores each value by tag and ignores tags other than 1 to 3.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziTrialFunctionMessageModel;
import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class SubtitleServiceResult implements Decodable {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public MoziTrialFunctionMessageModel trialFunctionMessageModel;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.code = (String) value;
                break;
            case 2:
                this.message = (String) value;
                break;
            case 3:
                // The value must already be a MoziTrialFunctionMessageModel object, because this
                // cast performs no conversion from raw data.
                this.trialFunctionMessageModel = (MoziTrialFunctionMessageModel) value;
                break;
        }
    }
}
