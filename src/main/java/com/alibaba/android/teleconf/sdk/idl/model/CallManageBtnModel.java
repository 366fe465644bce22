/*
 * A meeting service IDL model (Call Manage Btn Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallManageBtnModel implements Decodable {
    @FieldId(1)
    public CallManageAlertModel alertModel;
    @FieldId(2)
    public String btnTitle;
    @FieldId(3)
    public CallManageJumpModel jumpModel;
    @FieldId(4)
    public CallManageReddotModel reddotModel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                alertModel = (CallManageAlertModel) value;
                break;
            case 2:
                btnTitle = (String) value;
                break;
            case 3:
                jumpModel = (CallManageJumpModel) value;
                break;
            case 4:
                reddotModel = (CallManageReddotModel) value;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the model from its JSON text (the form toJsonStr writes, field names as keys). Empty or
     * invalid text gives this object back unchanged.
     */
    public CallManageBtnModel fromJsonStr(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }
        try {
            CallManageBtnModel parsed = JSON.parseObject(jsonStr, CallManageBtnModel.class);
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
