/*
 * The request the client sends to the meeting service (Recommend Request Model). It carries no
 * fields the client reads or writes.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.run;

public class RecommendRequestModel implements run {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
