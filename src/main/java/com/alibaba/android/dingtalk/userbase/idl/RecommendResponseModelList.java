/*
 * The recommendation service's answer: the recommended contacts, in the service's order.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class RecommendResponseModelList implements Decodable {
    @FieldId(1)
    public List<RecommendResponseModel> recommendResponseModels;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                recommendResponseModels = (List<RecommendResponseModel>) value;
                break;
            default:
                break;
        }
    }
}
