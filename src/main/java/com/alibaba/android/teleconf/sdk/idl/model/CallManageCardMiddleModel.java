/*
 * A meeting service IDL model (Call Manage Card Middle Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class CallManageCardMiddleModel implements Decodable {
    @FieldId(1)
    public List<CallManageCardMiddleDetailModel> details;
    @FieldId(2)
    public CallManageJumpModel jumpModel;
    @FieldId(3)
    public String mediaId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                details = (List<CallManageCardMiddleDetailModel>) value;
                break;
            case 2:
                jumpModel = (CallManageJumpModel) value;
                break;
            case 3:
                mediaId = (String) value;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the model from its JSON text (the form toJsonStr writes, field names as keys). Empty or
     * invalid text gives this object back unchanged.
     */
    public CallManageCardMiddleModel fromJsonStr(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }
        try {
            CallManageCardMiddleModel parsed = JSON.parseObject(jsonStr, CallManageCardMiddleModel.class);
            return parsed != null ? parsed : this;
        } catch (RuntimeException e) {
            return this;
        }
    }

    /** The model as JSON text with the field names as keys; null fields are left out. */
    public String toJsonStr() {
        return JSON.toJSONString(this);
    }
}
